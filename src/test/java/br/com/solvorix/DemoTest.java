/*
 * Drives the built-in demo, where no server is started and the login fields come pre-filled,
 * through the Tela helpers. It covers login, group and showcase browsing, the item dialog with
 * adicionais and quantity, editing and deleting order lines, sending, closing the comanda, the
 * about dialog, leaving, and both help screens. Each test starts from entraDemo or abreLogin. The
 * order is checked in the static MainActivity.lItemComanda list and the session in Config's static
 * fields.
 */
package br.com.solvorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.solvorix.dialog.DialogMessage;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.model.Item;
import br.com.solvorix.uteis.Config;
import br.com.solvorix.uteis.PagerContainer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that run without the server, in the built-in demo. */
public class DemoTest extends TesteApp {

    @Test
    public void primeiroInicioMostraBoasVindasECamposDemo() {
        LoginActivity login = Tela.abreLogin();
        // A first start shows the welcome dialog over the login, with user, password and comanda
        // already filled.
        assertTrue(Tela.texto(Tela.dialogo(), R.id.txtMensagem).startsWith("BEM VINDO!"));
        assertEquals("Acmetec", Tela.texto(login, R.id.edtUsuario));
        assertEquals("11", Tela.texto(login, R.id.edtSenha));
        assertEquals("300", Tela.texto(login, R.id.edtComanda));
    }

    @Test
    public void loginSemUsuarioAvisa() {
        LoginActivity login = Tela.abreLogin();
        Tela.digita(login, R.id.edtUsuario, "");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast is awaited rather than read at once, so the check holds whether the click
        // reports it synchronously or later.
        Tela.espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Preencha Usuário e Senha!", ShadowToast.getTextOfLatestToast());
        // With the user empty, no activity is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginDemoAbreGruposEVitrine() {
        MainActivity main = Tela.entraDemo();
        ListView grupos = main.findViewById(R.id.lvGrupos);
        assertEquals(3, grupos.getCount());
        assertEquals("LANCHES", ((Grupo) grupos.getItemAtPosition(0)).getDescricaoGrupo());
        assertEquals("PIZZA CALABRESA", Tela.item(main, 0).getDescricao());
        // The title pads the comanda to four digits: the 300 typed at login shows as 0300.
        assertEquals("CMD[ 0300 ] ATEND: Demonstra", main.getActionBar().getTitle());
    }

