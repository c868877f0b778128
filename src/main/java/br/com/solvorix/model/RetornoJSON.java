package br.com.solvorix.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply record of Gravar_Comanda. retorno holds the server's text, "TRUE" when the order was
 * recorded, and mensagem the reason when it was not.
 */
public class RetornoJSON {

    private String retorno = "", mensagem = "";

    public String getRetorno() {
        return retorno;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void getObjectJSON(JSONObject obj) {
        try {
            retorno = obj.getString("Retorno");
            mensagem = obj.getString("Mensagem");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
