package br.com.solvorix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;

import br.com.solvorix.uteis.Config;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts as a new process of the app would, with the camera allowed, and lets the app's
 * tasks end before the next; a web service stand-in that it started is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    Servidor servidor;

    @Before
    public void limpa() {
        MainActivity.lItemComanda.clear();
        Config.zeraConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The app's AsyncTasks run one after another: each test waits for its own, so none delivers
     * its result into the next test.
     */
    @After
    public void termina() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch fim = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
            Tela.espera(() -> fim.getCount() == 0);
        }
        if (servidor != null) servidor.para();
    }
}