    @Test
    public void navegaGruposVitrineEItemEsgotado() {
        MainActivity main = Tela.entraDemo();
        // Touching the first group replaces the showcase with that group's items, two in the demo.
        Tela.tocaLinha(main.findViewById(R.id.lvGrupos), 0);
        assertEquals("X-BACON", Tela.item(main, 0).getDescricao());
        assertEquals(2, ((ListView) main.findViewById(R.id.lvProdutos)).getCount());

        main.findViewById(R.id.btnVitrine).performClick();
        assertEquals("PIZZA 4 QUEIJOS", Tela.item(main, 1).getDescricao());

        // Marking the item sold out in memory is enough. The touch then gives a toast, and the
        // dialog count staying the same shows that no item dialog opened.
        Tela.item(main, 1).setEsgotado(true);
        int dialogos = ShadowDialog.getShownDialogs().size();
        Tela.tocaLinha(main.findViewById(R.id.lvProdutos), 1);
        assertEquals("Item indisponível no momento.", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adicionalMudaTotalEIncluiNoPedido() {
        MainActivity main = Tela.entraDemo();
        Dialog item = Tela.abreItem(main, 0);
        assertEquals("PIZZA CALABRESA", Tela.texto(item, R.id.txtItemDialog));
        assertEquals("R$ 22,00", Tela.texto(item, R.id.txtPrecoDialog));

        ListView adicionais = item.findViewById(R.id.lvAdicionalDialog);
        // The adicionais rows are filled in later, so the test waits for the three demo rows
        // before clicking.
        Tela.espera(() -> adicionais.getChildCount() == 3);
        ((CheckBox) adicionais.getChildAt(0).findViewById(R.id.chkAdicionalDialog)).performClick();
        // Checking the first adicional raises the price from 22,00 to 24,00 for a quantity of one,
        // and the header counts one choice.
        assertEquals("R$ 24,00", Tela.texto(item, R.id.txtPrecoDialog));
        assertEquals("Adicionar (1)", Tela.texto(item, R.id.txtTextoAdicionalD));

        item.findViewById(R.id.btnPedirDialog).performClick();
        // Idling the main looper lets the posted dismissal and total update run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(item.isShowing());
        assertEquals(1, MainActivity.lItemComanda.size());
        assertEquals("TOTAL...R$ 24,00", Tela.texto(main, R.id.txtTotalPedido));
    }

    @Test
    public void segurarMaisRepeteAteSoltar() {
        MainActivity main = Tela.entraDemo();
        View mais = Tela.abreItem(main, 0).findViewById(R.id.btnMaisDialog);
        // A down event, 600 ms of looper time, then an up event. The extra second after release
        // would show any click that went on. The quantity of 5 at 22,00 gives the 110,00 price.
        mais.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        mais.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5", Tela.texto(Tela.dialogo(), R.id.edtQtdDialog));
        assertEquals("R$ 110,00", Tela.texto(Tela.dialogo(), R.id.txtPrecoDialog));
    }

    @Test
    public void alteraEExcluiLinhaDoPedido() {
        MainActivity main = Tela.entraDemo();
        Tela.incluiItem(main, 0);
        ListView pedido = main.findViewById(R.id.lvPedido);

        // Touching an order line opens a dialog with change and delete buttons. Change reopens the
        // item dialog with its button labelled Gravar.
        Tela.tocaLinha(pedido, 0);
        Tela.dialogo().findViewById(R.id.btnAlterarPedido).performClick();
        Dialog edita = Tela.dialogo();
        assertEquals("Gravar", Tela.texto(edita, R.id.btnPedirDialog));
        // One tap on plus takes the quantity from 1 to 2. Saving updates the same line, and 2 ×
        // 22,00 gives the 44,00 total.
        Tela.toque(edita.findViewById(R.id.btnMaisDialog));
        assertEquals("2", Tela.texto(edita, R.id.edtQtdDialog));
        edita.findViewById(R.id.btnPedirDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, MainActivity.lItemComanda.get(0).getQtdItem(), 0);
        assertEquals("TOTAL...R$ 44,00", Tela.texto(main, R.id.txtTotalPedido));

        Tela.tocaLinha(pedido, 0);
        // Deleting empties the list, names the removed item in the toast and puts the total back
        // to zero.
        Tela.dialogo().findViewById(R.id.btnExcluirPedido).performClick();
        assertTrue(MainActivity.lItemComanda.isEmpty());
        assertEquals("Produto removido do pedido.\nPIZZA CALABRESA", ShadowToast.getTextOfLatestToast());
        assertEquals("TOTAL...R$ 0,00", Tela.texto(main, R.id.txtTotalPedido));
    }

    @Test
    public void enviaPedidoVazioAvisaEDemoLimpa() {
        MainActivity main = Tela.entraDemo();
        // With an empty order, sending only shows a message.
        main.findViewById(R.id.btnEnviarPedido).performClick();
        assertEquals("O pedido está vazio!", Tela.texto(Tela.dialogo(), R.id.txtMensagem));

        Tela.incluiItem(main, 0);
        main.findViewById(R.id.btnEnviarPedido).performClick();
        // In the demo a send just reports success and clears the order.
        assertEquals("Pedido enviado com sucesso (DEMONSTRAÇÃO).", Tela.texto(Tela.dialogo(), R.id.txtMensagem));
        assertTrue(MainActivity.lItemComanda.isEmpty());
    }

    @Test
    public void fechaContaDemoVaiParaTelaFinalEVoltaAoLogin() {
        MainActivity main = Tela.entraDemo();
        Tela.incluiItem(main, 0);
        // proximaTela runs the block and returns the intent it started. Here the close menu asks
        // for the number of people, answered with 2.
        Intent finaliza = Tela.proximaTela(main, () -> {
            main.onOptionsItemSelected(new RoboMenuItem(R.id.menuFechaConta));
            DialogMessage pessoas = (DialogMessage) Tela.dialogo();
            pessoas.edtCampo.setText("2");
            pessoas.btnPositive.performClick();
        });
        assertEquals("Comanda encerrada com sucesso.", ShadowToast.getTextOfLatestToast());

        FinalizaActivity fim = Tela.abre(FinalizaActivity.class, finaliza);
        assertEquals("Muito Obrigado! Volte Sempre!", Tela.texto(fim, R.id.txtFinaliza));
        Intent login = Tela.proximaTela(fim, () -> fim.findViewById(R.id.btnIniciar).performClick());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(fim.isFinishing());
        // Iniciar goes back to login, finishes the final screen and clears the user and comanda
        // held in Config.
        assertNull(Config.usuarioLogin);
        assertNull(Config.comandaAtual);
        // A new demo order is made so the back key on a second final screen is seen to empty
        // lItemComanda as well as return to login.
        Tela.incluiItem(Tela.entraDemo(), 0);
        assertEquals(1, MainActivity.lItemComanda.size());
        FinalizaActivity outro = Tela.abre(FinalizaActivity.class, finaliza);
        login = Tela.proximaTela(outro, outro::onBackPressed);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(outro.isFinishing());
        assertTrue(MainActivity.lItemComanda.isEmpty());
    }

    @Test
    public void sobreMostraVersaoESite() {
        MainActivity main = Tela.entraDemo();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuInfo));
        Dialog sobre = Tela.dialogo();
        assertEquals("Versão: 01.02.04", Tela.texto(sobre, R.id.txtVersao));
        // The site button is expected to start an ACTION_VIEW intent for a fixed address.
        sobre.findViewById(R.id.btnSiteUnitak).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.fornecedor.example", site.getDataString());
    }

