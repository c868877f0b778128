/*
 * Shows a standard dialog whose background and icon depend on TipoMessage, with an optional text
 * field and up to two optional buttons. Every constructor stores the message, labels and
 * visibility flags and then calls inicializa, which inflates the layout, applies the type styling
 * and font, hides what was not requested and sets cancelability. A dialog with no buttons that is
 * not LOAD starts AsyncSplash at construction and closes itself after a short delay, while a LOAD
 * dialog must be dismissed by its caller. Both buttons only dismiss by default, and the public
 * button and field references let callers attach their own listeners or read typed text.
 */
package br.com.solvorix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.solvorix.R;
import br.com.solvorix.uteis.Config;

/**
 * Classe responsável pela exibição de Dialog Padrão para todas as Janelas do app,
 * com cor de fundo e ícone conforme o tipo, botões opcionais e campo de texto opcional.
 * */

public class DialogMessage extends Dialog {

	/**
	 * LOAD is the only type that spins its icon, never closes itself and cannot be cancelled.
	 */
	public enum TipoMessage {
		SUCCESS , ALERT , ERROR , INFO , LOAD
	}

    /**
     * Public so callers can read the typed text; the field is hidden unless a non-empty hint was
     * passed.
     */
    public EditText edtCampo;
	public Button btnPositive,btnNegative;
	private ImageView imgIcon;
	private TextView txtMensagem;
    private LinearLayout linearFundo, linearBotoes;

	private TipoMessage tipo;
	private Context context;
	/**
	 * Labels and hint default to empty text, and the hint stays empty when a constructor receives
	 * a null or empty one.
	 */
	private String txtMessage, txtNegative = "", txtPositive = "", hintCampo = "";
    private boolean hasNegativeButton, hasPositiveButton, hasCampo;

	public DialogMessage(Context context, TipoMessage tipo, String msg) {
		super(context);
		this.tipo = tipo;
		this.context = context;
		this.txtMessage = msg;
        inicializa();
	}
	/**
	 * The positive button is shown whatever the label, even an empty or null one, because the flag
	 * is set unconditionally.
	 */
	public DialogMessage(Context context, TipoMessage tipo, String msg,String btPositivo) {
		super(context);
		this.tipo = tipo;
		this.context = context;
		this.txtMessage = msg;
        this.hasPositiveButton = true;
        this.txtPositive = btPositivo;
        inicializa();
	}
    public DialogMessage(Context context, TipoMessage tipo, String msg,String btPositivo,String btNegativo) {
        super(context);
        this.tipo = tipo;
        this.context = context;
        this.txtMessage = msg;
        // A button appears only for a non-null, non-empty label; passing OK and an empty string
        // shows just the positive button.
        this.hasPositiveButton = !(btPositivo == null || btPositivo.equals(""));
        this.txtPositive = btPositivo;
        this.hasNegativeButton = !(btNegativo == null || btNegativo.equals(""));
        this.txtNegative = btNegativo;
        inicializa();
    }
    public DialogMessage(Context context, TipoMessage tipo, String msg,String hintCampo,String btPositivo,String btNegativo) {
        super(context);
        this.tipo = tipo;
        this.context = context;
        this.txtMessage = msg;
        this.hasCampo = !(hintCampo == null || hintCampo.equals(""));
        if (this.hasCampo) this.hintCampo = hintCampo;
        this.hasPositiveButton = !(btPositivo == null || btPositivo.equals(""));
        this.txtPositive = btPositivo;
        this.hasNegativeButton = !(btNegativo == null || btNegativo.equals(""));
        this.txtNegative = btNegativo;
        inicializa();
    }
    /**
     * The visibility flags are taken directly, so a button can be shown with an empty label or
     * hidden despite having one.
     */
    public DialogMessage(Context context, TipoMessage tipo, String msg,boolean temBtPositivo,String btPositivo,boolean temBtNegativo,String btNegativo) {
        super(context);
        this.tipo = tipo;
        this.context = context;
        this.txtMessage = msg;
        this.hasPositiveButton = temBtPositivo;
        this.txtPositive = btPositivo;
        this.hasNegativeButton = temBtNegativo;
        this.txtNegative = btNegativo;
        inicializa();

    }

