/*
 * Covers logins with an empty comanda field. The login asks whether to go on, and when accepted
 * the comanda is read later through DialogComanda. It is either typed into its field or decoded by
 * the ZXing scanner view over Robolectric's shadow camera. The garcom test reads it when sending
 * the order. The CARDAPIO test reads it to show the consumption, and also drives the flash, the
 * camera switch and closing the reader.
 */
package br.com.solvorix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import br.com.solvorix.dialog.DialogMessage;
import br.com.solvorix.uteis.Config;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A comanda left empty at login is read at the end, typed or scanned (Robolectric's camera). */
public class LeitorComandaTest extends TesteApp {

    /** Logs in with no comanda and answers the question that follows. */
    private static MainActivity entraSemComanda(String usuario, String senha) {
        // The question is matched by type, visibility and the start of its text, so the wait ends
        // only once this dialog is on screen.
        BooleanSupplier pergunta = () -> Tela.dialogo() instanceof DialogMessage && Tela.dialogo().isShowing()
                && Tela.texto(Tela.dialogo(), R.id.txtMensagem).startsWith("O campo da COMANDA está vazio!");
        LoginActivity login = Tela.abreLogin();
        Tela.login(login, usuario, senha, "");
        Tela.espera(pergunta);
        ((DialogMessage) Tela.dialogo()).btnNegative.performClick();
        assertEquals("Preencha o campo com a Comanda!", ShadowToast.getTextOfLatestToast());

        Tela.login(login, usuario, senha, "");
        Tela.espera(pergunta);
        // Yes is expected to start MainActivity, which is built from the started intent.
        return Tela.abre(MainActivity.class,
                Tela.proximaTela(login, () -> ((DialogMessage) Tela.dialogo()).btnPositive.performClick()));
    }

    @Test
    public void garcomDigitaAComandaAoEnviar() throws Exception {
        servidor = Servidor.inicia();
        MainActivity main = entraSemComanda("garcom", "123");
        Tela.incluiItem(main, 1);
        main.findViewById(R.id.btnEnviarPedido).performClick();
        DialogComanda leitor = (DialogComanda) Tela.dialogo();
        assertEquals(View.VISIBLE, leitor.findViewById(R.id.linearComanda).getVisibility());
        ZXingScannerView scanner = leitor.findViewById(R.id.barcodeScanner);
        // The scanner's camera is set up after the dialog shows. The test waits for the private
        // wrapper field, then reaches the Camera inside it by reflection.
        Tela.espera(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraWrapper"), "mCamera");
        Tela.digita(leitor, R.id.edtBarcode, "300");
        leitor.findViewById(R.id.btnConfirmaComanda).performClick();
        // Confirming a typed comanda releases the camera and sends the order to 0300, after which
        // MainActivity finishes. The server is then asked directly for the stored item.
        assertTrue(shadowOf(camera).isReleased());
        Tela.espera(main::isFinishing);
        assertEquals("REFRIGERANTE LATA", servidor.chama("Comanda_Consultar_Itens", "Comanda", "0300")
                .getJSONObject(0).getString("Descricao"));
        // After the send, the current comanda is cleared.
        assertNull(Config.comandaAtual);
    }

    @Test
    public void cardapioLeAComandaPelaCameraParaOConsumo() throws Exception {
        servidor = Servidor.inicia("modo_operacao", "CARDAPIO");
        // Declaring a front camera gives the scanner a second camera to switch to, seen below as
        // camera id 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        MainActivity main = entraSemComanda("cliente", "456");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuTotalComanda));
        DialogComanda leitor = (DialogComanda) Tela.dialogo();
        // In CARDAPIO mode the typed-comanda row is hidden, leaving only the scan.
        assertEquals(View.GONE, leitor.findViewById(R.id.linearComanda).getVisibility());
        ZXingScannerView scanner = leitor.findViewById(R.id.barcodeScanner);
        Tela.espera(() -> ReflectionHelpers.getField(scanner, "mCameraWrapper") != null);

        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraWrapper"), "mCamera");
        Camera.Parameters parametros = camera.getParameters();
        // The shadow camera starts with no flash modes; adding torch lets the flash button turn it
        // on.
        shadowOf(parametros).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parametros);
        leitor.findViewById(R.id.btnFlash).performClick();
        assertTrue(scanner.getFlash());

        leitor.findViewById(R.id.btnSwitchCam).performClick();
        Tela.espera(() -> ShadowCamera.getLastOpenedCameraId() == 1);

        // A decoded QR result is passed straight to handleResult, as the scanner does on a read.
        leitor.handleResult(new Result("301", null, null, BarcodeFormat.QR_CODE));
        Tela.espera(() -> Tela.dialogo().findViewById(R.id.lvConsulta) != null);
        assertEquals("Consumo da comanda 301", Tela.texto(Tela.dialogo(), R.id.txtConsulta));
        assertEquals(View.GONE, Tela.dialogo().findViewById(R.id.btnFecharContaConsulta).getVisibility());
        // The comanda read for the consumption view is not kept as the session's comanda, which
        // stays empty. The close-account button is hidden here.
        assertEquals("", Config.comandaAtual.getComanda());

        Tela.dialogo().findViewById(R.id.btnVoltarConsulta).performClick();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuTotalComanda));
        leitor = (DialogComanda) Tela.dialogo();
        // Closing dismisses the reader. With no other dialog opened, it is still the latest one.
        leitor.findViewById(R.id.btnFecharBarcode).performClick();
        assertFalse(leitor.isShowing());
        assertEquals(leitor, Tela.dialogo());
    }
}
