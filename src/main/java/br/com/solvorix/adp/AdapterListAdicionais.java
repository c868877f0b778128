/*
 * Binds a list of add-on entries to check-box rows that show each entry's description and price.
 * Users toggle entries and, when the logged-in user's detail setting contains "Sim", pick a
 * quantity per entry in a modal dialog with plus and minus buttons. Each row's check box carries
 * its entry as a tag, so the listeners change that entry directly and then ask the hosting
 * MainActivity to recount and retotal the adapter's own copy of the list. In any operating mode
 * containing "CONSULTA", the check boxes are disabled and nothing can be changed. The dialog's
 * widgets live in instance fields so that somaQtd can write to the quantity field.
 */
package br.com.solvorix.adp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import br.com.solvorix.MainActivity;
import br.com.solvorix.R;
import br.com.solvorix.model.Adicional;
import br.com.solvorix.uteis.Config;
import br.com.solvorix.uteis.RepeatListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterListAdicionais extends ArrayAdapter<Adicional> {
	private final Activity context;
	private final List<Adicional> lista;

	/**
	 * These are reassigned each time iniciaDialogQtd opens a dialog, so somaQtd always writes to
	 * the most recently opened dialog's quantity field.
	 */
	TextView txtTitulo;
	Button btnConfirma;
	Button btnMais;
	Button btnMenos;
	EditText edtQtd;

	public AdapterListAdicionais(Activity context, List<Adicional> list) {
		super(context, R.layout.list_adicional, list);
		this.context = context;
		// The adapter works on its own copy, so the list handed to MainActivity is this copy, not
		// the caller's.
		this.lista = new ArrayList<Adicional>();
		this.lista.addAll(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewCamposAdicionais holder;

		if (view == null) {
			final LayoutInflater layoutInflator = context.getLayoutInflater();
			view = layoutInflator.inflate(R.layout.list_adicional, null);
			holder = new ViewCamposAdicionais();
			holder.chkAdicional = view.findViewById(R.id.chkAdicionalDialog);
			holder.txtValorAdicionalDialog = view.findViewById(R.id.txtValorAdicionalDialog);

			Typeface fonte = Typeface.createFromAsset(context.getAssets(),"fonts/syscook.ttf");
			holder.chkAdicional.setTypeface(fonte);
			holder.txtValorAdicionalDialog.setTypeface(fonte);

			// Listeners are attached only when a row is first inflated; recycled rows keep them
			// and find their current entry through the check box tag.
			if (!Config.modo_operacao.contains("CONSULTA")){
				((MainActivity)context).atualizaQtdAdicionais(lista);

				// This also fires when preencheCampos calls setChecked and the state changes, so
				// binding a recycled row can trigger a recount and retotal.
				holder.chkAdicional.setOnCheckedChangeListener(new 	CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						((Adicional) holder.chkAdicional.getTag()).setSelected(buttonView.isChecked());
						((MainActivity)context).atualizaQtdAdicionais(lista);
						((MainActivity)context).atualizaTotalDialog(lista);
					}
				});

				// By the time onClick runs, the check state has already changed. Unchecking resets
				// the quantity to 1, so an entry shown as "(x3)" goes back to its plain
				// description.
				holder.chkAdicional.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Adicional adicional = (Adicional) holder.chkAdicional.getTag();
						adicional.setSelected(((CheckBox)v).isChecked());

						if (Config.usuarioLogin.getQtdDetalhes().contains("Sim")){
							if (adicional.isSelected()){
								iniciaDialogQtd(adicional, holder);
							} else {
								adicional.setQtdDetalhe(1);
								preencheCampos(holder, adicional);
							}
						}
					}
				});
			} else {
				holder.chkAdicional.setEnabled(false);
			}

			view.setTag(holder);
			// The tag is set after the listeners are attached; listeners read it only when an
			// event occurs, so they always act on the row's current entry.
			holder.chkAdicional.setTag(lista.get(position));
		} else {
			((ViewCamposAdicionais) view.getTag()).chkAdicional.setTag(lista.get(position));
			((ViewCamposAdicionais) view.getTag()).chkAdicional.setText(lista.get(position).getDescricao());
		}

		// In both paths this overwrites the label with the description and, where it applies, the
		// quantity suffix.
		preencheCampos((ViewCamposAdicionais) view.getTag(), lista.get(position));
		return view;
	}

	/**
	 * The label gets " (x<qty>)" only when the setting contains "Sim" and the entry is selected,
	 * e.g. quantity 2 gives "Bacon (x2)". A zero unit value replaces the formatted total with
	 * "GRÁTIS", whatever the total is.
	 */
	private void preencheCampos(ViewCamposAdicionais campos, Adicional adicional){
		campos.chkAdicional.setChecked(adicional.isSelected());
		String str = adicional.getDescricao();
		if (Config.usuarioLogin.getQtdDetalhes().contains("Sim")){
			if (adicional.isSelected()){
				str += " (x" + adicional.getQtdDetalhe() + ")";
			}
		}

		campos.chkAdicional.setText(str);
		campos.txtValorAdicionalDialog.setText("R$ " + Config.formatarValor(adicional.getValorTotal().floatValue()));
		if (adicional.getValor().floatValue() == 0) campos.txtValorAdicionalDialog.setText("GRÁTIS");
	}

	/**
	 * The dialog cannot be cancelled, so only Confirma closes it. somaQtd stores each quantity
	 * change on the entry at once, and Confirma only refreshes the row and the totals.
	 */
	private void iniciaDialogQtd(final Adicional adicional, final ViewCamposAdicionais campos){
		final Dialog dialog 	= new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_qtd_detalhe);
		dialog.setCancelable(false);

		txtTitulo 	= dialog.findViewById(R.id.txtTitulo);
		edtQtd 		= dialog.findViewById(R.id.edtQtd);

		btnConfirma = dialog.findViewById(R.id.btnConfirma);
		btnMenos 	= dialog.findViewById(R.id.btnMenos);
		btnMais 	= dialog.findViewById(R.id.btnMais);

		txtTitulo.setText(adicional.getDescricao());

		// The quantity field cannot take focus, so it changes only through the plus and minus
		// buttons.
		edtQtd.setFocusable(false);
		edtQtd.setTextColor(Config.cor);

		Typeface fonte = Typeface.createFromAsset(context.getAssets(),"fonts/syscook.ttf");
		txtTitulo.setTypeface(fonte);
		btnConfirma.setTypeface(fonte);

		btnMais.setOnTouchListener(new RepeatListener(500, 50, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				somaQtd(adicional,+1);
			}
		}));

		btnMenos.setOnTouchListener(new RepeatListener(500, 50, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				somaQtd(adicional,-1);
			}
		}));

		btnConfirma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preencheCampos(campos, adicional);
				((MainActivity)context).atualizaQtdAdicionais(lista);
				((MainActivity)context).atualizaTotalDialog(lista);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * The quantity goes up or down by the given step and is held at 1 or more, e.g. 1 with -1
	 * gives 0, which is clamped back to 1.
	 */
	private void somaQtd(Adicional adicional, int qtd){
		Integer valor = adicional.getQtdDetalhe();
		valor +=qtd;
		if(valor< 1){valor=1;}
		adicional.setQtdDetalhe(valor);
		edtQtd.setText(""+adicional.getQtdDetalhe());
	}

}
