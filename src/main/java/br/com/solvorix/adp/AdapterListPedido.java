/*
 * Binds order lines to rows showing quantity, description, price and a details line built from
 * add-ons, "pouco" and "sem" notes and an observation. The operacao string, fixed at construction,
 * decides how the price is computed. The adapter reads the caller's list directly, and a
 * ViewCamposItemPedido holder in the view tag keeps each row's text views.
 */
package br.com.solvorix.adp;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.solvorix.R;
import br.com.solvorix.model.ComandaItem;
import br.com.solvorix.uteis.Config;

import java.util.List;

public class AdapterListPedido extends ArrayAdapter<ComandaItem> {
	private final Activity context;
	private final List<ComandaItem> lista;
	/**
	 * Only "PEDIDO" and "CONSULTA" set a price text in getView.
	 */
	private String operacao;
	
	public AdapterListPedido(Activity context, List<ComandaItem> lista, String operacao) {
		super(context, R.layout.list_pedido, lista);
		this.context = context;
		this.lista = lista;
		this.operacao = operacao;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewCamposItemPedido holder = null;

		if (view == null) {
			LayoutInflater layoutInflator = context.getLayoutInflater();
			view = layoutInflator.inflate(R.layout.list_pedido, null);
			holder = new ViewCamposItemPedido();
			holder.txtQtdItemPedido = view.findViewById(R.id.txtQtdItemPedido);
			holder.txtDescricaoItemPedido = view.findViewById(R.id.txtDescricaoItemPedido);
			holder.txtPrecoItemPedido = view.findViewById(R.id.txtPrecoItemPedido);
			holder.txtDetalhesItemPedido = view.findViewById(R.id.txtDetalhesItemPedido);

			Typeface fonte = Typeface.createFromAsset(context.getAssets(),"fonts/syscook.ttf");
			holder.txtQtdItemPedido.setTypeface(fonte);
			holder.txtDescricaoItemPedido.setTypeface(fonte);
			holder.txtPrecoItemPedido.setTypeface(fonte);
			holder.txtDetalhesItemPedido.setTypeface(fonte);

			holder.txtPrecoItemPedido.setTextColor(Config.cor);

			view.setTag(holder);
			// The description view's tag holds the order line the row currently shows and is
			// replaced when the row is recycled.
			holder.txtDescricaoItemPedido.setTag(lista.get(position));
		} else {
			if (lista.get(position) != null){
				((ViewCamposItemPedido) view.getTag()).txtDescricaoItemPedido.setTag(lista.get(position));
			}
		}

		// Both paths end with the holder stored in the tag, so it is read back here.
		holder = (ViewCamposItemPedido) view.getTag();

		// A null entry leaves a recycled row showing its previous texts.
		if (lista.get(position) != null){

			// When Config.inteiro reports the quantity as whole, ".0" is removed from its text,
			// e.g. 2.0 gives "Qtd: 2". Other quantities go through formatarQtd.
			String str_qtd = Config.inteiro(lista.get(position).getQtdItem()) ? "Qtd: " + lista.get(position).getQtdItem().toString().replace(".0", "") :
					"Qtd: "  + Config.formatarQtd(lista.get(position).getQtdItem().floatValue());

			holder.txtQtdItemPedido.setText(str_qtd);
			holder.txtDescricaoItemPedido.setText(lista.get(position).getItemComanda().getDescricao());

			// A mode other than these two leaves the price text as it was.
			if (operacao.equals("PEDIDO")) {
				// The price including add-ons is multiplied by the quantity, e.g. 12.50 × 2 gives
				// "R$ " followed by the formatted 25.00.
				holder.txtPrecoItemPedido.setText("R$ " + Config.formatarValor(lista.get(position).getPrecoComAdicional().floatValue() * lista.get(position).getQtdItem().floatValue()));
			} else if (operacao.equals("CONSULTA")) {
				// Each add-on's total times its own quantity is added to the line's value, e.g. 10
				// plus one add-on of 2 × 3 gives 16. The line's value itself is not multiplied by
				// the line quantity.
				float vlr = lista.get(position).getValor();
				for (int i = 0; i < lista.get(position).getItemComanda().getListAdicional().size(); i++) {
					vlr += lista.get(position).getItemComanda().getListAdicional().get(i).getValorTotal() *
							lista.get(position).getItemComanda().getListAdicional().get(i).getQuantidade();
				}
				holder.txtPrecoItemPedido.setText("R$ " + Config.formatarValor(vlr));
			}

			String str = "";
			// The observation goes on a new line with the prefix "Obs.: " only when it is
			// non-empty.
			if (!lista.get(position).getTexto().isEmpty()) str = "\nObs.: " + lista.get(position).getTexto();
			// The add-on, "pouco" and "sem" texts are joined as they are, with no separator added
			// here.
			holder.txtDetalhesItemPedido.setText(lista.get(position).getTextAdicional() + lista.get(position).getTextPouco() +
												lista.get(position).getTextSem()+str);
		}

		return view;
	}
	
}
