/*
 * Caches a menu-item row's widgets. iniciaCampos looks them up and sets the custom font on the
 * text fields, and setCor recolours the price.
 */
package br.com.solvorix.adp;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.solvorix.R;
import br.com.solvorix.uteis.Config;

class ViewCamposItem {
	ImageView imgItem;
	ImageView imgCorners;
	TextView txtDescricao;
	TextView txtPreco;
	TextView txtReceita;
	TextView txtEsgotado;

	/**
	 * Called on every bind, so the price follows the current Config.cor.
	 */
	void setCor() {
		txtPreco.setTextColor(Config.cor);
	}

	/**
	 * Must run before setCor or any field is used, since it fills every field. Only the
	 * description, price and recipe views get the custom font.
	 */
	void iniciaCampos(View v, Activity act) {
		imgItem 		= v.findViewById(R.id.imageItem);
		imgCorners 		= v.findViewById(R.id.imgRoundItem1);

		txtDescricao 	= v.findViewById(R.id.txtDescricao);
		txtPreco 		= v.findViewById(R.id.txtPreco);
		txtReceita 		= v.findViewById(R.id.txtReceita);
		txtEsgotado 	= v.findViewById(R.id.txtEsgotado);

		Typeface cookFonte =Typeface.createFromAsset(act.getAssets(),"fonts/syscook.ttf");
		txtDescricao.setTypeface(cookFonte);
		txtPreco.setTypeface(cookFonte);
		txtReceita.setTypeface(cookFonte);
	}

}