    @Test
    public void sairConfirmaELimpaPedidoESessao() {
        MainActivity main = Tela.entraDemo();
        Tela.incluiItem(main, 0);
        // Back does not leave at once: it opens a confirmation. Only the positive button finishes
        // the activity, empties the order and clears the logged-in user.
        main.onBackPressed();
        DialogMessage sair = (DialogMessage) Tela.dialogo();
        assertEquals("Deseja sair do sistema?", Tela.texto(sair, R.id.txtMensagem));
        assertFalse(main.isFinishing());
        sair.btnPositive.performClick();
        assertTrue(main.isFinishing());
        assertTrue(MainActivity.lItemComanda.isEmpty());
        assertNull(Config.usuarioLogin);
    }

    @Test
    public void ajudaEmPaginasEEmGaleria() {
        MainActivity main = Tela.entraDemo();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuAjuda));
        // The help menu starts the paged help, which is then built from that intent.
        AjudaPagerActivity paginas = Tela.abre(AjudaPagerActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager pager = ((PagerContainer) paginas.findViewById(R.id.pager_container)).getViewPager();
        assertEquals(7, pager.getAdapter().getCount());
        // One drag is expected to move from page 0 to page 1.
        Tela.arrasta(pager);
        assertEquals(1, pager.getCurrentItem());
        Set<String> avisos = new HashSet<>();
        // Clicks each page the pager holds as a child view. The set keeps only distinct toasts,
        // and exactly two kinds are expected: a hint to drag and one on how to close.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            avisos.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(new HashSet<>(Arrays.asList("Arraste para a esquerda para mais dicas.",
                "Clique no botão vermelho no canto superior direto para fechar.")), avisos);
        paginas.findViewById(R.id.btnFechar).performClick();
        assertTrue(paginas.isFinishing());

        // The gallery help: selecting position 3 should load the fourth help image into the large
        // view. That happens after the selection event, hence the wait.
        AjudaActivity galeria = Tela.abre(AjudaActivity.class, new Intent(main, AjudaActivity.class));
        Gallery fotos = galeria.findViewById(R.id.gallery1);
        assertEquals(7, fotos.getCount());
        fotos.setSelection(3);
        Tela.espera(() -> shadowOf(((ImageView) galeria.findViewById(R.id.imgAjuda)).getDrawable())
                .getCreatedFromResId() == R.drawable.ajuda4);
        galeria.findViewById(R.id.btnFechar).performClick();
        assertTrue(galeria.isFinishing());
    }
}
