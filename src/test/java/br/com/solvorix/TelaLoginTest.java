/*
 * Tests what LoginActivity offers besides the plain login, on top of the per-test reset in
 * TesteApp and the screen helpers in Tela. Admin access is gated by a user name and a password
 * computed from today's date, which the helper `administrador` builds. With it, the settings
 * screen is opened, preferences are changed through their real dialogs, and the login screen is
 * then brought back through its lifecycle to check that it reads them again. Other tests clear the
 * local tables one button at a time, swap and restore the logo across three screens, and follow
 * the camera permission through two denials.
 */
package br.com.solvorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.solvorix.db.AdicionalDB;
import br.com.solvorix.db.GrupoDB;
import br.com.solvorix.db.ItemDB;
import br.com.solvorix.db.LoginDB;
import br.com.solvorix.db.LogoDB;
import br.com.solvorix.db.PoucoDB;
import br.com.solvorix.db.SemDB;
import br.com.solvorix.uteis.Config;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the login screen offers beside the login: admin settings and maintenance, logo, camera permission. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelaLoginTest extends TesteApp {


    /**
     * Fills the admin user and the password derived from the device date, so the test passes on
     * any day.
     */
    private static void administrador(LoginActivity login) {
        Calendar hoje = Calendar.getInstance();
        Tela.digita(login, R.id.edtUsuario, "ACMETEC");
        // String concatenation, not addition: on day 5 of January it gives "15" + "3", so the
        // field holds "153".
        Tela.digita(login, R.id.edtSenha, "" + hoje.get(Calendar.DAY_OF_MONTH) * 3 + (hoje.get(Calendar.MONTH) + 1) * 3);
    }

    /** Taps a preference's row and answers its dialog as a user would. */
    private static void altera(ConfigActivity tela, String chave, String valor) {
        // Finds the row by identity with the Preference object, since the settings list holds
        // Preference instances; clicking that row is what creates and shows the preference's
        // dialog.
        Preference preferencia = tela.findPreference(chave);
        ListView lista = tela.findViewById(android.R.id.list);
        for (int i = 0; i < lista.getCount(); i++)
            if (lista.getItemAtPosition(i) == preferencia) lista.performItemClick(null, i, i);
        // Only valid after the row click above, because getDialog holds the dialog only while it
        // is shown.
        AlertDialog dialogo = (AlertDialog) ((DialogPreference) preferencia).getDialog();
        if (preferencia instanceof ListPreference) {
            // Chooses by stored value, not by the label, so the caller passes values such as
            // "CONSULTA".
            int indice = ((ListPreference) preferencia).findIndexOfValue(valor);
            dialogo.getListView().performItemClick(null, indice, indice);
            // Robolectric never runs the dismissal that ListPreference posts after a choice;
            // the dialog closes here as it does on Android.
            dialogo.dismiss();
        } else {
            ((EditTextPreference) preferencia).getEditText().setText(valor);
            // The positive button is what makes EditTextPreference save the typed text; setting
            // the text alone does not save it.
            dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the looper until the dialog is gone, so the next preference row can be tapped;
        // Tela.espera fails the test after 15 seconds.
        Tela.espera(() -> !dialogo.isShowing());
    }

    @Test
    public void configuracoesSoParaAdministradorELidasAoVoltar() throws Exception {
        // Keeps the controller so the same LoginActivity can be driven through stop and restart
        // after the settings change.
        ActivityController<LoginActivity> controle = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controle.get();
        Tela.digita(login, R.id.edtUsuario, "garcom");
        // With a non-admin user, the config icon only shows a toast and starts nothing.
        login.findViewById(R.id.imgConfig).performClick();
        assertEquals("Usuário inválido para configurações.", ShadowToast.getTextOfLatestToast());

        administrador(login);
        Intent intent = Tela.proximaTela(login, () -> login.findViewById(R.id.imgConfig).performClick());
        ConfigActivity config = Tela.abre(ConfigActivity.class, intent);
        altera(config, "servidor", "127.0.0.1:8080");
        altera(config, "modo_operacao", "CONSULTA");
        altera(config, "cor", "#AA2200");

        // Brings the stopped login screen back to the front as a return from ConfigActivity would;
        // the asserts below check that the new settings took effect.
        controle.pause().stop().restart().start().resume();
        assertEquals("127.0.0.1:8080", Config.servidor);
        assertFalse(Config.IS_DEMO);
        assertEquals("CONSULTA", Config.modo_operacao);
        // Operation mode CONSULTA hides the comanda field.
        assertEquals(View.GONE, login.findViewById(R.id.edtComanda).getVisibility());
        assertEquals(Color.parseColor("#AA2200"),
                ((ColorDrawable) login.findViewById(R.id.telaLogin).getBackground()).getColor());
    }

    @Test
    public void manutencaoApagaCadaTabela() throws Exception {
        servidor = Servidor.inicia();
        Tela.entra("garcom", "123", "300");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(3, new GrupoDB(app).selectAll().size());

        LoginActivity login = Tela.abreLogin();
        Tela.digita(login, R.id.edtUsuario, "garcom");
        login.findViewById(R.id.imgFunc).performClick();
        assertEquals("Usuário inválido para manutenção.", ShadowToast.getTextOfLatestToast());
        administrador(login);
        login.findViewById(R.id.imgFunc).performClick();
        // Both imgFunc clicks use the same screen; only the second, with admin credentials, opens
        // the maintenance dialog.
        android.app.Dialog funcoes = Tela.dialogo();

        // Each delete button empties only its own tables: the check after each click confirms that
        // the next table still has data.
        funcoes.findViewById(R.id.btnDeleteGrupos).performClick();
        assertEquals("Grupos excluídos com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(new GrupoDB(app).selectAll().isEmpty());
        assertFalse(new ItemDB(app).selectAllGrupo(1).isEmpty());

        funcoes.findViewById(R.id.btnDeleteItens).performClick();
        assertTrue(new ItemDB(app).selectAllGrupo(1).isEmpty());
        assertFalse(new AdicionalDB(app).selectAllGrupo(1).isEmpty());

        funcoes.findViewById(R.id.btnDeleteDetalhes).performClick();
        assertTrue(new AdicionalDB(app).selectAllGrupo(1).isEmpty());
        assertTrue(new PoucoDB(app).selectAllItem(10).isEmpty());
        assertTrue(new SemDB(app).selectAllItem(10).isEmpty());
        // The partial deletes keep the logged-in user; only btnDeletaTudo removes it, and even
        // that keeps the logo.
        assertNotNull(new LoginDB(app).selectUser());

        funcoes.findViewById(R.id.btnDeletaTudo).performClick();
        assertEquals("Dados excluídos com sucesso", ShadowToast.getTextOfLatestToast());
        assertNull(new LoginDB(app).selectUser());
        assertNotNull(new LogoDB(app).selectLogo());
    }

    /**
     * Describes the shown bitmap as width x height, so the default logo (200x80) can be told apart
     * from a picked one.
     */
    private static String tamanho(ImageView imagem) {
        Bitmap logo = ((BitmapDrawable) imagem.getDrawable()).getBitmap();
        return logo.getWidth() + "x" + logo.getHeight();
    }

    @Test
    public void logoEscolhidoApareceNoLoginNoPrincipalENoFinalEPadraoVolta() {
        LoginActivity login = Tela.abreLogin();
        ImageView logo = login.findViewById(R.id.imgLogo);
        assertEquals("200x80", tamanho(logo));
        logo.performClick();
        // The positive button of the logo dialog starts a chooser for picking the image.
        Intent escolha = Tela.proximaTela(login, () -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());

        // Robolectric's MediaStore stand-in reads any picked image as a 100x100 bitmap.
        Uri imagem = Uri.parse("content://media/external/images/media/7");
        // Delivers the pick as the result for the chooser intent, as if the user had chosen an
        // image.
        shadowOf(login).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(imagem));
        assertEquals("100x100", tamanho(logo));

        // Pressing LOGIN with the demo fields opens the main screen, which must show the new logo
        // in its action bar.
        MainActivity main = Tela.abre(MainActivity.class,
                Tela.proximaTela(login, () -> login.findViewById(R.id.btnLogin).performClick()));
        assertEquals("100x100", tamanho(main.getActionBar().getCustomView().findViewById(R.id.imgActionBar)));
        // FinalizaActivity is opened straight from an intent, with no order flow.
        Intent fim = new Intent(main, FinalizaActivity.class);
        assertEquals("100x100", tamanho(Tela.abre(FinalizaActivity.class, fim).findViewById(R.id.imgLogo)));

        logo.performClick();
        // The neutral button of the same dialog restores the default logo; a FinalizaActivity
        // opened afterwards also shows it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200x80", tamanho(logo));
        assertEquals("200x80", tamanho(Tela.abre(FinalizaActivity.class, fim).findViewById(R.id.imgLogo)));
    }

    @Test
    public void cameraNegadaPedeDeNovoUmaVezComAJustificativa() {
        // Denied before setup, because LoginActivity asks for the camera while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<LoginActivity> controle = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controle.get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(login).getLastRequestedPermission();
        assertEquals(183, pedido.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, pedido.requestedPermissions);

        // After a denial Android says to show the rationale.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Reports the denial back, as Android does after the user refuses.
        login.onRequestPermissionsResult(183, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        Tela.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog justificativa = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A permissão de uso de câmera é necessária para que o aplicativo funcione corretamente.",
                shadowOf(justificativa).getMessage().toString());
        justificativa.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest segundo = shadowOf(login).getLastRequestedPermission();
        // Accepting the rationale sends a second request.
        assertNotSame(pedido, segundo);

        // Denies again; after a pause and resume, no new request and no new rationale dialog may
        // appear, so the screen asks again only once.
        login.onRequestPermissionsResult(183, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        controle.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(segundo, shadowOf(login).getLastRequestedPermission());
        assertSame(justificativa, ShadowAlertDialog.getLatestAlertDialog());
    }
}
