package br.com.solvorix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.solvorix.model.Item;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: waits for the app's AsyncTasks and walks its screens as a user would. */
final class Tela {

    private Tela() {
    }

    /** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
    static void espera(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) fail("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LoginActivity abreLogin() {
        return abre(LoginActivity.class, null);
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

    /** Types user, password and comanda on the login screen and presses LOGIN. */
    static void login(LoginActivity login, String usuario, String senha, String comanda) {
        digita(login, R.id.edtUsuario, usuario);
        digita(login, R.id.edtSenha, senha);
        digita(login, R.id.edtComanda, comanda);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in on the server and opens the main screen that the login starts. */
    static MainActivity entra(String usuario, String senha, String comanda) {
        LoginActivity login = abreLogin();
        return abre(MainActivity.class, proximaTela(login, () -> login(login, usuario, senha, comanda)));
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

    static Item item(MainActivity main, int n) {
        return (Item) ((ListView) main.findViewById(R.id.lvProdutos)).getItemAtPosition(n);
    }

    /** Taps item n of the item list and returns the item dialog that opens. */
    static Dialog abreItem(MainActivity main, int n) {
        tocaLinha(main.findViewById(R.id.lvProdutos), n);
        return dialogo();
    }

    /** Puts item n of the item list into the order, as it comes. */
    static void incluiItem(MainActivity main, int n) {
        abreItem(main, n).findViewById(R.id.btnPedirDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the number of flavours in the item dialog's part spinner. */
    static void escolhePartes(Dialog item, int partes) {
        ((Spinner) item.findViewById(R.id.spinPartes)).setSelection(partes - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether some dialog of the app showed this message. */
    static boolean mostrou(String mensagem) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.txtMensagem);
            if (t != null && t.getText().toString().equals(mensagem)) return true;
        }
        return false;
    }

    /** Swipes a view from right to left, as a finger does. */
    static void arrasta(View v) {
        int y = v.getHeight() / 2, x = v.getWidth() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * x / 6, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x / 6, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Presses and releases a view, as a finger does. */
    static void toque(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void digita(Dialog d, int id, String texto) {
        ((TextView) d.findViewById(id)).setText(texto);
    }

    /** Taps row n of a list as a user would, after the list has laid out its rows. */
    static void tocaLinha(ListView lista, int n) {
        espera(() -> lista.getChildCount() > n);
        View linha = lista.getChildAt(n);
        lista.performItemClick(linha, n, lista.getItemIdAtPosition(n));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
