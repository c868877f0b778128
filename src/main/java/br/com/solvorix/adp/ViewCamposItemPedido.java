/*
 * Caches an order row's quantity, description, price and details views.
 */
package br.com.solvorix.adp;

import android.widget.TextView;

class ViewCamposItemPedido {
	TextView txtQtdItemPedido;
	TextView txtDescricaoItemPedido;
	TextView txtPrecoItemPedido;
	TextView txtDetalhesItemPedido;
}
