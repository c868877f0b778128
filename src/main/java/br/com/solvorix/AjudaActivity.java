/*
 * Shows a full-screen help viewer in which a horizontal gallery of seven help images drives a
 * large preview. The inner adapter builds each thumbnail from the shared listAjuda array, and the
 * click and selection listeners use the same array to load the chosen image into imgAjuda. The
 * close button simply behaves like the back key.
 */
package br.com.solvorix;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

public class AjudaActivity extends Activity {

	ImageView imgAjuda;
	Button btnFechar;
	Gallery gallery;
	Integer[] listAjuda = {
			R.drawable.ajuda1,
			R.drawable.ajuda2,
			R.drawable.ajuda3,
			R.drawable.ajuda4,
			R.drawable.ajuda5,
			R.drawable.ajuda6,
			R.drawable.ajuda7
	};
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajuda);
		// Full-screen mode and the hidden action bar leave the whole screen to the help images.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();

		btnFechar = findViewById(R.id.btnFechar);

		gallery = findViewById(R.id.gallery1);
		gallery.setAdapter(new ImageAdapter(this));
		// Adapter positions and listAjuda indices match because getCount returns listAjuda.length,
		// so position is always a valid index here.
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ImageView imageView = findViewById(R.id.imgAjuda);
				imageView.setImageResource(listAjuda[position]);
			}
		});
		// Selection fires as the gallery scrolls to centre an item, so the preview follows swipes
		// as well as taps.
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				ImageView imageView = findViewById(R.id.imgAjuda);
				imageView.setImageResource(listAjuda[position]);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ajuda, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed and does nothing; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Supplies one thumbnail per entry of listAjuda, styled with the theme's gallery item
	 * background.
	 */
	class ImageAdapter extends BaseAdapter {
		int GalItemBg;
		private Context cont;
		public ImageAdapter(Context c) {
			cont = c;
			// Reads galleryItemBackground from the MyGallery styleable, with 0 meaning no
			// background if the attribute is absent; recycle returns the TypedArray and must
			// follow the read.
			TypedArray typArray = obtainStyledAttributes(R.styleable.MyGallery);
			GalItemBg = typArray.getResourceId(R.styleable.MyGallery_android_galleryItemBackground, 0);
			typArray.recycle();
		}
		public int getCount() {
			return listAjuda.length;
		}
		/**
		 * The position itself serves as both item and id, since the images are addressed only by
		 * index.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh ImageView is built for every call, and convertView is not reused.
			ImageView imgView = new ImageView(cont);
			imgView.setImageResource(listAjuda[position]);
			// Thumbnails are a fixed 150 by 150 pixels.
			imgView.setLayoutParams(new Gallery.LayoutParams(150, 150));
			imgView.setBackgroundResource(GalItemBg);
			return imgView;
		}
	}
}
