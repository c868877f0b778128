/*
 * Runs the app's server-backed paths against the Python test server that iniciaServidor starts
 * before each test. Some tests stop it and start it again with another modo_operacao. Covered are
 * login with menu sync and comanda checks, saved credentials, settings loaded from the server, and
 * online item and code lookups. Adicionais, detail, weighed quantities and flavour assembly come
 * next, then sending in garcom and CARDAPIO modes, consumption with the service fee, closing the
 * comanda and CONSULTA mode. Results are checked in the UI, in MainActivity.lItemComanda and
 * Config, and by asking the server directly through chama.
 */
package br.com.solvorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.content.Intent;
import android.text.InputType;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solvorix.db.LoginDB;
import br.com.solvorix.dialog.DialogMessage;
import br.com.solvorix.db.LogoDB;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.uteis.Config;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The jobs that go through the restaurant's web service, here its stand-in in stubs/. */
public class ServidorTest extends TesteApp {

    @Before
    public void iniciaServidor() throws Exception {
        servidor = Servidor.inicia();
    }

    /**
     * Returns the toast of a refused login and asserts that no screen opened. The reset comes
     * first so that an earlier toast is not taken for the answer.
     */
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
        // Comanda 300 is expected to be validated and stored as 0300 after the menu sync.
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
        // A wrong password, the unknown comanda 777 and comanda 400, which the data holds as
        // already closing, each keep the user on the login with its own message.
        assertEquals("Usuário e/ou senha inválido!", mensagemDoLogin("garcom", "999", "300"));
        assertEquals("Comanda não encontrada!", mensagemDoLogin("garcom", "123", "777"));
        assertEquals("Comanda em Fechamento no Caixa", mensagemDoLogin("garcom", "123", "400"));
    }

    @Test
    public void garcomLembraUsuarioESenhaELimparSenhaEsquece() {
        // After a garcom login, reopening the login shows the saved user and password. Limpar
        // Senha then clears the field and the LoginDB record.
        Tela.entra("garcom", "123", "300");
        LoginActivity login = Tela.abreLogin();
        assertEquals("garcom", Tela.texto(login, R.id.edtUsuario));
        assertEquals("123", Tela.texto(login, R.id.edtSenha));

        login.findViewById(R.id.btnLimparSenha).performClick();
        assertEquals("", Tela.texto(login, R.id.edtUsuario));
        assertNull(new LoginDB(RuntimeEnvironment.getApplication()).selectUser());
    }

    @Test
    public void engrenagemCarregaConfiguracoesDoServidor() {
        LoginActivity login = Tela.abreLogin();
        // The gear loads the server's settings: mode, final message and logo. The wait is on the
        // screen's background reaching the expected colour, after which the other results are
        // read.
        login.findViewById(R.id.imgConfigWs).performClick();
        View tela = login.findViewById(R.id.telaLogin);
        Tela.espera(() -> ((ColorDrawable) tela.getBackground()).getColor() == Color.parseColor("#2E7D32"));
        assertEquals("GARCOM", Servidor.preferencias().getString("modo_operacao", ""));
        assertEquals("Obrigado pela preferência!", Config.msgFinal);
        assertNotNull(new LogoDB(login).selectLogo());
        assertTrue(((ImageView) login.findViewById(R.id.imgLogo)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void itensOnlineDoGrupoEItemEsgotadoRecusado() {
        // With itens_online set, touching a group loads its items from the server behind a loading
        // message. The second item comes marked sold out, and touching it is refused.
        Servidor.preferencias().edit().putBoolean("itens_online", true).commit();
        MainActivity main = Tela.entra("garcom", "123", "300");
        Tela.tocaLinha(main.findViewById(R.id.lvGrupos), 1);
        Tela.espera(() -> Tela.item(main, 0).getDescricao().equals("REFRIGERANTE LATA"));
        assertTrue(Tela.mostrou("Carregando itens..."));
        assertTrue(Tela.item(main, 1).isEsgotado());
        Tela.tocaLinha(main.findViewById(R.id.lvProdutos), 1);
        assertEquals("Item indisponível no momento.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quantidadeDoAdicionalFotoDetalhadaEPesoDigitado() {
        MainActivity main = Tela.entra("garcom", "123", "300");
        Dialog item = Tela.abreItem(main, 0);
        ListView adicionais = item.findViewById(R.id.lvAdicionalDialog);
        Tela.espera(() -> adicionais.getChildCount() == 2);
        // The second adicional asks for a quantity. Confirming 2 adds (x2) to its label and moves
        // the item price to 56,00.
        CheckBox borda = adicionais.getChildAt(1).findViewById(R.id.chkAdicionalDialog);
        borda.performClick();
        Dialog qtd = Tela.dialogo();
        Tela.toque(qtd.findViewById(R.id.btnMais));
        assertEquals("2", Tela.texto(qtd, R.id.edtQtd));
        qtd.findViewById(R.id.btnConfirma).performClick();
        assertEquals("BORDA CATUPIRY (x2)", borda.getText().toString());
        assertEquals("R$ 56,00", Tela.texto(item, R.id.txtPrecoDialog));

        // The magnifier shows that the item has a detailed description, which a tap on the photo
        // opens.
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgLupaDialog).getVisibility());
        item.findViewById(R.id.imgItemDialog).performClick();
        assertEquals("Massa fina, molho de tomate, calabresa fatiada e cebola.",
                Tela.texto(Tela.dialogo(), R.id.txtDescDetalhada));
        Tela.dialogo().findViewById(R.id.btnVoltar).performClick();

        item.findViewById(R.id.btnPedirDialog).performClick();
        assertEquals("TOTAL...R$ 56,00", Tela.texto(main, R.id.txtTotalPedido));

        // Group 2's first item is weighed: its quantity starts empty and plus is disabled, so the
        // amount is typed.
        Tela.tocaLinha(main.findViewById(R.id.lvGrupos), 2);
        Dialog batata = Tela.abreItem(main, 0);
        assertEquals("", Tela.texto(batata, R.id.edtQtdDialog));
        assertFalse(batata.findViewById(R.id.btnMaisDialog).isEnabled());
        // A configuration change brings back the device's locale, here one that groups with a space.
        Locale.setDefault(Locale.FRANCE);
        // The field reads its digits as thousandths. 1250000 plus an appended 5 is 12500005
        // thousandths, shown under the French locale as 12 500,005 with a narrow no-break space
        // grouping thousands.
        Tela.digita(batata, R.id.edtQtdDialog, "1250000");
        ((EditText) batata.findViewById(R.id.edtQtdDialog)).append("5");
        assertEquals("12\u202f500,005", Tela.texto(batata, R.id.edtQtdDialog));
        Locale.setDefault(new Locale("pt"));
        // Under Portuguese, 1250 shows as 1,250 and is saved as 1.25. The total goes from 56,00 to
        // 118,50, so the line is worth 62,50, that is 1.25 × 50,00.
        Tela.digita(batata, R.id.edtQtdDialog, "1250");
        assertEquals("1,250", Tela.texto(batata, R.id.edtQtdDialog));
        batata.findViewById(R.id.btnPedirDialog).performClick();
        assertEquals(1.25f, MainActivity.lItemComanda.get(1).getQtdItem(), 0.0001);
        assertEquals("TOTAL...R$ 118,50", Tela.texto(main, R.id.txtTotalPedido));

        Tela.tocaLinha(main.findViewById(R.id.lvPedido), 1);
        Tela.dialogo().findViewById(R.id.btnAlterarPedido).performClick();
        Dialog edita = Tela.dialogo();
        // Clearing the quantity while editing is refused with a message, and the line keeps 1.25.
        Tela.digita(edita, R.id.edtQtdDialog, "");
        edita.findViewById(R.id.btnPedirDialog).performClick();
        assertEquals("Por favor insira a quantidade.", Tela.texto(Tela.dialogo(), R.id.txtMensagem));
        assertEquals(1.25f, MainActivity.lItemComanda.get(1).getQtdItem(), 0.0001);
    }

    @Test
    public void montagemDeSaboresCanceladaEDepoisEnviadaEmPartes() throws Exception {
        MainActivity main = Tela.entra("garcom", "123", "300");
        Dialog calabresa = Tela.abreItem(main, 0);
        // Three flavours start the pizza at 1/3. The first confirm asks for the next flavour and
        // shows the cancel button.
        Tela.escolhePartes(calabresa, 3);
        assertEquals("1/3", Tela.texto(calabresa, R.id.edtQtdDialog));
        assertEquals("Próximo sabor", Tela.texto(calabresa, R.id.btnPedirDialog));
        calabresa.findViewById(R.id.btnPedirDialog).performClick();
        assertEquals("Selecione o próximo sabor!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCancelaMontagem).getVisibility());
        assertEquals("PIZZA PORTUGUESA", Tela.item(main, 2).getDescricao());

        // Portuguesa refuses three flavours, so an assembly can go on only with items that allow
        // its count.
        Tela.tocaLinha(main.findViewById(R.id.lvProdutos), 2);
        assertEquals("Este item não permite a quantidade de sabores escolhida(3)", ShadowToast.getTextOfLatestToast());

        // Cancelling drops the assembly, leaving the order empty and hiding the button again.
        main.findViewById(R.id.btnCancelaMontagem).performClick();
        assertTrue(MainActivity.lItemComanda.isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnCancelaMontagem).getVisibility());

        // Done twice. The first pass deletes one half and expects both halves gone; the second
        // pass is sent.
        for (int vez = 0; vez < 2; vez++) {
            calabresa = Tela.abreItem(main, 0);
            Tela.escolhePartes(calabresa, 2);
            calabresa.findViewById(R.id.btnPedirDialog).performClick();
            Dialog portuguesa = Tela.abreItem(main, 2);
            assertEquals("1/2", Tela.texto(portuguesa, R.id.edtQtdDialog));
            assertEquals("Incluir", Tela.texto(portuguesa, R.id.btnPedirDialog));
            portuguesa.findViewById(R.id.btnPedirDialog).performClick();
            assertEquals(2, MainActivity.lItemComanda.size());
            // Two halves give 44,00 in all, one order line per flavour.
            assertEquals("TOTAL...R$ 44,00", Tela.texto(main, R.id.txtTotalPedido));
            if (vez == 0) {
                Tela.tocaLinha(main.findViewById(R.id.lvPedido), 1);
                Tela.dialogo().findViewById(R.id.btnExcluirPedido).performClick();
                assertTrue(MainActivity.lItemComanda.isEmpty());
            }
        }

        main.findViewById(R.id.btnEnviarPedido).performClick();
        Tela.espera(main::isFinishing);
        JSONArray itens = servidor.chama("Comanda_Consultar_Itens", "Comanda", "0300");
        assertEquals(2, itens.length());
        assertEquals("PIZZA CALABRESA", itens.getJSONObject(0).getString("Descricao"));
        // On the server each half has quantity 0,500 and unit price 44,00, and both share one
        // nMontagem, which ties them together.
        assertEquals("0,500", itens.getJSONObject(0).getString("Quantidade"));
        assertEquals("44,00", itens.getJSONObject(0).getString("Unitario"));
        assertEquals(itens.getJSONObject(0).getInt("nMontagem"), itens.getJSONObject(1).getInt("nMontagem"));
    }

    @Test
    public void cardapioConfirmaOEnvioEGarcomRecebeErroDoServidor() throws Exception {
        // Restarted in CARDAPIO mode, where sending first asks for confirmation listing the items
        // and the screen stays open afterwards.
        servidor.para();
        servidor = Servidor.inicia("modo_operacao", "CARDAPIO");
        MainActivity main = Tela.entra("cliente", "456", "301");
        Tela.incluiItem(main, 1);
        main.findViewById(R.id.btnEnviarPedido).performClick();
        DialogMessage confirma = (DialogMessage) Tela.dialogo();
        assertTrue(Tela.texto(confirma, R.id.txtMensagem).startsWith("1  -  REFRIGERANTE LATA\n"));
        confirma.btnPositive.performClick();
        Tela.espera(() -> "Pedido enviado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.lItemComanda.isEmpty());
        assertFalse(main.isFinishing());
        JSONArray itens = servidor.chama("Comanda_Consultar_Itens", "Comanda", "0301");
        assertEquals("REFRIGERANTE LATA", itens.getJSONObject(0).getString("Descricao"));

        Tela.incluiItem(main, 1);
        // The comanda is closed from outside through chama. The next send is then refused with the
        // server's error, and the item stays in the order.
        servidor.chama("Comanda_Fechar", "Comanda", "0301", "cpf", "", "Pessoas", "1");
        main.findViewById(R.id.btnEnviarPedido).performClick();
        ((DialogMessage) Tela.dialogo()).btnPositive.performClick();
        Tela.espera(() -> ShadowToast.getTextOfLatestToast().startsWith("Pedido não enviado!"));
        assertEquals("Pedido não enviado!\nErro: Comanda 0301 em fechamento", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.lItemComanda.size());
    }

    @Test
    public void garcomEnviaSemConfirmarESaiDaTela() throws Exception {
        MainActivity main = Tela.entra("garcom", "123", "300");
        Dialog item = Tela.abreItem(main, 1);
        // The observation field shows for this item. The server is expected to store the note in
        // upper case, and in garcom mode the send needs no confirmation and finishes MainActivity.
        assertEquals(View.VISIBLE, item.findViewById(R.id.edtObservacao).getVisibility());
        Tela.digita(item, R.id.edtObservacao, "sem gelo");
        item.findViewById(R.id.btnPedirDialog).performClick();
        main.findViewById(R.id.btnEnviarPedido).performClick();
        Tela.espera(main::isFinishing);
        assertEquals("Pedido enviado com sucesso!", ShadowToast.getTextOfLatestToast());
        JSONArray itens = servidor.chama("Comanda_Consultar_Itens", "Comanda", "0300");
        assertEquals(1, itens.length());
        assertEquals("SEM GELO", itens.getJSONObject(0).getString("Nota"));
    }

    @Test
    public void buscaPorCodigoLocalEOnline() {
        Servidor.preferencias().edit().putBoolean("busca_online", true).commit();
        MainActivity main = Tela.entra("garcom", "123", "300");
        EditText codigo = main.findViewById(R.id.edtBuscaCodigo);
        codigo.setText("");
        // onEditorAction with the search action runs the lookup; an empty code only gives a
        // message dialog.
        codigo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Por favor insira um código.", Tela.texto(Tela.dialogo(), R.id.txtMensagem));

        codigo.setText("202");
        // With busca_online, code 202 comes from the server marked sold out, while 999 is expected
        // to show a not-found message.
        codigo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Tela.espera(() -> Tela.item(main, 0).getDescricao().equals("SUCO DE LARANJA"));
        assertTrue(Tela.item(main, 0).isEsgotado());
        codigo.setText("999");
        codigo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Tela.espera(() -> Tela.mostrou("Código não encontrado!"));

        main.findViewById(R.id.imgTeclado).performClick();
        // The keyboard icon toggles the field between text and number input. The first check masks
        // the class because text input may carry extra flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, codigo.getInputType() & InputType.TYPE_MASK_CLASS);
        main.findViewById(R.id.imgTeclado).performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, codigo.getInputType());

        // Turning off the static flag directly sends the next search to the local tables, where
        // 201 is found.
        Config.buscaCodigoOnline = false;
        codigo.setText("201");
        codigo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, ((ListView) main.findViewById(R.id.lvProdutos)).getCount());
        assertEquals("REFRIGERANTE LATA", Tela.item(main, 0).getDescricao());

        // Back finishes the activity here at once.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void consumoComTaxaEFechamentoPelaConsulta() throws Exception {
        servidor.para();
        servidor = Servidor.inicia("modo_operacao", "CARDAPIO");
        MainActivity main = Tela.entra("garcom", "123", "300");
        Dialog pizza = Tela.abreItem(main, 0);
        ListView adicionais = pizza.findViewById(R.id.lvAdicionalDialog);
        Tela.espera(() -> adicionais.getChildCount() == 2);
        // The first adicional is confirmed at quantity 1 in its dialog, and the second Sem row is
        // checked.
        adicionais.getChildAt(0).findViewById(R.id.chkAdicionalDialog).performClick();
        Tela.dialogo().findViewById(R.id.btnConfirma).performClick();
        ListView sem = pizza.findViewById(R.id.lvSemDialog);
        Tela.espera(() -> sem.getChildCount() == 2);
        sem.getChildAt(1).findViewById(R.id.chkDetalhe).performClick();
        assertEquals("Sem (1)", Tela.texto(pizza, R.id.txtTextoSemD));
        pizza.findViewById(R.id.btnPedirDialog).performClick();
        Tela.incluiItem(main, 1);
        main.findViewById(R.id.btnEnviarPedido).performClick();
        ((DialogMessage) Tela.dialogo()).btnPositive.performClick();
        Tela.espera(() -> MainActivity.lItemComanda.isEmpty());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuTotalComanda));
        Tela.espera(() -> Tela.dialogo().findViewById(R.id.lvConsulta) != null);
        Dialog consumo = Tela.dialogo();
        ListView linhas = consumo.findViewById(R.id.lvConsulta);
        assertEquals(2, linhas.getCount());
        Tela.espera(() -> linhas.getChildCount() == 2);
        assertEquals("- COM: AZEITONA (x1).\n- SEM: CEBOLA.",
                ((TextView) linhas.getChildAt(0).findViewById(R.id.txtDetalhesItemPedido)).getText().toString());
        // Fee, subtotal and total: 4,85 is 10% of 48,50, and 48,50 + 4,85 = 53,35.
        assertEquals("R$ 4,85\nR$ 48,50\nR$ 53,35", Tela.texto(consumo, R.id.txtTotalValores));

        // Closing from the consumption dialog for 2 people gives 53,35 / 2 = 26,675, shown as
        // 26,68. The server then reports the comanda as closing.
        Intent fim = Tela.proximaTela(main, () -> {
            consumo.findViewById(R.id.btnFecharContaConsulta).performClick();
            DialogMessage pessoas = (DialogMessage) Tela.dialogo();
            pessoas.edtCampo.setText("2");
            pessoas.btnPositive.performClick();
        });
        assertEquals(FinalizaActivity.class.getName(), fim.getComponent().getClassName());
        assertEquals("Comanda 0300 em fechamento. Total R$ 53,35, R$ 26,68 por pessoa.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Sim", servidor.chama("Get_Comandas_Validar", "Comanda", "0300")
                .getJSONObject(0).getString("Fechamento"));
    }

    @Test
    public void garcomFechaAContaESaiDaTela() throws Exception {
        MainActivity main = Tela.entra("garcom", "123", "300");
        // Accepting the people dialog as it comes closes 0300 with nothing consumed, giving zero
        // totals, and leaves the screen.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuFechaConta));
        ((DialogMessage) Tela.dialogo()).btnPositive.performClick();
        Tela.espera(main::isFinishing);
        assertEquals("Comanda 0300 em fechamento. Total R$ 0,00, R$ 0,00 por pessoa.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modoConsultaSoMostraOCardapio() throws Exception {
        servidor.para();
        // CONSULTA mode hides the order panel and the close and consumption menu items. The item
        // dialog has no order button but still shows the price, and the login hides the comanda
        // field.
        servidor = Servidor.inicia("modo_operacao", "CONSULTA");
        MainActivity main = Tela.entra("garcom", "123", "300");
        assertEquals(View.GONE, main.findViewById(R.id.relativePedido).getVisibility());
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menuFechaConta).isVisible());
        assertFalse(menu.findItem(R.id.menuTotalComanda).isVisible());
        assertTrue(menu.findItem(R.id.menuInfo).isVisible());

        Dialog item = Tela.abreItem(main, 0);
        assertNull(item.findViewById(R.id.btnPedirDialog));
        assertEquals("R$ 40,00", Tela.texto(item, R.id.txtPrecoDialog));
        LoginActivity login = Tela.abreLogin();
        assertEquals(View.GONE, login.findViewById(R.id.edtComanda).getVisibility());
    }
}
