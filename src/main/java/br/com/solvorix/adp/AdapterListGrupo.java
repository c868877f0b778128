/*
 * Renders each group as a row with its name in the custom font and, when Config.imgGrupo is set,
 * its picture inside a circle stroked in Config.cor. Rows are recycled through a ViewCamposGrupo
 * holder kept in the view tag. Rows may animate from right to left as they are bound. The adapter
 * reads the caller's list directly.
 */
package br.com.solvorix.adp;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import br.com.solvorix.R;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.uteis.Config;

import java.util.List;

public class AdapterListGrupo extends ArrayAdapter<Grupo> {
	LayoutInflater inflator;
	private List<Grupo> grupos;
	private Activity activity;		
	public AdapterListGrupo(Activity activity, List<Grupo> grupos) {
		super(activity, R.layout.list_grupo, grupos);
		this.grupos = grupos;
		this.activity = activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A holder is built only for a fresh view. A recycled view gets its holder from the tag
		// only when the group is non-null.
		ViewCamposGrupo holder = null;
		Grupo grupo = grupos.get(position);
				
		if(view == null) {
			holder = new ViewCamposGrupo();		
			inflator = activity.getLayoutInflater();
			view = inflator.inflate(R.layout.list_grupo, null);

			holder.relImgGrupo 		= view.findViewById(R.id.relImgGrupo);
			holder.imgGrupo 		= view.findViewById(R.id.imgGrupo);
			holder.imgCircle 		= view.findViewById(R.id.imgCircle);
			holder.txtNomeGrupo 	= view.findViewById(R.id.txtNomeGrupo);

			// Visibility and the stroke (width 23) are set only when a row is inflated. Recycled
			// rows keep whatever was applied at that time.
			if (!Config.imgGrupo){
				holder.relImgGrupo.setVisibility(View.GONE);
			} else {
				((GradientDrawable)holder.imgCircle.getDrawable()).setStroke(23, Config.cor);
			}

			Typeface cookFonte = Typeface.createFromAsset(activity.getAssets(),"fonts/syscook.ttf");

			holder.txtNomeGrupo.setTypeface(cookFonte);

			view.setTag(holder);

		} else {
			if(grupo != null ) {
				holder = (ViewCamposGrupo) view.getTag();
			}
		}

		// The picture is chosen on every bind; a group without a photo gets the placeholder image.
		if (Config.imgGrupo){
			if (grupo.getFoto() != null)
				holder.imgGrupo.setImageBitmap(grupo.getFotoBmp());
			else
				holder.imgGrupo.setImageResource(R.drawable.sem_foto);
		}

		holder.txtNomeGrupo.setText(grupo.getDescricaoGrupo());

		// The animation restarts on every getView, including recycled rows while the list scrolls.
		if (Config.animacao){
			Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.right_to_left);
			view.startAnimation(animation);
		}
		
		return view;
	}						
}
