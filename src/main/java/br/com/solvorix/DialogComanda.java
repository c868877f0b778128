/*
 * Runs a camera barcode scanner inside a dialog that records the scanned or typed order-ticket
 * code in Config.comandaAtual. The constructor sizes the window, chooses which controls to show
 * from Config, wires the buttons and starts the camera chosen by Config.camera. A decoded result
 * reaches handleResult, which passes the text on, stops the camera, stores the code and dismisses
 * the dialog. Each path that closes the dialog calls stopCamera before dismiss. The switch button
 * restarts the scanner on the other camera id.
 */
package br.com.solvorix;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.solvorix.uteis.Config;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.EasyPermissions;

public class DialogComanda extends Dialog implements ZXingScannerView.ResultHandler {

	private Button btnConfirmaComanda;
	private Button btnFechar;
	private Button btnSwitchCam;
	private Button btnFlash;
	private ZXingScannerView barcodeScanner;
	private EditText edtBarcode;
	private TextView txtLendo;
	private LinearLayout linearComanda;
	/**
	 * Camera id passed to the scanner; it starts at 0 and is replaced at once by the Config.camera
	 * value.
	 */
	int idcamAtual = 0; //Câmera traseira

	DialogComanda(Context context, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comanda);
		// A custom size is used only when both dimensions are non-zero; if either is 0 the dialog
		// fills its parent.
		if (width != 0 && height != 0) {
			getWindow().setLayout(width, height);
		} else {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Config.camera must be an integer string, otherwise parseInt throws NumberFormatException
		// and the dialog is not built.
		idcamAtual = Integer.parseInt(Config.camera);


		txtLendo = findViewById(R.id.txtLendo);
		linearComanda = findViewById(R.id.linearComanda);
		barcodeScanner = findViewById(R.id.barcodeScanner);
		edtBarcode = findViewById(R.id.edtBarcode);
		btnConfirmaComanda = findViewById(R.id.btnConfirmaComanda);
		btnSwitchCam     = findViewById(R.id.btnSwitchCam);
		btnFlash         = findViewById(R.id.btnFlash);
		btnFechar     = findViewById(R.id.btnFecharBarcode);

		// This is a substring match: any mode containing "GARCOM" shows the manual entry row and
		// hides the reading label, and every other mode does the reverse.
		if (!Config.modo_operacao.contains("GARCOM")) {
			linearComanda.setVisibility(View.GONE);
		} else {
			txtLendo.setVisibility(View.GONE);
		}
		boolean isCameraFront = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		if (!isCameraFront) {
			btnSwitchCam.setVisibility(View.GONE);
		}

		btnConfirmaComanda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Manual confirmation stores whatever text is typed, including an empty string.
				Config.comandaAtual.setComanda(edtBarcode.getText().toString());
				stopCamera();
				dismiss();
			}
		});

		btnSwitchCam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between ids 0 and 1; any other starting value from Config becomes 0 on
				// the first press.
				if (idcamAtual == 0) {
					idcamAtual = 1;
				} else {
					idcamAtual = 0;
				}
				// The current camera is stopped before the other one starts.
				stopCamera();
				startCamera(idcamAtual);
			}
		});

		btnFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				barcodeScanner.toggleFlash();
			}
		});

		btnFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopCamera();
				dismiss();
			}
		});

		// Keeps the soft keyboard hidden so it does not cover the scanner preview when the dialog
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		startCamera(idcamAtual);

	}

	/**
	 * The scanner is always configured and given this dialog as its result handler, but the camera
	 * is started only if CAMERA permission is already granted; otherwise nothing is captured.
	 */
	private void startCamera(int cameraId) {
		barcodeScanner.setAutoFocus(true);
		barcodeScanner.setResultHandler(this);
		barcodeScanner.setActivated(true);
		barcodeScanner.resumeCameraPreview(this);
		if (EasyPermissions.hasPermissions(this.getContext(), Manifest.permission.CAMERA)) {
			barcodeScanner.startCamera(cameraId);
		}
	}

	private void stopCamera() {
		barcodeScanner.stopCamera();
		// After the scanner stops, any camera instance returned by CameraUtils is released.
		Camera camera = CameraUtils.getCameraInstance();
		if (camera != null) {
			camera.release();
		}
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	@Override
	public void handleResult(Result result) {
		// A null result only shows a toast; the camera keeps running and the dialog stays open.
		if (result == null) {
			unrecognizedCode();

		} else {
			String barcodeFormat = result.getBarcodeFormat().name();
			String barcodeText   = result.getText();
			processBarcodeResult(barcodeText, barcodeFormat);
		}
	}

	private void unrecognizedCode() {
		Toast.makeText(this.getContext(), "N\u00e3o foi poss\u00edvel identificar o c\u00f3digo.", Toast.LENGTH_SHORT).show();
	}

	private void processBarcodeResult(String barcodeData, String barcodeType) {
		// The format name is turned back into its enum and a new Result is built, but only its
		// text is read, so the scanned text passes on unchanged.
		BarcodeFormat format = BarcodeFormat.valueOf(barcodeType);
		Result rawResult = new Result(barcodeData, barcodeData.getBytes(), null, format);
		processBarcodeText(rawResult.getText());
		// Runs after processBarcodeText has already stopped the camera and dismissed the dialog.
		barcodeScanner.resumeCameraPreview(this);
	}

	private void processBarcodeText(String codebarText) {
		// Stops the camera, fills the field, stores the code in the shared order ticket and
		// closes, in that order.
		stopCamera();
		edtBarcode.setText(codebarText);
		Config.comandaAtual.setComanda(codebarText);
		dismiss();
	}

}
