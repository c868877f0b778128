/*
 * Shows the "pouco" entries as check-box rows and stores each toggle on the entry behind the row.
 * After each toggle it asks MainActivity to recount through atualizaQtdPouco, passing the
 * adapter's own copy of the list. Each check box carries its entry as a tag, refreshed on every
 * bind, so the single listener attached at inflation updates whichever entry the row shows.
 */
package br.com.solvorix.adp;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import br.com.solvorix.MainActivity;
import br.com.solvorix.R;
import br.com.solvorix.model.Pouco;

import java.util.ArrayList;
import java.util.List;

public class AdapterListPouco extends ArrayAdapter<Pouco> {
	private final Activity context;
	private final List<Pouco> lista;
	
	public AdapterListPouco(Activity context, List<Pouco> list) {
		super(context, R.layout.list_detalhes, list);
		this.context = context;
		// The copy means the caller's list is not the one passed to MainActivity or changed by the
		// listener.
		this.lista = new ArrayList<Pouco>();
		this.lista.addAll(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewCamposPouco holder;

		if (view == null) {
			LayoutInflater layoutInflator = context.getLayoutInflater();
			view = layoutInflator.inflate(R.layout.list_detalhes, null);
			holder = new ViewCamposPouco();
			holder.chkDetalhe = view.findViewById(R.id.chkDetalhe);
			Typeface fonte = Typeface.createFromAsset(context.getAssets(),"fonts/syscook.ttf");
			holder.chkDetalhe.setTypeface(fonte);

			((MainActivity)context).atualizaQtdPouco(lista);

			// This fires as well when the closing setChecked changes a recycled row's state, so
			// rebinding can update the entry and trigger a recount.
			holder.chkDetalhe.setOnCheckedChangeListener(new 	CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					((Pouco)holder.chkDetalhe.getTag()).setSelected(buttonView.isChecked());
					((MainActivity)context).atualizaQtdPouco(lista);
				}
			});

			view.setTag(holder);
			// The tag is set after the listener is attached; the listener reads it only when the
			// box changes.
			holder.chkDetalhe.setTag(lista.get(position));
			holder.chkDetalhe.setText(lista.get(position).getDescricao());
		} else {
			((ViewCamposPouco) view.getTag()).chkDetalhe.setTag(lista.get(position));
			((ViewCamposPouco) view.getTag()).chkDetalhe.setText(lista.get(position).getDescricao());
		}

		((ViewCamposPouco) view.getTag()).chkDetalhe.setChecked(lista.get(position).isSelected());
		return view;
	}

}
