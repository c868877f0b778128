package br.com.solvorix;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the web service's stand-in, stubs/servidor.py, on a free port of this machine, its data
 * file's settings changed where a test asks (pairs of key and value), and points the app's own
 * servidor setting at it.
 */
final class Servidor {

    final Process processo;
    final int porta;

    private Servidor(Process processo, int porta) {
        this.processo = processo;
        this.porta = porta;
    }

    static Servidor inicia(String... config) throws Exception {
        JSONObject dados = new JSONObject(new String(Files.readAllBytes(new File("stubs/dados.json").toPath()),
                StandardCharsets.UTF_8));
        // Arguments come as key, value pairs: ("modo_operacao", "CARDAPIO") overrides that one
        // entry of the data's config object. An odd count throws on the last key.
        for (int i = 0; i < config.length; i += 2) dados.getJSONObject("config").put(config[i], config[i + 1]);
        File arquivo = File.createTempFile("dados", ".json");
        arquivo.deleteOnExit();
        Files.write(arquivo.toPath(), dados.toString().getBytes(StandardCharsets.UTF_8));

        int porta;
        // Port 0 makes the system choose a free port. The socket is closed again at once so the
        // script can bind that port.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        Process p = new ProcessBuilder("python3", "stubs/servidor.py", "" + porta, arquivo.getPath())
                .redirectErrorStream(true).start();
        // Reads one line of the script's output, errors included through redirectErrorStream. The
        // method therefore returns only after the script has printed something.
        new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)).readLine();
        // commit writes synchronously, so the setting is in place before the caller's next step.
        preferencias().edit().putString("servidor", "127.0.0.1:" + porta).commit();
        return new Servidor(p, porta);
    }

    static SharedPreferences preferencias() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Calls a method of the stand-in directly, as another tablet or the cashier would. */
    JSONArray chama(String metodo, String... parametros) throws Exception {
        // Every call starts with the Pin field. Values are form-encoded; keys go in as written.
        StringBuilder corpo = new StringBuilder("Pin=4321");
        for (int i = 0; i < parametros.length; i += 2)
            corpo.append('&').append(parametros[i]).append('=').append(URLEncoder.encode(parametros[i + 1], "UTF-8"));
        HttpURLConnection conexao = (HttpURLConnection) new URL("http://127.0.0.1:" + porta
                + "/wssyscook/service.asmx/" + metodo).openConnection();
        conexao.setDoOutput(true);
        conexao.getOutputStream().write(corpo.toString().getBytes(StandardCharsets.UTF_8));
        // The body is parsed as a JSON array; an error status makes getInputStream throw instead.
        try (InputStream resposta = conexao.getInputStream()) {
            return new JSONArray(new String(resposta.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    void para() {
        processo.destroy();
    }
}
