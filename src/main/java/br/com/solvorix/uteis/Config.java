/*
 * Holds the app's settings and session state in static fields shared by the whole process, plus
 * number, text and image helpers. Building a Config runs lerConfig, which reads the package
 * version and the default SharedPreferences. It forces fixed demo values when the server name
 * contains DEMONSTRACAO, then creates the shared HTTP connection and deletes the previous database
 * file. overrideConfig writes the static values back under the same keys lerConfig reads, and
 * zeraConfig resets the session fields.
 */
package br.com.solvorix.uteis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import br.com.solvorix.http.ConnectJSONServer;
import br.com.solvorix.model.Adicional;
import br.com.solvorix.model.Comanda;
import br.com.solvorix.model.Login;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class Config implements Serializable {

    private static final long serialVersionUID = 1L;
    public  static int VERSAO_BANCO          = 6;
    /**
     * Built once when the class loads, so with VERSAO_BANCO at 6 this is "Syscook6.db"; changing
     * VERSAO_BANCO later does not change it.
     */
    public  static final String NOME_BANCO   = "Syscook"+VERSAO_BANCO+".db";
    /**
     * Stays 0 until lerConfig reads the package info, and keeps its old value if that lookup
     * fails.
     */
    public  static       int VERSAO          = 0;
    public  static       String NOME_VERSAO  = "";
    public  static Login usuarioLogin = null;
    public  static ConnectJSONServer conexaoHttp = null;
    public  static Comanda comandaAtual = null;
    public  static String servidor = null, webservice = null, msgFinal;
    public  static boolean IS_DEMO = false;
    public  static boolean COMANDA_NO_FINAL = false;
    public  static boolean exibeMesa = false, imgGrupo = true, imgItem = true, animacao = true, montagem = true, digitaQtd = false, buscaCodigoOnline = false, carregaItensOnline = false;
    public  static boolean mesa = false;
    public  static String digitos = "4";
    public  static int cor = Color.parseColor("#3388CC");
    public  static String modo_operacao = "CARDAPIO";
    public  static String camera = "0";
    public  static String descdetalhada = "INGREDIENTES";

    /**
     * Every field is static, so each new instance reloads the same global settings for the whole
     * process.
     */
    public Config(Context context) {
        lerConfig(context);
    }

    /**
     * servidor and webservice are not written here. apply() saves asynchronously, so a read right
     * after may still see the old stored values.
     */
    public static void overrideConfig(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("msg_final", msgFinal);
        editor.putBoolean("exibe_mesa", exibeMesa);
        editor.putBoolean("foto_grupo", imgGrupo);
        editor.putBoolean("foto_produto", imgItem);
        editor.putBoolean("animacao", animacao);
        editor.putBoolean("montagem", montagem);
        editor.putBoolean("digita_qtd", digitaQtd);
        editor.putBoolean("busca_online", buscaCodigoOnline);
        editor.putBoolean("itens_online", carregaItensOnline);
        editor.putString("digitos_comanda", digitos);
        // The mask drops the alpha byte so the string round-trips through Color.parseColor in
        // lerConfig, e.g. 0xFF3388CC is stored as "#3388CC".
        editor.putString("cor", String.format("#%06X", (0xFFFFFF & cor)));
        editor.putString("modo_operacao", modo_operacao);
        editor.putString("camera", camera);
        editor.putString("descdetalhada", descdetalhada);
        editor.apply();
    }

    private void lerConfig(Context context) {
        try {
            // VERSAO must be set before dropDatabaseOld runs at the end of this method, because it
            // picks the file to delete by this value.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VERSAO = pInfo.versionCode;
            NOME_VERSAO = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        servidor = preferences.getString("servidor", "DEMONSTRACAO");
        webservice = preferences.getString("webservice", "wssyscook");
        IS_DEMO = false;
        COMANDA_NO_FINAL = false;

        // A substring match, so any server name that contains DEMONSTRACAO, including the default,
        // gets these fixed values and ignores the stored preferences.
        if(servidor.contains("DEMONSTRACAO")) {
            IS_DEMO = true;
            exibeMesa = false;
            imgGrupo = true;
            imgItem = true;
            animacao = true;
            montagem = true;
            digitaQtd = false;
            buscaCodigoOnline = false;
            carregaItensOnline = false;
            msgFinal = "Muito Obrigado! Volte Sempre!";
            digitos = "4";
            cor = Color.parseColor("#3388CC");
            modo_operacao = "CARDAPIO";
            camera = "0";
            descdetalhada = "INGREDIENTES";
        } else {
            msgFinal = preferences.getString("msg_final","Muito Obrigado! Volte Sempre!");
            exibeMesa = preferences.getBoolean("exibe_mesa", false);
            imgGrupo = preferences.getBoolean("foto_grupo", true);
            imgItem = preferences.getBoolean("foto_produto", true);
            animacao = preferences.getBoolean("animacao", true);
            montagem = preferences.getBoolean("montagem", true);
            digitaQtd = preferences.getBoolean("digita_qtd", false);
            buscaCodigoOnline = preferences.getBoolean("busca_online", false);
            carregaItensOnline = preferences.getBoolean("itens_online", false);
            digitos = preferences.getString("digitos_comanda", "4");
            cor = Color.parseColor(preferences.getString("cor", "#3388CC"));
            modo_operacao = preferences.getString("modo_operacao", "CARDAPIO");
            camera = preferences.getString("camera", "0");
            descdetalhada = preferences.getString("descdetalhada", "INGREDIENTES");
        }

        // Created only after servidor and webservice are read, so the connection uses the values
        // just loaded.
        conexaoHttp = new ConnectJSONServer(servidor, webservice, context);
        dropDatabaseOld(context);
    }

    public static void zeraConfig() {
        usuarioLogin = null;
        comandaAtual = null;
        servidor = null;
        webservice = null;
        msgFinal = null;
        exibeMesa = false;
        imgGrupo = true;
        imgItem = true;
        mesa = false;
        animacao = true;
        montagem = true;
        digitaQtd = false;
        buscaCodigoOnline = false;
        carregaItensOnline = false;
        cor = Color.parseColor("#3388CC");
        modo_operacao = "CARDAPIO";
        camera = "0";
        descdetalhada = "INGREDIENTES";
    }

    public void setIdioma(Context context, String idioma) {
        Locale loc = new Locale(idioma);
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds getValorTotal of selected entries only, so an empty list or one with nothing selected
     * gives 0.
     */
    public static float getSomaAdicional(List<Adicional> adicional) {
        float soma = 0;
        for(int i=0; i<adicional.size(); i++) {
            if (adicional.get(i).isSelected()) {
                soma = soma + adicional.get(i).getValorTotal();
            }
        }
        return soma;
    }

    public static boolean verificaConexao(Context context) {
        boolean conectado;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected only when an active network exists and reports both available and
        // connected.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    // Drops a trailing ".0" when the remaining value is an integer
    public static String intOrFloat(String value) {
        // Starts as the input, so values that fail the integer check come back unchanged, e.g.
        // "3.0" becomes "3" while "3.5" and "abc" stay as given. A null input throws inside the
        // try and comes back as null.
        String number = value;
        try {
            String semDecimal = value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
            Integer.parseInt(semDecimal);
            number = semDecimal;
        } catch (Exception e) {

        }
        return number;
    }

    public static boolean inteiro(float number) {
        // The cast truncates toward zero, so 2.0f gives true and 2.5f gives false.
        return (int)number == number;
    }

    public static String formatarValor(float number) {
        return formatarNum(number, 2);
    }

    public static String formatarQtd(float number) {
        return formatarNum(number, 3);
    }

    public static String formatarNum(float number, int casas) {
        // Zero skips DecimalFormat and gets a literal string, e.g. casas 2 gives "0,00".
        if(number == 0) return Config.padRight("0,", '0', (casas+2));
        try {
            // casas 2 gives the pattern "0.00" and casas 3 gives "0.000". DecimalFormat prints the
            // separators of the default locale, which setIdioma can change.
            String pattern = Config.padRight("0.", '0', (casas+2));
            DecimalFormat format = new DecimalFormat(pattern);
            // Half-even rounding sends ties to the even digit, e.g. 1.125 with two places prints
            // as 1.12.
            format.setRoundingMode(RoundingMode.HALF_EVEN);
            return format.format(number);
        } catch (Exception e) {
            // Any formatting failure returns null, so callers must handle a null result.
            return null;
        }
    }

    public static String padRight(String text, char appendChar, int length) {
        // Left-justifies text to length and then turns every space into appendChar, so spaces
        // already inside text are replaced too. Text longer than length is not cut.
        return String.format("%-"+length+ "s", text).replace(' ', appendChar);
    }

    public static String padLeft(String text, char appendChar, int length) {
        // Right-justifies instead, so the fill goes on the left, e.g. ("7", '0', 3) gives "007".
        return String.format("%"+length+ "s", text).replace(' ', appendChar);
    }

    public static String BitmapToString(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT in the next
            // step inserts line breaks into the encoded text.
            bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
            byte [] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.getMessage();
            // Any exception, for example a null bitmap, gives null.
            return null;
        }
    }

    public static Bitmap StringToBitmap(String encodedString) {
        try {
            byte [] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, and bad
            // Base64 input is caught below and also gives null.
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private void dropDatabaseOld(Context context) {
        try {
            // For these two version codes the unversioned "Syscook.db" is deleted. Any other code
            // deletes the file one schema version back, "Syscook5.db" while VERSAO_BANCO is 6.
            if(VERSAO == 10105) {
                context.deleteDatabase("Syscook" + ".db");
            }else if(VERSAO == 10107) {
                context.deleteDatabase("Syscook" + ".db");
            } else {
                context.deleteDatabase("Syscook" + (VERSAO_BANCO-1) + ".db");
            }
        } catch (Exception e) {
            Log.e("DATABASE", "ERRO DROP DATABASE v"+VERSAO+"\n"+e.getMessage());
        }
    }

}
