/*
 * Runs the sign-in screen: the user types user, password, comanda and mesa, and a background task
 * loads the web-service settings, checks the fields, signs in (or takes demo data), downloads the
 * menu tables and looks up the comanda before MainActivity opens. The steps pass results through
 * static fields on Config (usuarioLogin, comandaAtual, modo_operacao, IS_DEMO), which the
 * background task writes and the screen then reads. Extra actions hang off the image views:
 * changing the stored logo, and, once validaAdm accepts the typed credentials, the settings screen
 * and a dialog that deletes local tables. onResume reloads the logo, colour and field visibility
 * each time the screen returns, then asks for camera permission.
 */
package br.com.solvorix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.solvorix.db.AdicionalDB;
import br.com.solvorix.db.GrupoDB;
import br.com.solvorix.db.ItemDB;
import br.com.solvorix.db.LoginDB;
import br.com.solvorix.db.LogoDB;
import br.com.solvorix.db.PoucoDB;
import br.com.solvorix.db.SemDB;
import br.com.solvorix.db.SyncDB;
import br.com.solvorix.demo.PreencheDemo;
import br.com.solvorix.dialog.DialogMessage;
import br.com.solvorix.model.Comanda;
import br.com.solvorix.uteis.Config;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Implements PermissionCallbacks because onRequestPermissionsResult passes this object to
 * EasyPermissions, which then reports the outcome through onPermissionsGranted or
 * onPermissionsDenied.
 */
public class LoginActivity extends Activity implements EasyPermissions.PermissionCallbacks{

    /**
     * Read only in Async.onPostExecute after a login with no errors: true shows the language
     * dialog, false sets Portuguese and goes straight on.
     */
    boolean boolIdiomas = false;
    /**
     * Passed to startActivityForResult for the image picker and matched again in onActivityResult.
     */
    int REQUEST_CODE_LOGO = 0;
    Button btnLogin, btnLimparSenha;
    ImageView imgConfig, imgConfigWs, imgFunc, imgLogo;
    EditText edtUsuario, edtSenha, edtComanda, edtMesa;
    Dialog dialogIdiomas;
    Config config;
    /**
     * Identifies the camera request made through EasyPermissions.
     */
    int REQUEST_CODE_CAMERA = 183;
    /**
     * Set on the first camera denial; once true, neither onResume nor onPermissionsDenied asks
     * again.
     */
    boolean cameraNegada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getActionBar().hide();
        // Created once here so onResume can close it if it was left open.
        dialogIdiomas = new Dialog(this);
        config = new Config(getBaseContext());
        // Must run before the listeners below, which use the view fields it fills.
        inicializaComponentes();

