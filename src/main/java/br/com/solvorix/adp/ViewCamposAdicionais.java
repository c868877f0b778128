/*
 * Caches an add-on row's check box and price label for reuse.
 */
package br.com.solvorix.adp;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewCamposAdicionais {
	CheckBox chkAdicional;
	TextView txtValorAdicionalDialog;
}
