/*
 * Performs a blocking HTTP request and parses the whole response body as JSON. The public Get
 * methods call ReaderBuffer, which opens the stream through getStream (GET, or POST with a
 * form-encoded body written by WriterBuffer), reads it as UTF-8 text and hands it to ParserArray
 * or ParserObject. No error reaches callers: each one is logged and the result becomes null,
 * because ReaderBuffer returns the exception text, which neither parser accepts.
 */
package br.com.solvorix.http;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONServer {
    public JSONObject GetJSONObject(String url, String mode, String[] parametro, String[] valor) {
        return ParserObject(ReaderBuffer(url, mode, parametro, valor));
    }

    public JSONObject GetJSONObject(String url, String mode) {
        return ParserObject(ReaderBuffer(url, mode, null, null));
    }

    public JSONArray GetJSONArray(String url, String mode, String[] parametro, String[] valores) {
        return ParserArray(ReaderBuffer(url, mode, parametro, valores));
    }

    public JSONArray GetJSONArray(String url, String mode) {
        return ParserArray(ReaderBuffer(url, mode, null, null));
    }

    private InputStream getStream(String url, String mode, String[] parametro, String[] valores) {
        InputStream is;

        // An unrecognised mode returns null, which makes the InputStreamReader in ReaderBuffer
        // throw, so it ends as a null JSON result.
        switch (mode) {
            case "GET":
                is = httpGET(url);
                break;
            case "POST":
                is = httpPOST(url, parametro, valores);
                break;
            default:
                return null;
        }
        return is;
    }

    private InputStream httpGET(String url) {
        // Download JSON data from URL
        try {
            URL aurl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) aurl.openConnection();
            conn.setRequestMethod("GET");

            conn.connect();
            return conn.getInputStream();
        } catch (Exception e) {
            Log.e("Connection GET Error", "Details: " + e.getMessage());
            return null;
        }
    }

    private InputStream httpPOST(String url, String[] parametro, String[] valores) {
        try {
            URL aurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aurl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            if (parametro != null && valores != null) {
                // The body is written before connect; opening the output stream already connects,
                // so the later connect call has no further effect.
                WriterBuffer(conn.getOutputStream(), parametro, valores);
            }

            conn.connect();

            // A non-success HTTP status makes getInputStream throw, so the caller receives null.
            return conn.getInputStream();
        } catch (Exception e) {
            Log.e("Connection POST Error", "Details: " + e.getMessage().toString());
            return null;
        }
    }

    private void WriterBuffer(OutputStream ous, String[] parametro, String[] valores) {
        try {
            String dadosJSON;

            Uri.Builder builder = new Uri.Builder();

            for (int i = 0; i < parametro.length; i++) {
                // Names and values are paired by index; the loop runs over parametro, so valores
                // must be at least as long.
                builder.appendQueryParameter(parametro[i], valores[i]);
            }

            // The builder percent-encodes each pair, giving a body such as user=a&senha=b.
            dadosJSON = builder.build().getEncodedQuery();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ous, "UTF-8"));
            writer.write(dadosJSON);
            writer.flush();
            writer.close();
            ous.close();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error writing values " + e.toString());
        }
    }

    private String ReaderBuffer(String url, String mode, String[] parametro, String[] valores) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getStream(url, mode, parametro, valores), "UTF-8"));

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are normalised to "\n", which JSON parsing treats as whitespace.
                sb.append(line + "\n");
            }
            reader.close();

            return sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.getMessage());
            // Returning the exception text instead of null keeps parsing from receiving null; the
            // parse then fails and is logged.
            return e.toString();
        }
    }

    private JSONArray ParserArray(String data) {
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(data);
        } catch (JSONException e) {
            Log.e("JSONArray Error", "Details: " + e.getMessage());
        }
        return jArray;
    }

    private JSONObject ParserObject(String data) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("JSONObject Error", "Details: " + e.getMessage()); // EXIBIR
            // O ERRO
        }
        return jObject;
    }
}