    /**
     * txtMensagem is bound during construction, so the text can be replaced before or after show.
     */
    public void setMensagem(String msg){
        this.txtMessage = msg;
        txtMensagem.setText(msg);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void inicializa(){
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);

        imgIcon = findViewById(R.id.imgIcon);
		txtMensagem = findViewById(R.id.txtMensagem);
		btnNegative = findViewById(R.id.btnNegative);
		btnPositive = findViewById(R.id.btnPositive);
        linearFundo = findViewById(R.id.linearFundo);
        linearBotoes = findViewById(R.id.linearBotoes);
        edtCampo = findViewById(R.id.edtCampo);

		switch (tipo) {
			case SUCCESS:
                linearFundo.setBackgroundResource(R.drawable.btn_success_flat);
                imgIcon.setImageResource(R.drawable.confirma_branco);
                break;
			case ALERT:
                linearFundo.setBackgroundResource(R.drawable.btn_alert_flat);
				imgIcon.setImageResource(R.drawable.alerta_branco);
				break;
			case ERROR:
                linearFundo.setBackgroundResource(R.drawable.btn_danger_flat);
				imgIcon.setImageResource(R.drawable.x_branco);
				break;
			case INFO:
				// INFO and LOAD take their background from the colour in Config.cor instead of a
				// drawable.
				linearFundo.setBackgroundColor(Config.cor);
				imgIcon.setImageResource(R.drawable.info_branco);
				break;
            case LOAD:
                linearFundo.setBackgroundColor(Config.cor);
                imgIcon.setImageResource(R.drawable.load_branco);

                Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                imgIcon.startAnimation(rotateAnimation);
                break;
			default:
                linearFundo.setBackgroundResource(R.drawable.btn_dark_flat);
				imgIcon.setImageResource(R.drawable.info_branco);
				break;
		}

        setFontStyle();
        // The hint is applied even when the field will be hidden; hasCampo alone decides
        // visibility.
        edtCampo.setHint(hintCampo);
        if(!hasCampo)   edtCampo.setVisibility(View.GONE);

		txtMensagem.setText(txtMessage);
		btnPositive.setText(txtPositive);
		btnNegative.setText(txtNegative);
        if (!hasNegativeButton) btnNegative.setVisibility(View.GONE);
        if (!hasPositiveButton) btnPositive.setVisibility(View.GONE);

        // With no buttons the whole row is removed; the close timer starts here, at construction
        // rather than at show, and AsyncTask.execute has to be called on the main thread, so such
        // dialogs must be built there.
        if (!hasNegativeButton && !hasPositiveButton){
            linearBotoes.setVisibility(View.GONE);
            if (tipo != TipoMessage.LOAD) new AsyncSplash().execute();
        }

        // Cancelable only for button-less, non-LOAD dialogs: an ALERT with an OK button does not
        // close on back, while a plain INFO message can be closed early or waits for the timer.
        setCancelable(!(hasNegativeButton || hasPositiveButton || tipo == TipoMessage.LOAD));

		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                dismiss();
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

    private void setFontStyle() {
        // The font is loaded from assets on every construction and applied to the message and
        // buttons only, not to edtCampo.
        Typeface fonte = Typeface.createFromAsset(context.getAssets(), "fonts/syscook.ttf");
        txtMensagem.setTypeface(fonte);
        btnNegative.setTypeface(fonte);
        btnPositive.setTypeface(fonte);
    }

    // Fecha o dialog automaticamente após um intervalo
    class AsyncSplash extends AsyncTask<Void, Void, Void> {
        /**
         * Sleeps 2200 ms off the main thread; an interruption is swallowed and just ends the wait
         * early, still leading to dismiss.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2200);
            } catch (InterruptedException e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so dismissing here is allowed even if the user already closed
            // the dialog; the window of an activity already destroyed is gone and is left alone.
            if (!(context instanceof Activity && ((Activity) context).isDestroyed()))
                dismiss();
        }
    }

}
