/*
 * Caches the single check box of a "sem" row for reuse.
 */
package br.com.solvorix.adp;

import android.widget.CheckBox;

class ViewCamposSem {
	CheckBox chkDetalhe;
}
