package br.com.solvorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import br.com.solvorix.db.LoginDB;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.uteis.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs that go through the restaurant's web service, here its stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

    Servidor servidor;

    @Before
    public void setUp() throws Exception {
        Tela.limpa();
        servidor = Servidor.inicia();
    }

    @After
    public void tearDown() {
        Tela.termina();
        servidor.para();
    }

    private static String mensagemDoLogin(String usuario, String senha, String comanda) {
        LoginActivity login = Tela.abreLogin();
        ShadowToast.reset();
        Tela.login(login, usuario, senha, comanda);
        Tela.espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginSincronizaCardapioEValidaComanda() {
        MainActivity main = Tela.entra("garcom", "123", "300");
        ListView grupos = main.findViewById(R.id.lvGrupos);
        assertEquals(3, grupos.getCount());
        assertEquals("PIZZAS", ((Grupo) grupos.getItemAtPosition(0)).getDescricaoGrupo());
        assertEquals("PORÇÕES", ((Grupo) grupos.getItemAtPosition(2)).getDescricaoGrupo());
        assertEquals(2, ((ListView) main.findViewById(R.id.lvProdutos)).getCount());
        assertEquals("PIZZA CALABRESA", Tela.item(main, 0).getDescricao());
        assertEquals("CALABRESA, CEBOLA.", Tela.item(main, 0).getTextReceita());
        assertEquals("0300", Config.comandaAtual.getComanda());
        assertEquals("CMD[ 0300 ] ATEND: garcom", main.getActionBar().getTitle());
    }

    @Test
    public void loginRecusaSenhaComandaDesconhecidaEEmFechamento() {
        assertEquals("Usuário e/ou senha inválido!", mensagemDoLogin("garcom", "999", "300"));
        assertEquals("Comanda não encontrada!", mensagemDoLogin("garcom", "123", "777"));
        assertEquals("Comanda em Fechamento no Caixa", mensagemDoLogin("garcom", "123", "400"));
    }

    @Test
    public void garcomLembraUsuarioESenhaELimparSenhaEsquece() {
        Tela.entra("garcom", "123", "300");
        LoginActivity login = Tela.abreLogin();
        assertEquals("garcom", Tela.texto(login, R.id.edtUsuario));
        assertEquals("123", Tela.texto(login, R.id.edtSenha));

        login.findViewById(R.id.btnLimparSenha).performClick();
        assertEquals("", Tela.texto(login, R.id.edtUsuario));
        assertNull(new LoginDB(RuntimeEnvironment.getApplication()).selectUser());
    }
}
