package br.com.solvorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, as Android does: the manifest's launcher
 * intent picks the activity. What the screen then shows, the open dialog on top, goes to
 * target/tela-inicial.png. Run by `mvn test -Dtest=Iniciar [-Dservidor=host:port]`; a server given
 * goes into the app's own servidor setting first, and without one the app starts in its demo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void inicia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String servidor = System.getProperty("servidor", "");
        if (!servidor.isEmpty())
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("servidor", servidor).commit();

        Intent lancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(lancador, 0);
        Class<? extends Activity> classe = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity tela = Robolectric.buildActivity(classe, lancador).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View fundo = tela.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(fundo.getWidth(), fundo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imagem);
        fundo.draw(canvas);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            View janela = dialogo.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((fundo.getWidth() - janela.getWidth()) / 2f, (fundo.getHeight() - janela.getHeight()) / 2f);
            janela.draw(canvas);
        }
        File arquivo = new File("target/tela-inicial.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println(classe.getSimpleName() + " aberta; tela em " + arquivo.getAbsolutePath());
    }
}
