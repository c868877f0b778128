/*
 * Caches a group row's picture container, picture, circle and name views.
 */
package br.com.solvorix.adp;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewCamposGrupo {
	RelativeLayout 	relImgGrupo;
	ImageView 		imgGrupo;
	ImageView 		imgCircle;
	TextView 		txtNomeGrupo;
}
