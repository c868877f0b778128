package br.com.solvorix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solvorix.uteis.Config;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: waits for the app's AsyncTasks and walks its screens as a user would. */
final class Tela {

    private Tela() {
    }

    /** Clears what the app keeps in static fields between screens, as a new process would. */
    static void limpa() {
        MainActivity.lItemComanda.clear();
        Config.zeraConfig();
    }

    /** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
    static void espera(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) fail("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LoginActivity abreLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static void digita(Activity tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
    }

    /** Clicks and waits for the activity that the click starts. */
    static Intent proximaTela(Activity tela, Runnable acao) {
        acao.run();
        final Intent[] proxima = new Intent[1];
        espera(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    static <T extends Activity> T abre(Class<T> classe, Intent intent) {
        T tela = Robolectric.buildActivity(classe, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    /** Logs in with the demo fields that the first start fills. */
    static MainActivity entraDemo() {
        LoginActivity login = abreLogin();
        Intent main = proximaTela(login, () -> login.findViewById(R.id.btnLogin).performClick());
        return abre(MainActivity.class, main);
    }

    static Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row n of a list as a user would, after the list has laid out its rows. */
    static void tocaLinha(ListView lista, int n) {
        espera(() -> lista.getChildCount() > n);
        View linha = lista.getChildAt(n);
        lista.performItemClick(linha, n, lista.getItemIdAtPosition(n));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