        // When the launcher starts this screen while the app already has a task open, this new
        // copy finishes at once and the existing task comes forward. It returns before any
        // listener is attached.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Tapping the logo offers three choices: pick an image, do nothing, or go back to the
        // built-in drawable.
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation fadeIn = AnimationUtils.loadAnimation(imgLogo.getContext(), R.anim.alpha);
                imgLogo.startAnimation(fadeIn);

                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("Alterar Logo");
                builder.setMessage("Alteração do logo da empresa.");
                builder.setPositiveButton("Procurar... ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The chosen image comes back to onActivityResult under REQUEST_CODE_LOGO.
                        startActivityForResult(Intent.createChooser(intent,"Selecione o Logo"),REQUEST_CODE_LOGO);
                    }
                });
                builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setNeutralButton("Logo Acmetec", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The built-in logo is encoded as a string and stored. insert is tried
                        // first, and when it reports failure the stored logo is replaced through
                        // update.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unitak_branco);
                        LogoDB logoDB = new LogoDB(getBaseContext());
                        if (!logoDB.insert(Config.BitmapToString(bitmap))) {
                            logoDB.update(Config.BitmapToString(bitmap));
                        }
                        imgLogo.setImageBitmap(bitmap);
                    }
                });
                builder.show();
            }
        });
        this.imgConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validaAdm reads the login fields, so the admin name and password must be typed
                // there before tapping this icon.
                if(validaAdm()){
                    Intent intent = new Intent(LoginActivity.this, ConfigActivity.class);
                    startActivity(intent);
                    onDestroy();
                }else{
                    Toast.makeText(LoginActivity.this, "Usuário inválido para configurações.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.imgConfigWs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument contains "CONFIG", so the task only loads the web-service settings,
                // and its onPostExecute calls onResume to apply them.
                new Async("Aguarde...", "Carregando configurações...").execute("CONFIG");
            }
        });
        this.imgFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validaAdm()){
                    // The fields are cleared after opening the dialog so the admin credentials do
                    // not stay on screen.
                    inicializaDialog();
                    limpaCampos();
                }else{
                    Toast.makeText(LoginActivity.this, "Usuário inválido para manutenção.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.btnLimparSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from deleteAll is dropped, and the fields are cleared either way.
                try {
                    LoginDB loginDB = new LoginDB(getBaseContext());
                    loginDB.deleteAll();
                }catch (Exception e){

                }
                limpaCampos();
            }
        });
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The connection is checked first. The empty argument selects the LOGIN branch
                    // of Async because it does not contain "CONFIG".
                    if (Config.verificaConexao(LoginActivity.this)) {
                        new Async("Aguarde ...", "Validando acesso e carregando dados ...").execute("");
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.msg_conexao), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears all four fields and moves focus back to the user field. exibeCampos calls it before
     * carregaUsuario refills any saved user.
     */
    public void limpaCampos(){
        edtUsuario.setText("");
        edtSenha.setText("");
        edtComanda.setText("");
        edtMesa.setText("");
        edtUsuario.requestFocus();
    }

    /**
     * Left empty so the back key does nothing and the login screen cannot be left that way.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK and a non-null data URI is used; a cancelled pick
        // leaves the current logo.
        if(requestCode == REQUEST_CODE_LOGO){
            if(resultCode == RESULT_OK){
                if(data !=null){
                    if(data.getData() !=null){
                        try{
                            Uri uri = data.getData();
                            // Loads the full image from the content resolver. On IOException the
                            // trace is printed and neither the view nor the store changes.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                            imgLogo.setImageBitmap(bitmap);
                            String log = Config.BitmapToString(bitmap);
                            LogoDB logoDB = new LogoDB(getBaseContext());
                            // Same insert-then-update pattern as the built-in logo choice, here
                            // with the decoded picked image.
                            if(!logoDB.insert(log)){
                                logoDB.update(log);
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens MainActivity only when alertaComandaVazia returns false. When it returns true, the
     * dialog it showed decides whether MainActivity opens.
     */
    private void intentMain(){
        if(!alertaComandaVazia()){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The user name is lower-cased before the check, so any mix of upper and lower case is
     * accepted. The password depends on the device's current date, so it changes every day.
     */
    private boolean validaAdm(){
        String usuario = edtUsuario.getText().toString().toLowerCase();
        String senha = edtSenha.getText().toString();
        // "dd" and "MM" give zero-padded text; Integer.valueOf drops the padding, so day "05"
        // becomes 5 and contributes 15 after times three.
        Integer dia = Integer.valueOf(DateFormat.format("dd", System.currentTimeMillis()).toString());
        Integer mes = Integer.valueOf(DateFormat.format("MM", System.currentTimeMillis()).toString());
        // Admin password: day*3 followed by month*3, concatenated as text
        String senhaAdm = "" + dia*3 + mes*3;
        return usuario.equals("acmetec") && senha.equals(senhaAdm);
    }

    @Override
    protected void onResume() {
        // Runs again after the CONFIG task, because its onPostExecute calls onResume, so the logo,
        // colour and field visibility below reflect newly loaded settings.
        config = new Config(getBaseContext());
        setLogo();
        setColor();

        if(dialogIdiomas.isShowing()) dialogIdiomas.dismiss();
        exibeCampos();
        super.onResume();
        // Asks again on every return to the screen until a denial has set cameraNegada.
        if (!cameraNegada) askCameraPermission();
    }

    /**
     * Both comanda and mesa are shown first and then hidden by the rules: CONSULTA mode hides
     * both, and exibeMesa false hides mesa. In demo mode the fields are filled with demo values,
     * which override anything carregaUsuario loaded.
     */
    private void exibeCampos(){
        edtComanda.setVisibility(View.VISIBLE);
        edtMesa.setVisibility(View.VISIBLE);
        limpaCampos();
        carregaUsuario();
        if (Config.modo_operacao.contains("CONSULTA")) {
            edtComanda.setVisibility(View.GONE);
            edtMesa.setVisibility(View.GONE);
        }
        if (!Config.exibeMesa) {
            edtMesa.setVisibility(View.GONE);
        }
        if (Config.IS_DEMO){
            alertaDemo();
            edtUsuario.setText("Acmetec");
            edtSenha.setText("11");
            edtComanda.setText("300");
            edtComanda.requestFocus();
        }
    }

    /**
     * OK only closes the dialog; the second button opens the site in a browser through ACTION_VIEW
     * and then closes it.
     */
    private void alertaDemo(){
        final DialogMessage dialog = new DialogMessage(this, DialogMessage.TipoMessage.INFO, "BEM VINDO!\n\nO aplicativo está com configuração padrão para testes e demonstração. Somente clique no botão 'LOGIN' e faça os testes.\n\nA versão completa do aplicativo depende do sistema Syscook.\n\nPara mais informações visite nosso site ou entre em contato com nossos consultores.\n\n- - - www.acmetec.example - - -", "OK", "NOSSO SITE");
        dialog.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });
        dialog.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.acmetec.example/syscook.html"));
                startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the comanda field is visible and empty, after showing a yes/no
     * dialog. A hidden field, as in CONSULTA mode, returns false at once.
     */
    private boolean alertaComandaVazia() {
        if (edtComanda.getVisibility() == View.VISIBLE && edtComanda.getText().toString().equals("")) {
            final DialogMessage dialog = new DialogMessage(this, DialogMessage.TipoMessage.INFO, "O campo da COMANDA está vazio!\n" +
                    "Deseja continuar e preencher a comanda no final do pedido?", "SIM", "NÃO");
            dialog.btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(LoginActivity.this, "Preencha o campo com a Comanda!", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            dialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "SIM" builds a placeholder comanda with id 1, an empty number, the typed
                    // mesa and consumo and limite of 1000. COMANDA_NO_FINAL marks that the comanda
                    // is to be filled in at the end of the order.
                    Comanda c = new Comanda();
                    c.setIdcomanda(1L);
                    c.setComanda("");
                    c.setMesa(edtMesa.getText().toString());
                    c.setFechamento("Não");
                    c.setBloqueio("Não");
                    c.setConsumo(1000.00f);
                    c.setLimite(1000.00f);
                    Config.comandaAtual = c;
                    Config.COMANDA_NO_FINAL = true;

                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(i);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Only GARCOM mode restores a saved login. selectUser gives user at index 0 and password at
     * index 1, or null when nothing is stored.
     */
    private void carregaUsuario() {
        if (Config.modo_operacao.contains("GARCOM")) {
            LoginDB loginDB = new LoginDB(getBaseContext());
            String[] user = loginDB.selectUser();
            if(user == null){
                limpaCampos();
            }else{
                edtUsuario.setText(user[0]);
                edtSenha.setText(user[1]);
                edtComanda.requestFocus();
            }
        }
    }

    /**
     * A stored logo string is decoded back to a bitmap; with none stored the built-in drawable is
     * shown.
     */
    private void setLogo() {
        LogoDB logoDB = new LogoDB(getBaseContext());
        String logo = logoDB.selectLogo();
        if(logo==null){
            imgLogo.setImageResource(R.drawable.unitak_branco);
        }else{
            Bitmap bitmap = Config.StringToBitmap(logo);
            imgLogo.setImageBitmap(bitmap);
        }
    }

    /**
     * Like validaCampos, login, validaComanda and atualizaDB, it returns an empty string on
     * success and an error text otherwise, so doInBackground can join the results and test for "".
     */
    private String getConfig(){
        String msg = "";
        if(!Config.conexaoHttp.getWsConfig()) msg += "Não foi possível carregar as configurações.";
        return msg;
    }

    private String validaCampos(){
        String msg = "";
        // The comanda/mesa message is added only when both fields are visible and both are empty.
        // For example, with mesa hidden and comanda empty no message is added, and
        // alertaComandaVazia deals with it after login.
        if(edtUsuario.getText().toString().equals("") || edtSenha.getText().toString().equals("")) msg += "Preencha Usuário e Senha!";
        if (edtComanda.getText().toString().equals("") && edtComanda.getVisibility() == View.VISIBLE &&
                edtMesa.getText().toString().equals("") && edtMesa.getVisibility() == View.VISIBLE) msg += "\nPreencha Comanda ou Mesa!";
        return msg;
    }

    /**
     * Demo mode takes the user from PreencheDemo; otherwise the web service checks the typed
     * credentials. A non-null Config.usuarioLogin is success, and in GARCOM mode the credentials
     * are then saved for carregaUsuario.
     */
    private String login(){
        if (Config.IS_DEMO) Config.usuarioLogin = new PreencheDemo(getBaseContext()).getUsuario();
        else Config.usuarioLogin = Config.conexaoHttp.getWsLogin(edtUsuario.getText().toString(), edtSenha.getText().toString());
        if (Config.usuarioLogin != null) {
            if (Config.modo_operacao.contains("GARCOM")) salvaLogin();
            return "";
        }
        return "Usuário e/ou senha inválido!";
    }

    /**
     * Stores the user name returned by the server with the typed password. It inserts when nothing
     * is stored, and otherwise updates only when selectLogin says the stored pair differs.
     */
    private void salvaLogin(){
        LoginDB loginDB = new LoginDB(getBaseContext());
        if(loginDB.selectUser() == null){
            loginDB.insert(Config.usuarioLogin.getUserName(), edtSenha.getText().toString());
        }else{
            if(!loginDB.selectLogin(Config.usuarioLogin.getUserName(),edtSenha.getText().toString())){
                loginDB.update(Config.usuarioLogin.getUserName(),edtSenha.getText().toString());
            }
        }
    }

    /**
     * In demo mode the comanda comes from PreencheDemo. Otherwise the lookup runs only with a
     * typed comanda and a signed-in user, and its result is read back through Config.comandaAtual.
     * An empty comanda adds no message here.
     */
    private String validaComanda(){
        String msg = "";
        if (Config.IS_DEMO) Config.comandaAtual = new PreencheDemo(getBaseContext()).getComanda();
        else {
            if (!edtComanda.getText().toString().equals("") && Config.usuarioLogin != null) {
                Config.conexaoHttp.getJSONComanda(edtComanda.getText().toString());
                if (Config.comandaAtual != null) {
                    // A comanda marked "Sim" for fechamento is rejected. Otherwise the typed mesa
                    // is copied onto it.
                    if (Config.comandaAtual.getFechamento().equals("Sim")) {
                        msg = "Comanda em Fechamento no Caixa";
                    }else Config.comandaAtual.setMesa(edtMesa.getText().toString());
                } else msg = "Comanda não encontrada!";
            }
        }
        return msg;
    }

    /**
     * Demo mode skips the download. All four sync calls run even if an earlier one fails, and each
     * failed part adds its own line to the message.
     */
    private String atualizaDB(){
        if (Config.IS_DEMO) return "";
        else{
            String msg = "";
            SyncDB sync = new SyncDB();
            boolean saveG = sync.atualizaGrupo(getBaseContext());
            boolean saveI = sync.atualizaItem(getBaseContext());
            boolean saveA = sync.atualizaAdicional(getBaseContext());
            boolean saveD = sync.atualizaDetalhes(getBaseContext());
            if(!(saveG && saveI && saveA && saveD)){
                if(!saveG) msg += "Erro no download dos Grupos!\n";
                if(!saveI) msg += "Erro no download dos Itens!\n";
                if(!saveA) msg += "Erro no download dos Adicionais!\n";
                if(!saveD) msg += "Erro no download dos Detalhes!";
            }
            return msg;
        }
    }

    /**
     * Each button deletes its tables and shows a toast. On an exception it shows the error and
     * returns, so the success toast does not appear.
     */
    private void inicializaDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_funcoes);
        dialog.setTitle("FUNÇÕES ESPECIAIS");

        final Button btnGrupos = dialog.findViewById(R.id.btnDeleteGrupos);
        final Button btnItens = dialog.findViewById(R.id.btnDeleteItens);
        final Button btnDetalhes = dialog.findViewById(R.id.btnDeleteDetalhes);
        final Button btnTudo = dialog.findViewById(R.id.btnDeletaTudo);

        btnGrupos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrupoDB grupoDB = new GrupoDB(getBaseContext());
                try {
                    grupoDB.deleteAll();
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Erro ao excluir Grupos.\nDetlahes: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, "Grupos excluídos com sucesso", Toast.LENGTH_SHORT).show();
            }
        });
        btnItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemDB itemDB = new ItemDB(getBaseContext());
                try {
                    itemDB.deleteAll();
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Erro ao excluir Itens.\nDetlahes: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, "Itens excluídos com sucesso", Toast.LENGTH_SHORT).show();
            }
        });
        btnDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdicionalDB adicionalDB = new AdicionalDB(getBaseContext());
                PoucoDB poucoDB = new PoucoDB(getBaseContext());
                SemDB semDB = new SemDB(getBaseContext());
                // The three deletes run in order; if one throws, the ones after it are skipped.
                try {
                    adicionalDB.deleteAll();
                    poucoDB.deleteAll();
                    semDB.deleteAll();
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Erro ao excluir Detalhes.\nDetlahes: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, "Detalhes excluídos com sucesso", Toast.LENGTH_SHORT).show();
            }
        });
        btnTudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncDB sync = new SyncDB();
                try {
                    sync.deleteAll(getBaseContext());
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Erro ao excluir dados.\nDetlahes: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, "Dados excluídos com sucesso", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * The three buttons start fully transparent. Each sets its language, closes the dialog, starts
     * a new login task and calls intentMain straight after starting it, not from the task's
     * completion. The Portuguese button passes "LOGIN" and the others pass "", and both take the
     * LOGIN branch because neither contains "CONFIG".
     */
    private void inicializaDialogIdiomas() {
        dialogIdiomas.setContentView(R.layout.dialog_idiomas);
        dialogIdiomas.setTitle("SELECIONE O IDIOMA");

        Button btnPortugues = dialogIdiomas.findViewById(R.id.btnPortugues);
        Button btnEspanhol = dialogIdiomas.findViewById(R.id.btnEspanhol);
        Button btnIngles = dialogIdiomas.findViewById(R.id.btnIngles);
        btnPortugues.setAlpha(0f);
        btnEspanhol.setAlpha(0f);
        btnIngles.setAlpha(0f);

        btnPortugues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.setIdioma(getBaseContext(), "pt");
                dialogIdiomas.dismiss();
                new Async("Aguarde ...", "Validando acesso e carregando dados ...").execute("LOGIN");
                intentMain();
            }
        });
        btnEspanhol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.setIdioma(getBaseContext(), "es");
                dialogIdiomas.dismiss();
                new Async("Aguarde ...", "Validando acesso e carregando dados ...").execute("");
                intentMain();
            }
        });
        btnIngles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.setIdioma(getBaseContext(), "en");
                dialogIdiomas.dismiss();
                new Async("Aguarde ...", "Validando acesso e carregando dados ...").execute("");
                intentMain();
            }
        });
        dialogIdiomas.show();
    }

    private void inicializaComponentes() {
        edtUsuario = findViewById(R.id.edtUsuario);
        edtSenha = findViewById(R.id.edtSenha);
        edtComanda = findViewById(R.id.edtComanda);
        edtMesa = findViewById(R.id.edtMesa);
        btnLogin = findViewById(R.id.btnLogin);
        btnLimparSenha = findViewById(R.id.btnLimparSenha);
        imgConfig = findViewById(R.id.imgConfig);
        imgConfigWs = findViewById(R.id.imgConfigWs);
        imgFunc = findViewById(R.id.imgFunc);
        imgLogo = findViewById(R.id.imgLogo);

        // The font from the assets is applied to the four text fields and the two buttons; the
        // image views keep their defaults.
        Typeface syscookFont = Typeface.createFromAsset(this.getAssets(), "fonts/syscook.ttf");
        this.edtUsuario.setTypeface(syscookFont);
        this.edtSenha.setTypeface(syscookFont);
        this.edtComanda.setTypeface(syscookFont);
        this.edtMesa.setTypeface(syscookFont);
        this.btnLogin.setTypeface(syscookFont);
        this.btnLimparSenha.setTypeface(syscookFont);
    }

    /**
     * Paints the login layout with the colour held in Config.cor.
     */
    private void setColor() {
        RelativeLayout telaLogin = findViewById(R.id.telaLogin);
        telaLogin.setBackgroundColor(Config.cor);
    }

    /**
     * operacao starts as "LOGIN", is set again in doInBackground and is read in onPostExecute,
     * which AsyncTask runs on the UI thread after doInBackground ends. The loading dialog shows
     * mensagem.
     */
    private class Async extends AsyncTask<String, Void, String> {
        DialogMessage dialog;
        String titulo, mensagem, operacao = "LOGIN";

        public Async(String titulo, String mensagem) {
            this.titulo = titulo;
            this.mensagem = mensagem;
        }

        @Override
        protected void onPreExecute() {
            dialog = new DialogMessage(LoginActivity.this, DialogMessage.TipoMessage.LOAD, this.mensagem);
            dialog.show();
        }

        /**
         * In the LOGIN branch the result of getConfig is discarded, so failing to load settings
         * does not stop a login. Login runs only when validaCampos found nothing, and the download
         * and comanda lookup run only after a user was set. For example, a valid user with a
         * failed item download and an unknown comanda returns "Erro no download dos
         * Itens!\nComanda não encontrada!".
         */
        @Override
        protected String doInBackground(String... strings) {
            String msg = "";
            if (strings[0].contains("CONFIG")) {
                operacao = "CONFIG";
                msg += getConfig();
            } else {
                operacao = "LOGIN";
                getConfig();
                msg += validaCampos();
                if (msg.equals("")) {
                    msg += login();
                    if (Config.usuarioLogin != null) {
                        msg += atualizaDB();
                        msg += validaComanda();
                    }
                }
            }
            return msg;
        }

        /**
         * CONFIG reruns onResume to apply the new settings. LOGIN shows any collected message as a
         * long toast, or, when there is none, goes on to the language dialog or to intentMain.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if(operacao.equals("CONFIG")) onResume();
            else{
                if (!s.equals(""))
                    Toast.makeText(LoginActivity.this, s, Toast.LENGTH_LONG).show();
                else {
                    if (boolIdiomas) {
                        inicializaDialogIdiomas();
                    } else {
                        config.setIdioma(getBaseContext(), "pt");
                        intentMain();
                    }
                }
            }
        }
    }

    /**
     * Asks for the camera through EasyPermissions, which shows the rationale with Ok and Cancelar
     * buttons when the system asks for one.
     */
    private void askCameraPermission() {
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA)
                        .setRationale("A permissão de uso de câmera é necessária para que o aplicativo funcione corretamente.")
                        .setPositiveButtonText("Ok")
                        .setNegativeButtonText("Cancelar")
                        .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result to EasyPermissions with this makes it call onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A granted camera needs nothing more on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial asks once more, with the rationale; after that this screen asks no more.
        if (!cameraNegada) {
            cameraNegada = true;
            askCameraPermission();
        }
    }
}
