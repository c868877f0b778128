/*
 * Runs the menu and ordering screen. Groups fill one list and items fill another, and the order in
 * lItemComanda is built through per-item dialogs, then sent, consulted or closed through the inner
 * Async task. onCreate must make sure Config.comandaAtual exists, then build the action bar,
 * measure the screen and wire the views, because every later dialog reads widthScreen,
 * heightScreen, fonte and the list fields. The item dialog shares the static fields qtdItemDialog,
 * precoItemDialog and totalItemDialog with the public atualizaQtd* and atualizaTotalDialog
 * methods, and Montagem tracks a multi-part item across several dialog rounds. Async does network
 * work off the UI thread, and its onPostExecute updates the order list and views.
 */
package br.com.solvorix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.solvorix.adp.AdapterListAdicionais;
import br.com.solvorix.adp.AdapterListGrupo;
import br.com.solvorix.adp.AdapterListItem;
import br.com.solvorix.adp.AdapterListPedido;
import br.com.solvorix.adp.AdapterListPouco;
import br.com.solvorix.adp.AdapterListSem;
import br.com.solvorix.db.GrupoDB;
import br.com.solvorix.db.ItemDB;
import br.com.solvorix.db.LogoDB;
import br.com.solvorix.demo.PreencheDemo;
import br.com.solvorix.dialog.DialogMessage;
import br.com.solvorix.model.Adicional;
import br.com.solvorix.model.Comanda;
import br.com.solvorix.model.ComandaItem;
import br.com.solvorix.model.FechaConta;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.model.Item;
import br.com.solvorix.model.Montagem;
import br.com.solvorix.model.Pouco;
import br.com.solvorix.model.RetornoJSON;
import br.com.solvorix.model.Sem;
import br.com.solvorix.uteis.Config;
import br.com.solvorix.uteis.CurrencyTextWatcher;
import br.com.solvorix.uteis.RepeatListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends Activity {

    /**
     * Holds the reply of the last order send. enviaPedidoWS replaces it on the background thread,
     * and onPostExecute reads it for the "ENVIA" case.
     */
    RetornoJSON retornojson = new RetornoJSON();
    /**
     * widthScreen and heightScreen are filled in pixels by carregaTamanhoTela during onCreate, and
     * every dialog sizes itself as a fraction of them. cor is copied from Config.cor in
     * inicializaComponentes and tints the action bar, the lists and the dialog fields.
     */
    int widthScreen = 0, heightScreen = 0, cor = 0;
    /**
     * True while the showcase (code 0) or a code search is on screen. After the first part of a
     * montagem is added, this flag makes the screen load the chosen item's group, so the next part
     * is picked from that group.
     */
    boolean mostrandoVitrine = true;
    /**
     * Shared by the item, consultation, info and consumption dialogs. Each builder overwrites it,
     * so any listener calling dialogItem.dismiss() closes whichever dialog was created last.
     */
    Dialog dialogItem;
    ListView lvGrupos, lvItem, lvPedido, lvAdicional, lvPouco, lvSem;
    EditText edtTexto, edtBuscaCodigo, edtQtd;
    RelativeLayout relBusca;
    /**
     * Reassigned each time an item or consultation dialog is built, so it always points at the
     * price view of the newest dialog.
     */
    public TextView txtPrecoDialog, txtTotalPedido;
    TextView txtTextoAdicionalDialog, txtItemDialog, txtReceitaDialog, txtTextoPoucoDialog, txtTextoSemDialog;
    Button btnMais, btnMenos, btnVoltar, btnPedir, btnEnviarPedido, btnVitrine, btnCancelaMontagem;
    ImageView imgItem, imgCorner, imgLupa, imgTeclado, imgEnviaPedido, imgCancelaMontagem;
    Spinner spinPartes;
    Typeface fonte;

    /**
     * Working values of the open item dialog. For typed-weight items qtdItemDialog counts
     * thousandths, so 1000 means one unit, which is why atualizaTotalDialog(Item) divides it by
     * 1000. Being static, they are shared by every instance of the activity.
     */
    static Float totalItemDialog = 0f, precoItemDialog = 0f, qtdItemDialog = 0f;

    /**
     * The local order. Being static, it outlives a single activity instance until sair or a
     * successful send clears it. Positions clicked in lvPedido index straight into this list, and
     * each entry's item number is kept equal to its 1-based position.
     */
    static List<ComandaItem> lItemComanda = new ArrayList<>();
    /**
     * Tracks the multi-part item being assembled: how many parts were chosen (qtdMontagem), which
     * part is next (contMontagem), its id and the ComandaItems added so far.
     */
    Montagem montagem;

    /**
     * Created only when Config.IS_DEMO is set. Every branch that reads it is guarded by the same
     * flag.
     */
    PreencheDemo demonstracao;
    /**
     * Written by the bill-closing dialog on the UI thread and read later by fecharContaWS on the
     * background thread. An empty value means one person.
     */
    String strQtdPessoas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_linear);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The action bar title, the menu and every send read Config.comandaAtual, so it must exist
        // before customActionBar runs.
        if (Config.comandaAtual == null) {
            Config.comandaAtual = new Comanda();
        }
        customActionBar();
        // Screen size must be known before inicializaComponentes or any dialog builder uses
        // widthScreen and heightScreen.
        carregaTamanhoTela();
        inicializaComponentes();

        // A montagem id of 0 marks "no montagem". excluiItemPedido treats a ComandaItem with id 0
        // or null as a standalone line.
        montagem = new Montagem();
        montagem.setIdMontagem(0);
        montagem.limpaMontagem();

        // Only the IME search action is consumed and runs the code search. Any other action
        // returns false, so the system handles it as usual.
        edtBuscaCodigo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    buscaCodigo(edtBuscaCodigo.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        // Toggles the code field between a numeric keyboard and a text keyboard. When switching to
        // text, the IME option is set back to search so the search action keeps firing. Any input
        // type other than plain number counts as "text", so the next tap returns to numeric.
        imgTeclado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtBuscaCodigo.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                    edtBuscaCodigo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                    edtBuscaCodigo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                } else
                    edtBuscaCodigo.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });
        // Code 0 loads the showcase items rather than a group.
        btnVitrine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preencheListaItem(0);
                recolheTecladoCod();
            }
        });
        lvGrupos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Config.animacao) {
                    Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.right_to_left);
                    view.startAnimation(animation);
                }
                Grupo itemSelected = (Grupo) parent.getItemAtPosition(position);
                preencheListaItem(itemSelected.getIdGrupo());
                recolheTecladoCod();
            }
        });
        // Sold-out items stop here with a toast. Otherwise the item opens read-only in CONSULTA
        // mode, or as a new order line in the other modes.
        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Config.animacao) {
                    Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha);
                    view.startAnimation(animation);
                }
                Item itemSelect = (Item) lvItem.getItemAtPosition(position);

                if (itemSelect.isEsgotado()) {
                    customToast(R.drawable.info, "Item indisponível no momento.");
                } else {
                    // Clears selections left on this Item object from an earlier dialog, so the
                    // dialog starts with no adicionais, pouco or sem ticked.
                    itemSelect.limpaSelecao();
                    //Se selecionar um item com TIPO Montagem e PARTES for >= qtdMontagem para abrir a tela do diálogo OU se a qtdMontagem for menor ou igual a 1
                    if (!((itemSelect.getFracao().contains("Montagem")
                            && itemSelect.getPartes() >= montagem.getQtdMontagem())
                            || (montagem.getQtdMontagem() <= 1))) {
                        // Reached when a montagem of N parts is under way (qtdMontagem above 1)
                        // and the item is not a "Montagem" item or allows fewer than N parts. For
                        // example, with qtdMontagem 3 an item with partes 2 is refused, while any
                        // item passes when qtdMontagem is 1.
                        customToast(R.drawable.delete, getString(R.string.nao_permite_montagem)
                                + "(" + montagem.getQtdMontagem() + ")");
                    } else {
                        if (Config.modo_operacao.contains("CONSULTA"))
                            inicializaTelaConsultaItem(itemSelect);
                        else {
                            // A fresh line with quantity 1, item number 0 and montagem id 0. The
                            // real number (list size + 1) and montagem id are set only when the
                            // dialog's include button confirms it.
                            ComandaItem comItem = new ComandaItem(itemSelect, 1f, 0, 0);
                            inicializaTelaDialogItem(0, comItem, "INCLUIR");
                        }
                    }
                    recolheTecladoCod();
                }
            }
        });
        // Opens a small choice dialog for the tapped order line. position is captured by both
        // buttons, so it must still be valid when they are pressed.
        lvPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Dialog dialogOpt = new Dialog(MainActivity.this);
                dialogOpt.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogOpt.setContentView(R.layout.dialog_click_pedido);
                Button btnAlterar = dialogOpt.findViewById(R.id.btnAlterarPedido);
                Button btnExcluir = dialogOpt.findViewById(R.id.btnExcluirPedido);

                btnAlterar.setTypeface(fonte);
                btnExcluir.setTypeface(fonte);
                btnAlterar.requestLayout();
                btnExcluir.requestLayout();

                btnAlterar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogOpt.dismiss();
                        // Passes the stored ComandaItem itself, so the EDITAR branch changes that
                        // object in place before putting it back at the same position.
                        inicializaTelaDialogItem(position, lItemComanda.get(position), "EDITAR");
                    }
                });
                btnExcluir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogOpt.dismiss();
                        String mensagem = excluiItemPedido(position);
                        customToast(R.drawable.info, mensagem);
                    }
                });
                dialogOpt.show();
                recolheTecladoCod();
            }
        });
        // Sending needs a non-empty order. Demo mode only clears the list locally. Otherwise a
        // connection is required; GARCOM mode sends at once, and the other modes first show a
        // confirmation listing the items.
        btnEnviarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvPedido.getCount() > 0) {
                    if (Config.IS_DEMO) {
                        lvPedido.setAdapter(null);
                        lItemComanda.clear();
                        atualizaTotalPedido();
                        new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.SUCCESS,
                                "Pedido enviado com sucesso (DEMONSTRAÇÃO).").show();
                    } else if (Config.verificaConexao(getBaseContext())) {
                        if (Config.modo_operacao.contains("GARCOM"))
                            enviaPedido();
                        else
                            alertaEnviaPedido(lItemComanda);
                    } else {
                        new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.ERROR,
                                getString(R.string.msg_conexao)).show();
                    }
                } else {
                    new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.INFO,
                            getString(R.string.pedido_vazio)).show();
                }
            }
        });
        // Removes every part of the unfinished montagem that was already added to the order,
        // rebuilds the list adapter, resets the montagem, then calls habilitaCamposMontagem. That
        // call re-enables the screen only when qtdMontagem equals contMontagem after the reset.
        btnCancelaMontagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lItemComanda.removeAll(montagem.getlComIt());
                AdapterListPedido adpPedido = new AdapterListPedido(MainActivity.this, lItemComanda, "PEDIDO");
                lvPedido.setAdapter(adpPedido);
                montagem.limpaMontagem();
                habilitaCamposMontagem();
                atualizaTotalPedido();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //AbrirDialog Confirm para enviar pedido
    private void alertaEnviaPedido(List<ComandaItem> lItens) {
        String msg = "";
        for (int i = 0; i < lItens.size(); i++) {
            msg += lItens.get(i).toString();
        }
        final DialogMessage dialog = new DialogMessage(this, DialogMessage.TipoMessage.INFO, msg
                + "\n" + txtTotalPedido.getText().toString().replaceAll(" ", "")
                + "\n\n" + getString(R.string.enviar_pedido_msg), "SIM", "NÃO");

        dialog.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviaPedido();
                dialog.dismiss();
            }
        });
        dialog.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty comanda code means none has been read yet. lerComanda then asks for it and sends
     * from its dismiss listener.
     */
    private void enviaPedido() {
        if (!Config.comandaAtual.getComanda().equals(""))
            asyncEnvia();
        else
            lerComanda("ENVIA");
    }

    /**
     * The montagem is reset right after the task starts, without waiting for the server's reply.
     */
    private void asyncEnvia() {
        Async asyncEnviaPedido = new Async(getString(R.string.enviar_pedido_load));
        asyncEnviaPedido.execute("ENVIA");
        montagem.setIdMontagem(0);
        montagem.limpaMontagem();
    }

    /**
     * Does nothing when a comanda is already set. The dismiss listener continues only if the
     * reading dialog left a non-empty comanda in Config.comandaAtual, and op picks whether to send
     * the order or query consumption.
     */
    private void lerComanda(final String op) {
        if (Config.comandaAtual.getComanda().equals("")) {
            DialogComanda dialogComanda = new DialogComanda(this, 750, 490);
            dialogComanda.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!Config.comandaAtual.getComanda().equals(""))
                        if (op.contains("ENVIA"))
                            asyncEnvia();
                        else if (op.contains("CONSULTA"))
                            new Async("Verificando consumo...").execute("CONSULTA");
                        else
                            new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.ERROR,
                                    "Não foi possível ler a Comanda").show();
                }
            });
            dialogComanda.show();
        }
    }

    //EXCLUI ITENS DA LISTA DE PEDIDOS (LOCAL)
    private String excluiItemPedido(int position) {
        String msg;
        if (lItemComanda.get(position).getIdMontagem() == null || lItemComanda.get(position).getIdMontagem() == 0) {
            ComandaItem removido = lItemComanda.remove(position);
            msg = getString(R.string.produto_removido) + "\n" + removido.getItemComanda().getDescricao();
        } else {
            List<ComandaItem> removeAll = new ArrayList<>();
            for (int i = 0; i < lItemComanda.size(); i++) {
                if (lItemComanda.get(i).getIdMontagem() == lItemComanda.get(position).getIdMontagem()) {
                    removeAll.add(lItemComanda.get(i));
                }
            }
            lItemComanda.removeAll(removeAll);
            msg = getString(R.string.produto_removido);
        }
        //Reordenando a Lista
        for (int i = 0; i < lItemComanda.size(); ) {
            ComandaItem comandaItem = lItemComanda.get(i);
            // The counter is incremented before setItem, which makes the numbering 1-based.
            i++;
            comandaItem.setItem(i);
        }
        AdapterListPedido adpComanda = new AdapterListPedido(MainActivity.this, lItemComanda, "PEDIDO");
        lvPedido.setAdapter(adpComanda);
        atualizaTotalPedido();

        return msg;
    }

    //CARREGA VARIÁVEIS COM O TAMANHO DA TELA
    private void carregaTamanhoTela() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        widthScreen = point.x;
        heightScreen = point.y;
    }

    //INICIALIZA COMPONENTES ActionBar
    private void customActionBar() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.actionbar_custom, null);
        ImageView imgLogo = v.findViewById(R.id.imgActionBar);

        String strLogo = new LogoDB(getBaseContext()).selectLogo();
        if (strLogo == null)
            imgLogo.setImageResource(R.drawable.unitak_branco);
        else
            imgLogo.setImageBitmap(Config.StringToBitmap(strLogo));

        //Com mesa informada, o título mostra a mesa no lugar da comanda
        String txtCmd = !Config.comandaAtual.getComanda().equals("") ? "CMD[ " + Config.comandaAtual.getComanda() + " ] " : "";
        String txtAtend = (!Config.comandaAtual.getMesa().equals("") ? "MESA[ " + Config.comandaAtual.getMesa() + " ] " : txtCmd)
                + "ATEND: " + Config.usuarioLogin.getUserName();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ActionBar actBar = getActionBar();
        actBar.setTitle(txtAtend);
        actBar.setCustomView(v, lp);
        actBar.setSubtitle("SYSCOOK - " + getString(R.string.subtitulo));
        actBar.setDisplayShowCustomEnabled(true);
        actBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * In GARCOM mode with an empty order, the screen exits without asking. Every other case asks
     * first, with a warning that the order will be lost in GARCOM mode or a plain exit question in
     * the other modes.
     */
    @Override
    public void onBackPressed() {
        if (!Config.modo_operacao.contains("GARCOM") || !lItemComanda.isEmpty()) {
            DialogMessage dialog = new DialogMessage(this, DialogMessage.TipoMessage.ALERT,
                    Config.modo_operacao.contains("GARCOM") ?
                            "Existem itens no pedido!\nDeseja continuar e sair mesmo assim?\nIsso CANCELARÁ todo o pedido."
                            : getString(R.string.sair_do_sistema), "SIM", "NÃO");
            dialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sair();
                }
            });
            dialog.btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            sair();
        }
    }

    /**
     * The order list is static, so it is cleared here, together with Config, before finishing.
     * Otherwise it would reappear in the next instance.
     */
    private void sair() {
        lItemComanda.clear();
        Config.zeraConfig();
        System.gc();
        finish();
    }

    //INICIALIZA COMPONENTES
    private void inicializaComponentes() {

        if (Config.IS_DEMO) {
            demonstracao = new PreencheDemo(this);
        }
        cor = Config.cor;
        getActionBar().setBackgroundDrawable(new ColorDrawable(cor));

        findViewById(R.id.linearGrupos).setBackgroundColor(cor);
        lvGrupos = findViewById(R.id.lvGrupos);
        lvGrupos.setBackgroundColor(cor);
        lvItem = findViewById(R.id.lvProdutos);
        lvPedido = findViewById(R.id.lvPedido);
        txtTotalPedido = findViewById(R.id.txtTotalPedido);
        relBusca = findViewById(R.id.relBusca);
        edtBuscaCodigo = findViewById(R.id.edtBuscaCodigo);
        imgTeclado = findViewById(R.id.imgTeclado);
        btnEnviarPedido = findViewById(R.id.btnEnviarPedido);
        imgEnviaPedido = findViewById(R.id.imgEnviaPedido);
        btnCancelaMontagem = findViewById(R.id.btnCancelaMontagem);
        btnCancelaMontagem.setVisibility(View.INVISIBLE);
        imgCancelaMontagem = findViewById(R.id.imgCancelaMontagem);
        imgCancelaMontagem.setVisibility(View.INVISIBLE);
        btnVitrine = findViewById(R.id.btnVitrine);
        fonte = Typeface.createFromAsset(getAssets(), "fonts/syscook.ttf");

        edtBuscaCodigo.setTypeface(fonte);
        btnVitrine.setTypeface(fonte);
        btnCancelaMontagem.setTypeface(fonte);
        txtTotalPedido.setTypeface(fonte);
        btnEnviarPedido.setTypeface(fonte);

        preencheListaGrupo();
        preencheListaItem(0);
        configuraTelaModoOperacao();
    }

    //VISIBILIDADE DOS COMPONENTES - MODO OPERAÇÃO
    private void configuraTelaModoOperacao() {
        RelativeLayout relativePedido = findViewById(R.id.relativePedido);
        LinearLayout linearMain = findViewById(R.id.linearMain);

        switch (Config.modo_operacao) {
            case "GARCOM":
                relBusca.setVisibility(View.VISIBLE);
                if (!Config.buscaCodigoOnline)
                    imgTeclado.setVisibility(View.INVISIBLE);
                btnVitrine.setVisibility(View.VISIBLE);
                relativePedido.setVisibility(View.VISIBLE);
                break;
            case "CARDAPIO":
                relBusca.setVisibility(View.GONE);
                btnVitrine.setVisibility(View.VISIBLE);
                relativePedido.setVisibility(View.VISIBLE);
                break;
            case "CONSULTA":
                relBusca.setVisibility(View.GONE);
                btnVitrine.setVisibility(View.VISIBLE);
                lvPedido.setVisibility(View.GONE);
                txtTotalPedido.setVisibility(View.GONE);
                btnEnviarPedido.setVisibility(View.GONE);
                imgEnviaPedido.setVisibility(View.GONE);
                relativePedido.setVisibility(View.GONE);
                linearMain.setWeightSum(13f);
                break;
        }
    }

    /**
     * Groups come from the local GrupoDB, or from the demo data in demo mode.
     */
    private void preencheListaGrupo() {
        List<Grupo> lGrupo;
        if (!Config.IS_DEMO)
            lGrupo = new GrupoDB(getBaseContext()).selectAll();
        else
            lGrupo = demonstracao.getlGrupo();
        
        AdapterListGrupo adpGrupo = new AdapterListGrupo(this, lGrupo);
        lvGrupos.setAdapter(adpGrupo);
    }

    /**
     * A null or empty list leaves the current adapter and its items on screen, so a failed lookup
     * never blanks the list.
     */
    private void preencheListaItem(List<Item> lItens) {
        if (lItens != null && lItens.size() > 0) {
            AdapterListItem adpItem = new AdapterListItem(this, lItens);
            lvItem.setAdapter(adpItem);
        }
    }

    /**
     * Online loading applies only to a real group (code above 0) with a connection. It starts an
     * Async and leaves lItens empty, so the trailing call does nothing and the task fills the list
     * later. The online path also leaves mostrandoVitrine unchanged. Offline, code 0 loads the
     * showcase and any other code loads that group.
     */
    private void preencheListaItem(long codigo) {
        List<Item> lItens = new ArrayList<>();
        if (!Config.IS_DEMO) {
            if (Config.carregaItensOnline && (codigo > 0) && Config.verificaConexao(this)) {
                new Async("Carregando itens...").execute("BUSCA_ITENS", "" + codigo);
            } else {
                ItemDB itemDB = new ItemDB(getBaseContext());
                if (codigo == 0) {
                    mostrandoVitrine = true;
                    lItens = itemDB.selectVitrine();
                } else {
                    mostrandoVitrine = false;
                    lItens = itemDB.selectAllGrupo(codigo);
                }
            }
        } else {
            lItens = demonstracao.getlItem(codigo);
        }
        preencheListaItem(lItens);
    }

    //ABRE DIÁLOGO DE CONSULTA SIMPLES DO ITEM CLICADO.
    private void inicializaTelaConsultaItem(Item item) {
        dialogItem = new Dialog(this);
        dialogItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogItem.setContentView(R.layout.dialog_item_consulta);

        dialogItem.getWindow().setLayout((int) Math.round(widthScreen * 0.75), (int) Math.round(heightScreen * 0.75));

        imgItem = dialogItem.findViewById(R.id.imgItemDialog);
        txtTextoAdicionalDialog = dialogItem.findViewById(R.id.txtAdicionalD);
        txtItemDialog = dialogItem.findViewById(R.id.txtItemDialog);
        txtReceitaDialog = dialogItem.findViewById(R.id.txtReceitaDialog);
        txtPrecoDialog = dialogItem.findViewById(R.id.txtPrecoDialog);
        txtPrecoDialog.setTextColor(Config.cor);
        lvAdicional = dialogItem.findViewById(R.id.lvAdicionalDialog);
        btnVoltar = dialogItem.findViewById(R.id.btnVoltarDialog);

        txtItemDialog.setTypeface(fonte);
        txtReceitaDialog.setTypeface(fonte);
        txtTextoAdicionalDialog.setTypeface(fonte);
        txtPrecoDialog.setTypeface(fonte);
        btnVoltar.setTypeface(fonte);

        if (item.getFoto() != null)
            imgItem.setImageBitmap(Config.StringToBitmap(item.getFoto()));
        else
            imgItem.setImageResource(R.drawable.sem_foto);

        txtItemDialog.setText(item.getDescricao());
        txtReceitaDialog.setText(item.getTextReceita());
        txtPrecoDialog.setText("R$ " + Config.formatarValor(item.getPrecoUnitario()));
        if (!item.getListAdicional().isEmpty()) {
            AdapterListAdicionais adpAdicionais = new AdapterListAdicionais(this, item.getListAdicional());
            lvAdicional.setAdapter(adpAdicionais);
        } else {
            txtTextoAdicionalDialog.setVisibility(View.INVISIBLE);
            lvAdicional.setVisibility(View.INVISIBLE);
        }
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While contMontagem is still 1, a part count picked before closing is reset to 1
                // so it does not carry into the next item. The dismiss listener repeats the reset
                // because the dialog can also close without the button.
                if (montagem.getContMontagem() == 1)
                    montagem.setQtdMontagem(1);
                dialogItem.dismiss();
            }
        });
        dialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (montagem.getContMontagem() == 1)
                    montagem.setQtdMontagem(1);
                recolheTecladoCod();
            }
        });
        dialogItem.show();
    }

    //ABRE DIÁLOGO DO ITEM CLICADO NA LISTA DE ITEM.
    private void inicializaTelaDialogItem(final int position, final ComandaItem comItem, final String acao) {
        final Item itemSelecionado = comItem.getItemComanda();
        dialogItem = new Dialog(this);
        dialogItem.requestWindowFeature(Window.FEATURE_NO_TITLE);

        qtdItemDialog = comItem.getQtdItem();
        inicializaComponentesDialogItem(comItem);
        sizeTelaDialog(itemSelecionado.getListAdicional(), itemSelecionado.getListPouco(), itemSelecionado.getListSem());

        //Recupera imagem do Objeto ITEM e insere no Objeto IMAGEVIEW
        if (Config.imgItem && itemSelecionado.getFoto() != null) {
            imgItem.setImageBitmap(Config.StringToBitmap(itemSelecionado.getFoto()));
        }
        // The shown total is the price with adicionais times the quantity. For example, a unit
        // price of 10.00 plus 2.00 in adicionais with quantity 2 gives 24.00.
        precoItemDialog = itemSelecionado.getPrecoUnitario();
        totalItemDialog = itemSelecionado.getPrecoComAdicional() * qtdItemDialog;

        String item = itemSelecionado.getDescricao();
        String txtItem = !Config.modo_operacao.contains("CARDAPIO") ? (item + " (" + itemSelecionado.getCodigo() + ")") : item;
        txtItemDialog.setText(txtItem);

        if (Config.descdetalhada.contains("INGREDIENTES"))
            txtReceitaDialog.setText(itemSelecionado.getTextReceita());
        else
            txtReceitaDialog.setText(itemSelecionado.getDescDetalhada());

        // The quantity field was just inflated and is still empty here, so the shown total falls
        // back to the plain unit price. exibeCamposDialog later changes totalItemDialog without
        // rewriting this text.
        if (edtQtd.getText().toString().isEmpty()) {
            totalItemDialog = itemSelecionado.getPrecoUnitario();
        }
        if (comItem.getTexto() != null) {
            edtTexto.setText(comItem.getTexto());
        }
        txtPrecoDialog.setText("R$ " + Config.formatarValor(totalItemDialog));

        exibeCamposDialog(itemSelecionado, acao);

        // Each list gets its own adapter over the Item's own lists, so selections made in the
        // dialog stay on the Item object that is later added to the order.
        lvAdicional.setAdapter(new AdapterListAdicionais(this, itemSelecionado.getListAdicional()));
        lvPouco.setAdapter(new AdapterListPouco(this, itemSelecionado.getListPouco()));
        lvSem.setAdapter(new AdapterListSem(this, itemSelecionado.getListSem()));

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogItem.dismiss();
            }
        });
        // Press-and-hold on plus or minus repeats through RepeatListener, and each repeat steps
        // the quantity by one via somaQtd.
        btnMais.setOnTouchListener(new RepeatListener(500, 50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Lógica de adicionar QTD
                somaQtd(itemSelecionado, 1);
            }
        }));
        btnMenos.setOnTouchListener(new RepeatListener(500, 50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Lógica de reduzir QTD
                somaQtd(itemSelecionado, -1);
            }
        }));
        // Whatever the outcome, closing the dialog rebuilds the order list and total and hides the
        // keyboard. The part count is also reset when no part has been added yet.
        dialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (montagem.getContMontagem() == 1)
                    montagem.setQtdMontagem(1);
                AdapterListPedido adpComanda = new AdapterListPedido(MainActivity.this, lItemComanda, "PEDIDO");
                lvPedido.setAdapter(adpComanda);
                recolheTecladoCod();
                atualizaTotalPedido();
            }
        });
        // The keyboard's done action acts like pressing the include/save button.
        edtQtd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnPedir.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });
        switch (acao) {
            case "INCLUIR":
                //montagem de item (seleção de partes para compor o produto)
                if (Config.montagem) {
                    // During a montagem of N parts each line is 1/N of a unit. For example, with 3
                    // parts qtdItemDialog becomes 0.333… and the field shows "1/3", and the part
                    // spinner is locked once the montagem is under way.
                    if (montagem.getQtdMontagem() > 1) {
                        qtdItemDialog = 1f / montagem.getQtdMontagem();
                        edtQtd.setText("1/" + montagem.getQtdMontagem());
                        spinPartes.setEnabled(false);
                    }
                    // A counter above the chosen part count means stale montagem state, which is
                    // cleared and the field refilled from qtdItemDialog.
                    if (montagem.getQtdMontagem() < montagem.getContMontagem()) {
                        montagem.limpaMontagem();
                        edtQtd.setText(Config.intOrFloat(qtdItemDialog.toString()));
                    }
                } else {
                    spinPartes.setVisibility(View.INVISIBLE);
                }

                // The button reads "next flavour" until the last part, when it reads "include".
                if (montagem.getQtdMontagem() < montagem.getContMontagem()) {
                    btnPedir.setText(getString(R.string.proximo_sabor));
                } else {
                    btnPedir.setText(getString(R.string.incluir));
                }

                btnPedir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field and the zero weight text "0,000" are rejected with a
                        // prompt to enter a quantity.
                        if (!edtQtd.getText().toString().isEmpty() && !edtQtd.getText().toString().equals("0,000")) {
                            // Text with "/" is a montagem fraction, already held in qtdItemDialog,
                            // so only other text is parsed. When Config.inteiro reports
                            // qtdItemDialog as not whole, dots are dropped as grouping marks and
                            // the comma becomes the decimal point ("1.250,5" becomes 1250.5).
                            // Otherwise only the comma is converted ("2,5" becomes 2.5).
                            if (!edtQtd.getText().toString().contains("/")) {
                                if (!Config.inteiro(qtdItemDialog))
                                    qtdItemDialog = Float.valueOf
                                            (edtQtd.getText().toString().replace(".", "").replace(",", "."));
                                else
                                    qtdItemDialog = Float.valueOf(edtQtd.getText().toString().replace(",", "."));
                            }
                            //Habilitando/desabilitando campos ao adicionar montagem do item
                            habilitaCamposMontagem();

                            // Numbered as the next position in the order. Only fractional lines
                            // carry the montagem id, which later lets excluiItemPedido remove all
                            // parts together.
                            ComandaItem novoComItem = new ComandaItem(itemSelecionado, qtdItemDialog, lItemComanda.size() + 1, 0);

                            if (qtdItemDialog < 1)
                                novoComItem.setIdMontagem(montagem.getIdMontagem());
                            novoComItem.setTexto(edtTexto.getText().toString());

                            montagem.getlComIt().add(novoComItem);

                            // On the last part, the parts already shown in the order are removed
                            // and re-added with this one as a single block at the end, and the
                            // montagem is cleared. Whole items, where the part count equals the
                            // counter at once, take this branch straight away.
                            if (montagem.getQtdMontagem() == montagem.getContMontagem()) {
                                if (montagem.getQtdMontagem() == montagem.getlComIt().size()) {
                                    montagem.getValorMaior();
                                }
                                lItemComanda.removeAll(montagem.getlComIt());
                                lItemComanda.addAll(montagem.getlComIt());

                                AdapterListPedido adpComanda = new AdapterListPedido(MainActivity.this, lItemComanda, "PEDIDO");
                                lvPedido.setAdapter(adpComanda);
                                atualizaTotalPedido();
                                montagem.limpaMontagem();
                            } else {
                                // Earlier parts go into the order at once, so they show up and
                                // count toward the total, and the counter moves to the next part.
                                montagem.setContMontagem(montagem.getContMontagem() + 1);
                                lItemComanda.add(novoComItem);
                                AdapterListPedido adpComanda = new AdapterListPedido(MainActivity.this, lItemComanda, "PEDIDO");
                                lvPedido.setAdapter(adpComanda);
                                atualizaTotalPedido();
                                // Se estiver sendo mostrada a vitrine, serão carregados os itens do grupo do item escolhido.
                                if (mostrandoVitrine) {
                                    preencheListaItem(itemSelecionado.getIdGrupo());
                                    mostrandoVitrine = false;
                                }
                                customToast(R.drawable.info, "Selecione o próximo sabor!");
                            }

                            recolheTecladoCod();
                            dialogItem.dismiss();
                        } else
                            new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.INFO,
                                    "Por favor insira a quantidade.").show();
                    }
                });
                break;
            // The part spinner is hidden, so editing never changes how many parts a line has.
            case "EDITAR":
                spinPartes.setVisibility(View.INVISIBLE);
                btnPedir.setText(getString(R.string.gravar));

                btnPedir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Altera apenas quando o teclado estiver habilitado
                        if (Config.digitaQtd && comItem.getItemComanda().getFracao().contains("Sim")) {
                            // An empty field and "0,000" are refused as on include.
                            if (edtQtd.getText().toString().isEmpty() || edtQtd.getText().toString().equals("0,000")) {
                                new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.INFO,
                                        "Por favor insira a quantidade.").show();
                                return;
                            }
                            qtdItemDialog = Float.valueOf(edtQtd.getText().toString().replace(",", "."));
                        }
                        comItem.setQtdItem(qtdItemDialog);
                        comItem.setTexto(edtTexto.getText().toString());
                        // Removing and re-inserting at the same index keeps the line's place and
                        // its 1-based number unchanged.
                        lItemComanda.remove(position);
                        lItemComanda.add(position, comItem);
                        AdapterListPedido adpComanda = new AdapterListPedido(MainActivity.this, lItemComanda, "PEDIDO");
                        lvPedido.setAdapter(adpComanda);
                        atualizaTotalPedido();
                        dialogItem.dismiss();
                        recolheTecladoCod();
                    }
                });
                break;
            default:
                customToast(R.drawable.delete, "Erro dialogItem");
                break;
        }
        dialogItem.show();
    }

    /**
     * The observation field is shown only in GARCOM mode. Quantity controls depend on whether the
     * item takes a typed weight (fracao "Sim" with Config.digitaQtd in GARCOM), is a montagem
     * fraction, or counts whole units.
     */
    private void exibeCamposDialog(Item itemSelecionado, String acao) {
        if (Config.modo_operacao.contains("GARCOM"))
            edtTexto.setVisibility(View.VISIBLE);
        else
            edtTexto.setVisibility(View.GONE);

        switch (acao) {
            case "INCLUIR":
                // The part spinner appears only for "Montagem" items that allow more than one
                // part.
                if (itemSelecionado.getPartes() > 1 && itemSelecionado.getFracao().contains("Montagem")) {
                    setSpinnerPartes(itemSelecionado);
                } else {
                    spinPartes.setVisibility(View.INVISIBLE);
                }

                if (Config.digitaQtd && itemSelecionado.getFracao().contains("Sim") && Config.modo_operacao.contains("GARCOM")) {

                    // For typed weights the dialog moves to the top of the window, leaving room
                    // for the keyboard, and the quantity becomes 1000 thousandths. For example, a
                    // price of 30.00 gives a total of 30.00 × (1000/1000) = 30.00. The plus and
                    // minus buttons are disabled and the field starts empty for typing.
                    Window window = dialogItem.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.TOP;
                    window.setAttributes(wlp);

                    edtQtd.addTextChangedListener(new CurrencyTextWatcher(edtQtd));
                    qtdItemDialog = 1000f;

                    btnMais.setEnabled(false);
                    btnMenos.setEnabled(false);
                    edtQtd.setFocusable(true);
                    edtQtd.setClickable(true);
                    edtQtd.setText("");
                    totalItemDialog = itemSelecionado.getPrecoUnitario() * (qtdItemDialog / 1000);
                } else {
                    // Counted items use plus and minus with a read-only field, and the total is
                    // unit price times quantity.
                    btnMais.setEnabled(true);
                    btnMenos.setEnabled(true);
                    edtQtd.setFocusable(false);
                    edtQtd.setClickable(false);
                    edtQtd.setText(Config.intOrFloat(qtdItemDialog.toString()));
                    totalItemDialog = itemSelecionado.getPrecoUnitario() * qtdItemDialog;
                }
                break;
            case "EDITAR":
                if (Config.digitaQtd && itemSelecionado.getFracao().contains("Sim") && Config.modo_operacao.contains("GARCOM")) {

                    // Editing a typed weight shows the stored quantity with three decimals and
                    // moves the cursor to the end on focus. The price is hidden while typing.
                    Window window = dialogItem.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.TOP;
                    window.setAttributes(wlp);

                    edtQtd.addTextChangedListener(new CurrencyTextWatcher(edtQtd));
                    edtQtd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                edtQtd.setSelection(edtQtd.getText().length());
                            }
                        }
                    });
                    DecimalFormat formata = new DecimalFormat("#,##0.000");
                    edtQtd.setText(formata.format(qtdItemDialog));
                    txtPrecoDialog.setVisibility(View.INVISIBLE);
                    btnMais.setEnabled(false);
                    btnMenos.setEnabled(false);
                    edtQtd.setFocusable(true);
                    edtQtd.setClickable(true);
                } else if (!itemSelecionado.getFracao().contains("Sim") && !Config.inteiro(qtdItemDialog)) {
                    edtQtd.setText(Config.formatarQtd(qtdItemDialog));

                    btnMais.setEnabled(false);
                    btnMenos.setEnabled(false);
                    edtQtd.setFocusable(false);
                    edtQtd.setClickable(false);
                } else {
                    edtQtd.setText(Config.intOrFloat(qtdItemDialog.toString()));

                    txtPrecoDialog.setVisibility(View.VISIBLE);
                    btnMais.setEnabled(true);
                    btnMenos.setEnabled(true);
                    edtQtd.setFocusable(false);
                    edtQtd.setClickable(false);
                }
                break;
        }
    }

    //CONTROLA O AUMENTO E DIMINUIÇÃO DE ITENS: Recebe como parâmetro um objeto do tipo ITEM e int (+1 ou -1)
    private void somaQtd(Item itemSelecionado, int i) {
        qtdItemDialog = qtdItemDialog + i;
        if (qtdItemDialog < 1)
            qtdItemDialog = 1f;
        totalItemDialog = itemSelecionado.getPrecoComAdicional() * qtdItemDialog;
        edtQtd.setText(Config.intOrFloat(qtdItemDialog.toString()));
        txtPrecoDialog.setText("R$ " + Config.formatarValor(totalItemDialog));
    }

    //INICIALIZA COMPONENTES DO LAYOUT DA DIALOG DE ITEM
    private void inicializaComponentesDialogItem(ComandaItem comItem) {
        final Item itemSelecionado = comItem.getItemComanda();

        if (Config.imgItem) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) Math.round(widthScreen * 0.7 * 0.33),
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            dialogItem.setContentView(R.layout.dialog_item);
            imgItem = dialogItem.findViewById(R.id.imgItemDialog);
            imgCorner = dialogItem.findViewById(R.id.imgCorners);
            imgLupa = dialogItem.findViewById(R.id.imgLupaDialog);
            imgLupa.setVisibility(View.INVISIBLE);

            // The magnifier and the tap-to-open detail view appear only when the item has a
            // detailed description.
            if (!itemSelecionado.getDescDetalhada().isEmpty()) {
                imgLupa.setVisibility(View.VISIBLE);
                imgItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation animation = AnimationUtils.loadAnimation(imgItem.getContext(), R.anim.alpha);
                        imgItem.startAnimation(animation);

                        inicializaTelaModoPreparo(itemSelecionado);
                    }
                });
            }
            imgItem.setLayoutParams(layoutParams);
            imgItem.requestLayout();
            imgCorner.requestLayout();

        } else dialogItem.setContentView(R.layout.dialog_item_simple);

        dialogItem.getWindow().setLayout((int) Math.round(widthScreen * 0.8), RelativeLayout.LayoutParams.WRAP_CONTENT);

        txtItemDialog = dialogItem.findViewById(R.id.txtItemDialog);
        txtReceitaDialog = dialogItem.findViewById(R.id.txtReceitaDialog);
        txtPrecoDialog = dialogItem.findViewById(R.id.txtPrecoDialog);
        txtPrecoDialog.setTextColor(Config.cor);
        txtTextoAdicionalDialog = dialogItem.findViewById(R.id.txtTextoAdicionalD);
        txtTextoPoucoDialog = dialogItem.findViewById(R.id.txtTextoPoucoD);
        txtTextoSemDialog = dialogItem.findViewById(R.id.txtTextoSemD);
        edtQtd = dialogItem.findViewById(R.id.edtQtdDialog);
        edtQtd.setTextColor(cor);
        edtTexto = dialogItem.findViewById(R.id.edtObservacao);
        spinPartes = dialogItem.findViewById(R.id.spinPartes);
        LinearLayout llAdc = dialogItem.findViewById(R.id.linearAdicional);
        LinearLayout llPouco = dialogItem.findViewById(R.id.linearPouco);
        LinearLayout llSem = dialogItem.findViewById(R.id.linearSem);
        llAdc.setBackgroundColor(cor);
        llPouco.setBackgroundColor(cor);
        llSem.setBackgroundColor(cor);

        lvAdicional = dialogItem.findViewById(R.id.lvAdicionalDialog);
        lvPouco = dialogItem.findViewById(R.id.lvPoucoDialog);
        lvSem = dialogItem.findViewById(R.id.lvSemDialog);
        btnMais = dialogItem.findViewById(R.id.btnMaisDialog);
        btnMenos = dialogItem.findViewById(R.id.btnMenosDialog);
        btnVoltar = dialogItem.findViewById(R.id.btnVoltarDialog);
        btnPedir = dialogItem.findViewById(R.id.btnPedirDialog);

        txtItemDialog.setTypeface(fonte);
        txtReceitaDialog.setTypeface(fonte);
        txtPrecoDialog.setTypeface(fonte);
        txtTextoAdicionalDialog.setTypeface(fonte);
        txtTextoPoucoDialog.setTypeface(fonte);
        txtTextoSemDialog.setTypeface(fonte);

        btnMais.setTypeface(fonte);
        btnMenos.setTypeface(fonte);
        btnVoltar.setTypeface(fonte);
        btnPedir.setTypeface(fonte);
    }

    //INICIALIZA TELA PREPARO (MODO PREPARO)
    private void inicializaTelaModoPreparo(Item item) {
        final Dialog dialogPreparo = new Dialog(dialogItem.getContext());
        dialogPreparo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPreparo.setContentView(R.layout.dialog_image_item);
        dialogPreparo.getWindow().setLayout((int) Math.round(widthScreen * 0.75), (int) Math.round(heightScreen * 0.9));

        TextView txtDescricao = dialogPreparo.findViewById(R.id.txtDescricaoItem);
        Button btnVoltar = dialogPreparo.findViewById(R.id.btnVoltar);
        Button btnX = dialogPreparo.findViewById(R.id.btnX);
        ImageView imgItem = dialogPreparo.findViewById(R.id.imgItemPreparo);
        TextView txtDescDetalhada = dialogPreparo.findViewById(R.id.txtDescDetalhada);
        txtDescDetalhada.setMovementMethod(new ScrollingMovementMethod());

        txtDescricao.setTypeface(fonte);
        txtDescDetalhada.setTypeface(fonte);
        btnVoltar.setTypeface(fonte);

        if (item.getFoto() != null)
            imgItem.setImageBitmap(item.getFotoBmp());
        else
            imgItem.setImageResource(R.drawable.sem_foto);

        txtDescricao.setText(item.getDescricao());
        txtDescDetalhada.setText(item.getDescDetalhada());

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPreparo.dismiss();
            }
        });
        btnX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPreparo.dismiss();
            }
        });
        dialogPreparo.show();
    }

    /**
     * Sets the dialog height as a percentage of the screen from the sizes of the three option
     * lists. An empty list is hidden and counts as the small size. One to five entries count as
     * medium, and six or more as large. The biggest value wins. For example, with a photo, 3
     * adicionais and no pouco or sem, the heights are 75, 48 and 0, so the dialog is 75% tall.
     */
    private void sizeTelaDialog(List<Adicional> lAdicional, List<Pouco> lPouco, List<Sem> lSem) {
        RelativeLayout layoutDialog = dialogItem.findViewById(R.id.layoutDialog);
        LinearLayout linearDetalhes = dialogItem.findViewById(R.id.linearDetalhes);
        RelativeLayout relAdicional = dialogItem.findViewById(R.id.relAdicinal);
        RelativeLayout relPouco = dialogItem.findViewById(R.id.relPouco);
        RelativeLayout relSem = dialogItem.findViewById(R.id.relSem);
        int sizeP, sizeM, sizeG, sem = 0, adic = 0, pouco = 0;
        if (Config.imgItem) {
            sizeP = 48;
            sizeM = 75;
            sizeG = 92;
        } else {
            sizeP = 40;
            sizeM = 72;
            sizeG = 80;
        }
        if (!lAdicional.isEmpty()) {
            adic = lAdicional.size() > 5 ? 0 : sizeM;
            adic = lAdicional.size() >= 6 ? sizeG : adic;
        } else {
            relAdicional.setVisibility(View.GONE);
            adic = sizeP;
        }
        if (!lPouco.isEmpty()) {
            pouco = lPouco.size() > 5 ? 0 : sizeM;
            pouco = lPouco.size() >= 6 ? sizeG : pouco;
        } else {
            relPouco.setVisibility(View.GONE);
            pouco = sizeP;
        }
        if (!lSem.isEmpty()) {
            sem = lSem.size() > 5 ? 0 : sizeM;
            sem = lSem.size() >= 6 ? sizeG : sem;
        } else {
            relSem.setVisibility(View.GONE);
            // An empty "Sem" list scores 0 and resets "Pouco" to the small size, and its panel is
            // hidden together with the "Pouco" panel.
            sem = 0;
            //Sem a lista "Sem", o tamanho de "Pouco" não é considerado
            pouco = sizeP;
        }
        if (adic >= pouco && adic >= sem) {
            // heightScreen is divided by 100 in integer arithmetic first. An 850 px screen at 75
            // therefore gives 8 × 75 = 600 px, not 637.
            layoutDialog.getLayoutParams().height = (heightScreen / 100) * adic;
        }
        if (pouco >= adic && pouco >= sem) {
            layoutDialog.getLayoutParams().height = (heightScreen / 100) * pouco;
        }
        if (sem >= adic && sem >= pouco) {
            layoutDialog.getLayoutParams().height = (heightScreen / 100) * sem;
        }

        // With no options at all, the whole detail area is hidden.
        if (lAdicional.isEmpty() && lPouco.isEmpty() && lSem.isEmpty()) {
            linearDetalhes.setVisibility(View.GONE);
        }
        if (lSem.isEmpty()) {
            relSem.setVisibility(View.GONE);
            relPouco.setVisibility(View.GONE);
        }
        linearDetalhes.requestLayout();
        relAdicional.requestLayout();
        relPouco.requestLayout();
        relSem.requestLayout();
        layoutDialog.requestLayout();
    }

    //Spinner para montagem do item. 2 partes, 3 partes...
    private void setSpinnerPartes(final Item itemSelecionado) {
        List<String> partes = new ArrayList<>();
        for (int i = 1; i <= itemSelecionado.getPartes(); i++) {
            if (i == 1) partes.add(getString(R.string.inteira));
            else partes.add(i + " " + getString(R.string.sabores));
        }

        ArrayAdapter<String> adpParte = new ArrayAdapter<>(getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item, partes);
        adpParte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinPartes.setAdapter(adpParte);
        spinPartes.setSelection(montagem.getQtdMontagem() - 1);
        spinPartes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position plus 1 is the part count. Choosing 1 restores a whole unit with
                // plus and minus active and a refreshed price. Choosing N above 1 sets the
                // quantity to 1/N, for example 0.5 shown as "1/2", disables the step buttons and
                // hides the price.
                montagem.setQtdMontagem(position + 1);
                if (montagem.getQtdMontagem() == 1) {
                    qtdItemDialog = 1f;
                    edtQtd.setText(Config.intOrFloat(qtdItemDialog.toString()));
                    spinPartes.setEnabled(true);
                    btnMais.setEnabled(true);
                    btnMenos.setEnabled(true);
                    txtPrecoDialog.setVisibility(View.VISIBLE);
                    atualizaTotalDialog(itemSelecionado);
                } else {
                    btnMais.setEnabled(false);
                    btnMenos.setEnabled(false);
                    qtdItemDialog = 1f / montagem.getQtdMontagem();
                    edtQtd.setText("1/" + montagem.getQtdMontagem());
                    txtPrecoDialog.setVisibility(View.INVISIBLE);
                }
                // será pedido o proximo sabor.
                if (montagem.getQtdMontagem() == montagem.getContMontagem())
                    btnPedir.setText(getString(R.string.incluir));
                else
                    btnPedir.setText(getString(R.string.proximo_sabor));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //BLOQUEIA CAMPOS DA TELA DURANTE UMA MONTAGEM.
    private void habilitaCamposMontagem() {
        if (montagem.getQtdMontagem() != montagem.getContMontagem()) {
            lvGrupos.setEnabled(false);
            lvGrupos.setAlpha(0.4f);
            lvPedido.setEnabled(false);
            lvPedido.setAlpha(0.4f);
            btnEnviarPedido.setEnabled(false);
            btnEnviarPedido.setAlpha(0.4f);
            imgEnviaPedido.setAlpha(0.4f);
            btnVitrine.setEnabled(false);
            btnVitrine.setAlpha(0.4f);
            relBusca.setEnabled(false);
            relBusca.setAlpha(0.4f);
            btnCancelaMontagem.setVisibility(View.VISIBLE);
            imgCancelaMontagem.setVisibility(View.VISIBLE);
            //ajuste da posição do botão com a finalidade de não encobrir o último item da lista
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = 80;
            lvItem.setLayoutParams(params);
        } else {
            lvGrupos.setEnabled(true);
            lvGrupos.setAlpha(1f);
            lvPedido.setEnabled(true);
            lvPedido.setAlpha(1f);
            btnEnviarPedido.setEnabled(true);
            btnEnviarPedido.setAlpha(1f);
            imgEnviaPedido.setAlpha(1f);
            btnVitrine.setEnabled(true);
            btnVitrine.setAlpha(1f);
            relBusca.setEnabled(true);
            relBusca.setAlpha(1f);
            btnCancelaMontagem.setVisibility(View.INVISIBLE);
            imgCancelaMontagem.setVisibility(View.INVISIBLE);
            //ajuste da posição do botão com a finalidade de não encobrir o último item da lista
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = 0;
            lvItem.setLayoutParams(params);
        }
    }

    //INICIALIZA DIALOG COM INFORMAÇÕES sobre o aplicativo
    private void inicializaInfo() {
        dialogItem = new Dialog(this);
        dialogItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogItem.setContentView(R.layout.dialog_info);
        dialogItem.getWindow().setLayout((int) Math.round(widthScreen * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btnVoltarInfo = dialogItem.findViewById(R.id.btnVoltarInfo);
        Button btnSite = dialogItem.findViewById(R.id.btnSiteUnitak);
        TextView txtTitulo = dialogItem.findViewById(R.id.txtTitulo);
        TextView txtVersao = dialogItem.findViewById(R.id.txtVersao);
        TextView txtContato = dialogItem.findViewById(R.id.txtContato);
        TextView txtSobre = dialogItem.findViewById(R.id.txtSobre);
        ImageView imgLogo = dialogItem.findViewById(R.id.imgLogoInfo);

        Animation animation = AnimationUtils.loadAnimation(imgLogo.getContext(), R.anim.flash);
        imgLogo.startAnimation(animation);

        txtVersao.setText("Versão: " + Config.NOME_VERSAO);

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://www.fornecedor.example"));
                startActivity(it);
            }
        });
        btnSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://www.fornecedor.example"));
                startActivity(it);
            }
        });
        btnVoltarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogItem.dismiss();
            }
        });
        txtTitulo.setTypeface(fonte);
        txtVersao.setTypeface(fonte);
        txtContato.setTypeface(fonte);
        txtSobre.setTypeface(fonte);
        btnVoltarInfo.setTypeface(fonte);
        btnSite.setTypeface(fonte);
        dialogItem.show();
    }

    //Abrir Dialog quantidade de pessoas para RateioConta
    private void alertaFechamento() {
        final DialogMessage dialog = new DialogMessage(this, DialogMessage.TipoMessage.INFO,
                getString(R.string.fechar_conta_msg) + "\n" + getString(R.string.qtd_pessoas_hint),
                getString(R.string.qtd_pessoas_hint), getString(R.string.fechar_conta_title),
                getString(R.string.continuar_pedindo));
        dialog.edtCampo.setSingleLine(true);
        dialog.edtCampo.setInputType(InputType.TYPE_CLASS_NUMBER);

        dialog.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strQtdPessoas = dialog.edtCampo.getText().toString();
                dialog.dismiss();
                if (Config.verificaConexao(MainActivity.this)) {
                    //EXECUTA O FECHAMENTO DA CONTA
                    String msg = getString(R.string.fechamento_comanda);
                    Async asyncFechar = new Async(msg);
                    if (Config.modo_operacao.contains("GARCOM"))
                        asyncFechar.execute("FECHAR_GARCOM");
                    else
                        asyncFechar.execute("FECHAR");
                } else
                    new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.ERROR,
                            getString(R.string.msg_conexao)).show();
            }
        });
        dialog.show();
    }

    //BUSCA ITEM PELO CÓDIGO.
    private void buscaCodigo(String cod) {

        if (!cod.isEmpty()) {
            edtBuscaCodigo.setText("");
            ItemDB itemDB = new ItemDB(getBaseContext());
            List<Item> lCod = new ArrayList<>();
            if (Config.buscaCodigoOnline && Config.verificaConexao(this)) {
                new Async("Buscando itens...").execute("BUSCA_CODIGO", cod);
            } else {
                Item item = itemDB.selectCodigo(cod);
                if (item != null) {
                    lCod.add(item);
                    preencheListaItem(lCod);
                } else
                    new DialogMessage(this, DialogMessage.TipoMessage.ERROR,
                            "Código não encontrado!").show();
            }
            mostrandoVitrine = true;
        } else
            new DialogMessage(this, DialogMessage.TipoMessage.INFO,
                    "Por favor insira um código.").show();
    }

    //COLHE O TECLADO ANDROID
    private void recolheTecladoCod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtBuscaCodigo.getWindowToken(), 0);
    }

    // ATUALIZA O TOTAL
    public void atualizaTotalPedido() {
        float total = 0;
        for (int i = 0; i < lItemComanda.size(); i++) {
            total += lItemComanda.get(i).getQtdItem() * lItemComanda.get(i).getPrecoComAdicional();
        }
        txtTotalPedido.setText("TOTAL..." + "R$ " + Config.formatarValor(total));
    }

    //ATUALIZA QTD Adicionais
    public void atualizaQtdAdicionais(List<Adicional> lAdicionais) {
        int quant = 0;
        for (int i = 0; i < lAdicionais.size(); i++) {
            if (lAdicionais.get(i).isSelected())
                quant = quant + lAdicionais.get(i).getQtdDetalhe();
        }
        String txt = getString(R.string.adicionar);
        if (quant > 0) txt = txt + " (" + quant + ")";
        txtTextoAdicionalDialog.setText(txt);
    }

    //ATUALIZA QTD Pouco
    public void atualizaQtdPouco(List<Pouco> lPouco) {
        int qtd = 0;
        for (int i = 0; i < lPouco.size(); i++) {
            if (lPouco.get(i).isSelected())
                qtd++;
        }
        String txt = getString(R.string.pouco);
        if (qtd > 0) txt = txt + " (" + qtd + ")";
        txtTextoPoucoDialog.setText(txt);
    }

    //ATUALIZA QTD Sem
    public void atualizaQtdSem(List<Sem> lSem) {
        int quant = 0;
        for (int i = 0; i < lSem.size(); i++) {
            if (lSem.get(i).isSelected())
                quant++;
        }
        String txt = getString(R.string.sem);
        if (quant > 0) txt = txt + " (" + quant + ")";
        txtTextoSemDialog.setText(txt);
    }

    //ATUALIZA O TOTAL DO ITEM QUANDO FOR DIGITADO A QUANTIDADE.
    public void atualizaTotalDialog(Item item) {
        if (item.getFracao().contains("Sim")) {
            if (qtdItemDialog == 0) {
                totalItemDialog = precoItemDialog;
            } else {
                totalItemDialog = (precoItemDialog + item.getSomaAdicional()) * (qtdItemDialog / 1000);
            }
            txtPrecoDialog.setText("R$ " + Config.formatarValor(totalItemDialog));
        } else {
            totalItemDialog = (precoItemDialog + item.getSomaAdicional()) * qtdItemDialog;
            txtPrecoDialog.setText("R$ " + Config.formatarValor(totalItemDialog));
        }
    }

    //ATUALIZA PREÇO TOTAL DO DIALOG ITEM.
    public void atualizaTotalDialog(List<Adicional> lAdicionais) {
        totalItemDialog = (precoItemDialog * qtdItemDialog) + (Config.getSomaAdicional(lAdicionais) * qtdItemDialog);
        txtPrecoDialog.setText("R$ " + Config.formatarValor(totalItemDialog));
    }

    //INFLA MENU NA ACTION BAR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        if (Config.modo_operacao.contains("CONSULTA")) {
            menu.findItem(R.id.menuFechaConta).setVisible(false);
            menu.findItem(R.id.menuTotalComanda).setVisible(false);
            menu.findItem(R.id.menuAjuda).setVisible(false);
        } else {
            menu.findItem(R.id.menuFechaConta).setVisible(!Config.comandaAtual.getComanda().equals(""));
            menu.findItem(R.id.menuTotalComanda).setVisible(true);
            menu.findItem(R.id.menuAjuda).setVisible(true);
        }
        return true;
    }

    //verifica se possuí conexão e executa consulta no Web Service
    private void consultaConsumoWS() {
        if (Config.verificaConexao(this)) {
            if (Config.comandaAtual.getComanda().equals(""))
                lerComanda("CONSULTA");
            else
                new Async(getString(R.string.verif_consumo)).execute("CONSULTA");
        } else
            new DialogMessage(this, DialogMessage.TipoMessage.ERROR,
                    getString(R.string.msg_conexao)).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAjuda:
                startActivity(new Intent(this, AjudaPagerActivity.class));
                return true;
            case R.id.menuFechaConta:
                alertaFechamento();
                return true;
            case R.id.menuInfo:
                inicializaInfo();
                return true;
            case R.id.menuTotalComanda:
                consultaConsumoWS();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //EXIBE UMA TOAST PERSONALIZADA
    private void customToast(final int idIcone, String msg) {
        Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 20, 20);
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        ImageView imgInfo = new ImageView(getApplicationContext());
        imgInfo.setImageResource(idIcone);
        //Mudando tamanho do icone
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 60);
        imgInfo.setLayoutParams(imgParams);
        toastLayout.addView(imgInfo, 0);
        toast.show();
    }

    //Executa tarefa assíncrona de conexão
    private class Async extends AsyncTask<String, Void, String> {
        DialogMessage dialog;
        String mensagem;
        List<Item> lItemOnline, lBuscaCod;
        List<ComandaItem> lConsulta;
        FechaConta fechamento;

        public Async(String mensagem) {
            this.mensagem = mensagem;
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is shown before the work starts, and every onPostExecute branch
            // dismisses it.
            dialog = new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.LOAD, mensagem);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String opcao = params[0];
            switch (opcao) {
                case "ENVIA":
                    enviaPedidoWS();
                    break;
                case "CONSULTA":
                    // Any failure of the consumption query becomes null, which onPostExecute
                    // reports as a comanda with no consumption.
                    try {
                        lConsulta = Config.conexaoHttp.getJSONConsultaItens();
                    } catch (Exception e) {
                        lConsulta = null;
                    }
                    break;
                case "FECHAR":
                case "FECHAR_GARCOM":
                    fechamento = fecharContaWS();
                    break;
                case "BUSCA_CODIGO":
                    lBuscaCod = Config.conexaoHttp.getJSONItemCodigo(params[1]);
                    break;
                case "BUSCA_ITENS":
                    lItemOnline = Config.conexaoHttp.getJSONItensGrupo(params[1]);
                    break;
                default:
                    break;
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String opcao) {
            switch (opcao) {
                case "ENVIA":
                    dialog.dismiss();
                    // Success is the literal string "TRUE" in the reply. Only then is the order
                    // cleared. A failed send keeps the order and shows the server's message.
                    if (retornojson.getRetorno().equals("TRUE")) {
                        lItemComanda.clear();
                        lvPedido.setAdapter(null);
                        atualizaTotalPedido();

                        customToast(R.drawable.confirm, getString(R.string.pedido_enviado));

                        // The order is already empty here, so in GARCOM mode onBackPressed exits
                        // without asking.
                        if (Config.modo_operacao.contains("GARCOM"))
                            onBackPressed();
                    } else
                        customToast(R.drawable.delete, getString(R.string.pedido_nao_enviado)
                                + "\n" + "Erro: " + retornojson.getMensagem());
                    break;
                case "FECHAR":
                    dialog.dismiss();
                    // The toast shows the server's message whether or not the closing succeeded.
                    // Only success moves on to FinalizaActivity.
                    if (fechamento.isRetorno()) {
                        Intent intent = new Intent(MainActivity.this, FinalizaActivity.class);
                        startActivity(intent);
                    }
                    customToast(R.drawable.confirm, fechamento.getMensagem());
                    break;
                case "BUSCA_CODIGO":
                    dialog.dismiss();
                    if (lBuscaCod == null || lBuscaCod.size() <= 0)
                        new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.ERROR,
                                "Código não encontrado!").show();
                    else
                        preencheListaItem(lBuscaCod);
                    break;
                case "BUSCA_ITENS":
                    dialog.dismiss();
                    if (lItemOnline == null || lItemOnline.size() <= 0)
                        new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.ERROR,
                                "Item não encontrado!").show();
                    else
                        preencheListaItem(lItemOnline);
                    break;
                case "CONSULTA":
                    dialog.dismiss();
                    if (lConsulta != null)
                        dialogConsulta();
                    else
                        new DialogMessage(MainActivity.this, DialogMessage.TipoMessage.INFO,
                                getString(R.string.comanda_sem_consumo)
                                        + getString(R.string.comanda)
                                        + ": " + Config.comandaAtual.getComanda()).show();
                    break;
                case "FECHAR_GARCOM":
                    dialog.dismiss();
                    // In GARCOM mode a successful closing leaves the screen through onBackPressed,
                    // which exits without asking when the order is empty and asks first otherwise.
                    if (fechamento.isRetorno()) {
                        onBackPressed();
                    }
                    customToast(R.drawable.confirm, fechamento.getMensagem());
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
            // With COMANDA_NO_FINAL set, the comanda is cleared after every task, so the next send
            // or consultation reads it again.
            if (Config.COMANDA_NO_FINAL && Config.comandaAtual != null)
                Config.comandaAtual.setComanda("");
        }

        /**
         * Before serializing, each adicional, pouco and sem entry gets its line's quantity; for
         * example, a line of 2 units with one adicional gives that adicional a quantity of 2. A
         * line adds to the details array only when the first element of its detail array is not
         * null. This runs on the background thread while reading the static order list.
         */
        private void enviaPedidoWS() {
            JSONArray jsonArrayComanda = new JSONArray();
            JSONArray jsonArrayDetalhes = new JSONArray();

            //FOR PARA PROCESSAR TODOS OS ARRAYS DO PEDIDO
            for (int i = 0; i < lItemComanda.size(); i++) {
                //FOR PARA PROCESSAR TODOS OS ARRAYS DO ITEM POR N DE DETALHES
                for (int adc = 0; adc < lItemComanda.get(i).getItemComanda().getListAdicional().size(); adc++) {
                    lItemComanda.get(i).getItemComanda().getListAdicional().get(adc)
                            .setQuantidade(lItemComanda.get(i).getQtdItem());
                }
                for (int p = 0; p < lItemComanda.get(i).getItemComanda().getListPouco().size(); p++) {
                    lItemComanda.get(i).getItemComanda().getListPouco().get(p)
                            .setQuantidade(lItemComanda.get(i).getQtdItem());
                }
                for (int s = 0; s < lItemComanda.get(i).getItemComanda().getListSem().size(); s++) {
                    lItemComanda.get(i).getItemComanda().getListSem().get(s)
                            .setQuantidade(lItemComanda.get(i).getQtdItem());
                }
                //Adiciona na comanda o Objetos que segue a estrutura da Classe Comanda
                jsonArrayComanda.put(lItemComanda.get(i).getJSONComandaItens());
                //Verifica se o item possui detalhes(adicionais, pouco, sem).
                if (!lItemComanda.get(i).getJSONComandaDetalhes().isNull(0)) {
                    jsonArrayDetalhes.put(lItemComanda.get(i).getJSONComandaDetalhes());
                }
            }
            retornojson = Config.conexaoHttp.setEnviarJSONPedido(
                    jsonArrayComanda.toString(), jsonArrayDetalhes.toString());
        }

        //Retorna a conta fechada
        private FechaConta fecharContaWS() {
            if (!Config.IS_DEMO) {
                // The comanda is zero-padded to Config.digitos digits; for example, 4 digits and
                // comanda "12" give "%04d", which yields "0012". An empty people field counts as
                // one person. Demo mode skips the server and reports success.
                String formato = "%0" + Config.digitos + "d";
                int qtdPessoas = strQtdPessoas.isEmpty() ? 1 : Integer.parseInt(strQtdPessoas);
                String codigo = String.format(formato, Integer.valueOf(Config.comandaAtual.getComanda()));

                fechamento = Config.conexaoHttp.getFecharConta(codigo, "", qtdPessoas);
            } else {
                fechamento = new FechaConta();
                fechamento.setMensagem("Comanda encerrada com sucesso.");
                fechamento.setRetorno(true);
            }
            return fechamento;
        }

        //Abrir Dialog Consulta de Consumo
        private void dialogConsulta() {
            dialogItem = new Dialog(MainActivity.this);
            dialogItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogItem.setContentView(R.layout.dialog_consulta);
            dialogItem.getWindow().setLayout((int) Math.round(widthScreen * 0.5),
                    (int) Math.round(heightScreen * 0.9));

            ListView lvConsulta = dialogItem.findViewById(R.id.lvConsulta);
            Button btnVoltarConsulta = dialogItem.findViewById(R.id.btnVoltarConsulta);
            Button btnFecharConta = dialogItem.findViewById(R.id.btnFecharContaConsulta);
            TextView txtConsulta = dialogItem.findViewById(R.id.txtConsulta);
            TextView txtTotalValores = dialogItem.findViewById(R.id.txtTotalValores);
            TextView txtTotalTexto = dialogItem.findViewById(R.id.txtTotalTexto);

            // With COMANDA_NO_FINAL set, the comanda is cleared after each task, so bill closing
            // is not offered from this dialog.
            if (Config.COMANDA_NO_FINAL) {
                btnFecharConta.setVisibility(View.GONE);
            }
            txtConsulta.setText(txtConsulta.getText().toString() + " " + Config.comandaAtual.getComanda());
            txtConsulta.setTypeface(fonte);
            txtTotalTexto.setTypeface(fonte);
            txtTotalValores.setTypeface(fonte);
            btnVoltarConsulta.setTypeface(fonte);
            btnFecharConta.setTypeface(fonte);

            lvConsulta.setAdapter(new AdapterListPedido(MainActivity.this, lConsulta, "CONSULTA"));

            float subtotal = 0;
            for (int i = 0; i < lConsulta.size(); i++) {
                subtotal += lConsulta.get(i).getValor();
                for (int adc = 0; adc < lConsulta.get(i).getItemComanda().getListAdicional().size(); adc++) {
                    subtotal += lConsulta.get(i).getItemComanda().getListAdicional().get(adc).getValor()
                            * lConsulta.get(i).getItemComanda().getListAdicional().get(adc).getQuantidade();
                }
            }
            float taxa = (subtotal / 100) * Config.usuarioLogin.getTaxaServico();
            //MONTAGEM DO TOTAL DA CONSULTA...
            txtTotalValores.setText("R$ " + Config.formatarValor(taxa)
                    + "\n" + "R$ " + Config.formatarValor(subtotal)
                    + "\n" + "R$ " + Config.formatarValor(subtotal + taxa));

            btnVoltarConsulta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogItem.dismiss();
                }
            });
            // Closing the bill from the consultation closes this dialog first, then asks for the
            // number of people.
            btnFecharConta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogItem.dismiss();
                    alertaFechamento();
                }
            });
            dialogItem.show();
        }
    }
}
