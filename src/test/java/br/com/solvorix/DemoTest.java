package br.com.solvorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import br.com.solvorix.model.Grupo;
import br.com.solvorix.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Before
    public void setUp() {
        Tela.limpa();
    }

    @Test
    public void primeiroInicioMostraBoasVindasECamposDemo() {
        LoginActivity login = Tela.abreLogin();
        assertTrue(Tela.texto(Tela.dialogo(), R.id.txtMensagem).startsWith("BEM VINDO!"));
        assertEquals("Acmetec", Tela.texto(login, R.id.edtUsuario));
        assertEquals("11", Tela.texto(login, R.id.edtSenha));
        assertEquals("300", Tela.texto(login, R.id.edtComanda));
    }

    @Test
    public void loginDemoAbreGruposEVitrine() {
        MainActivity main = Tela.entraDemo();
        ListView grupos = main.findViewById(R.id.lvGrupos);
        ListView itens = main.findViewById(R.id.lvProdutos);
        assertEquals(3, grupos.getCount());
        assertEquals("LANCHES", ((Grupo) grupos.getItemAtPosition(0)).getDescricaoGrupo());
        assertEquals("PIZZA CALABRESA", ((Item) itens.getItemAtPosition(0)).getDescricao());
        assertEquals("CMD[ 0300 ] ATEND: Demonstra", main.getActionBar().getTitle());
    }
}
