/*
 * Shows the closing screen of a session with the stored logo, the final message from Config and
 * the configured colour. The start button and the back key both do the same reset: they clear the
 * shared item list and Config, then open LoginActivity and finish this screen, so the user cannot
 * go back to the finished session.
 */
package br.com.solvorix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.solvorix.db.LogoDB;
import br.com.solvorix.uteis.Config;

public class FinalizaActivity extends Activity {

	TextView txtFinaliza;
	Button btnIniciar;
	ImageView imgLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finaliza);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();

		imgLogo = findViewById(R.id.imgLogo);
		txtFinaliza = findViewById(R.id.txtFinaliza);
		btnIniciar = findViewById(R.id.btnIniciar);

		Typeface fonte = Typeface.createFromAsset(getAssets(), "fonts/syscook.ttf");
		txtFinaliza.setTypeface(fonte);
		btnIniciar.setTypeface(fonte);

		// A logo saved in the database replaces the default image; if selectLogo returns null, the
		// layout's own image stays.
		LogoDB logoDB = new LogoDB(getBaseContext());
		String logo = logoDB.selectLogo();
		if (logo != null){
			// The background is cleared so only the decoded bitmap shows.
			imgLogo.setBackground(null);
			imgLogo.setImageBitmap(Config.StringToBitmap(logo));
		}

		txtFinaliza.setText(Config.msgFinal);

		btnIniciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item list is cleared before Config is reset, so the next login starts with
				// no leftover items.
				MainActivity.lItemComanda.clear();
				Config.zeraConfig();
				System.gc();
				Intent i = new Intent(FinalizaActivity.this, LoginActivity.class);
				startActivity(i);
				// Finishing this screen removes it from the back stack, so back from the login
				// screen does not return here.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setColor();
	}

	@Override
	public void onBackPressed() {
		MainActivity.lItemComanda.clear();
		Config.zeraConfig();
		System.gc();
		Intent i = new Intent(FinalizaActivity.this, LoginActivity.class);
		startActivity(i);
		finish();
	}

	private void setColor()
	{
		RelativeLayout tela = findViewById(R.id.telaFinaliza);
		tela.setBackgroundColor(Config.cor);
		btnIniciar.setTextColor(Config.cor);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.finaliza, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without action; others go to the default handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
