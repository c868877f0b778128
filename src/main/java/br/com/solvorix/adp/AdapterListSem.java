/*
 * Shows the "sem" entries as check-box rows and stores each toggle on the entry behind the row.
 * After each toggle it asks MainActivity to recount through atualizaQtdSem, passing the adapter's
 * own copy of the list. Each check box carries its entry as a tag, refreshed on every bind, so the
 * listener attached at inflation acts on whichever entry the row shows. An entry's visibility flag
 * decides on each bind whether its box is shown.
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
import br.com.solvorix.model.Sem;

import java.util.ArrayList;
import java.util.List;

public class AdapterListSem extends ArrayAdapter<Sem> {
	private final Activity context;
	private final List<Sem> lista;

	public AdapterListSem(Activity context, List<Sem> list) {
		super(context, R.layout.list_detalhes, list);
		this.context = context;
		// The adapter keeps its own copy, so the caller's list is neither changed nor passed on.
		this.lista = new ArrayList<Sem>();
		this.lista.addAll(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewCamposSem holder;

		if (view == null) {
			LayoutInflater layoutInflator = context.getLayoutInflater();
			view = layoutInflator.inflate(R.layout.list_detalhes, null);
			holder = new ViewCamposSem();
			holder.chkDetalhe = view.findViewById(R.id.chkDetalhe);
			Typeface fonte = Typeface.createFromAsset(context.getAssets(),"fonts/syscook.ttf");
			holder.chkDetalhe.setTypeface(fonte);

			((MainActivity)context).atualizaQtdSem(lista);

			// Binding a recycled row with setChecked can also fire this listener, updating the
			// newly tagged entry and triggering a recount.
			holder.chkDetalhe.setOnCheckedChangeListener(new 	CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					((Sem) holder.chkDetalhe.getTag()).setSelected(buttonView.isChecked());
					((MainActivity)context).atualizaQtdSem(lista);
				}
			});

			view.setTag(holder);
			// The tag goes on after the listener is attached; the listener reads it only when the
			// box changes.
			holder.chkDetalhe.setTag(lista.get(position));
			holder.chkDetalhe.setText(lista.get(position).getDescricao());
		} else {
			((ViewCamposSem) view.getTag()).chkDetalhe.setTag(lista.get(position));
			((ViewCamposSem) view.getTag()).chkDetalhe.setText(lista.get(position).getDescricao());
		}

		((ViewCamposSem) view.getTag()).chkDetalhe.setChecked(lista.get(position).isSelected());

		// only entries flagged as visible show their check box; a row whose visibility flag lacks
		// "TRUE", in any letter case, stays empty
		if (!lista.get(position).getVisualiza().toUpperCase().contains("TRUE")){
			((ViewCamposSem) view.getTag()).chkDetalhe.setVisibility(View.GONE);
		} else {
			((ViewCamposSem) view.getTag()).chkDetalhe.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
