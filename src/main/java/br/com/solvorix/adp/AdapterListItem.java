/*
 * Binds menu items to rows showing a picture, description, price, a sold-out marker and detail
 * text. A ViewCamposItem holder, kept in the view tag, finds the row's widgets and sets their
 * fonts when the row is first inflated. The display depends on flags in Config: pictures,
 * operating mode, detail source and animation.
 */
package br.com.solvorix.adp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import br.com.solvorix.R;
import br.com.solvorix.model.Item;
import br.com.solvorix.uteis.Config;

import java.util.List;

public class AdapterListItem extends ArrayAdapter<Item> {
	private List<Item> lItem;
	private Activity activity;		
	public AdapterListItem(Activity activity, List<Item> lItem) {
		super(activity, R.layout.list_item, lItem);
		// The adapter shares the caller's list, so changes to it show up here.
		this.lItem = lItem;
		this.activity = activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The holder is taken from the tag only when the item is non-null; otherwise it stays null
		// for a recycled view.
		ViewCamposItem holder = null;

		Item item = lItem.get(position);

		if(view == null) {
			holder = new ViewCamposItem();
			LayoutInflater inflator = activity.getLayoutInflater();
			view = inflator.inflate(R.layout.list_item, null);

			holder.iniciaCampos(view, activity);
			view.setTag(holder);
		} else {
			if(item != null ) {
				holder = (ViewCamposItem) view.getTag();
			}
		}

		// The price colour is applied again on every bind, so a recycled row follows the current
		// Config.cor.
		holder.setCor();

		if (Config.imgItem) {
			if(item.getFoto()!= null)
				holder.imgItem.setImageBitmap(item.getFotoBmp());
			else
				holder.imgItem.setImageResource(R.drawable.sem_foto);
		} else {
			holder.imgItem.setVisibility(View.GONE);
			holder.imgCorners.setVisibility(View.GONE);
		}

		String str = item.getDescricao();

		// Outside any "CARDAPIO" mode the item code is appended after a space, e.g. "Pizza" with
		// code 12 becomes "Pizza 12".
		if (!Config.modo_operacao.contains("CARDAPIO")) str = str + " "+item.getCodigo();

		holder.txtDescricao.setText(str);
		holder.txtPreco.setText("R$ " + Config.formatarValor(item.getPrecoUnitario().floatValue()));
		// A sold-out item's price becomes INVISIBLE, so it still takes its space, while the
		// sold-out marker is GONE for items still available.
		holder.txtPreco.setVisibility(item.isEsgotado()? View.INVISIBLE : View.VISIBLE);
		holder.txtEsgotado.setVisibility(item.isEsgotado()? View.VISIBLE : View.GONE);

		// A "INGREDIENTES" setting shows the recipe text; any other setting shows the detailed
		// description.
		if (Config.descdetalhada.contains("INGREDIENTES")){
			holder.txtReceita.setText(item.getTextReceita());
		} else {
			holder.txtReceita.setText(item.getDescDetalhada());
		}

		if (Config.animacao){
			Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom);
			view.startAnimation(animation);
		}

		return view;
	}						
}
