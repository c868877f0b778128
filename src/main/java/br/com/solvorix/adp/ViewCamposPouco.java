/*
 * Caches the single check box of a "pouco" row for reuse.
 */
package br.com.solvorix.adp;

import android.widget.CheckBox;

class ViewCamposPouco {
	CheckBox chkDetalhe;
}
