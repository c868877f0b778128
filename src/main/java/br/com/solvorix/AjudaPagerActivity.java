/*
 * Shows the seven help images as swipeable pages inside a PagerContainer, whose ViewPager gets a
 * local adapter. The adapter makes each page a TextView with a help image as its background.
 * Tapping a page shows a toast hint that depends on whether it is the last page. The close button
 * acts like the back key.
 */
package br.com.solvorix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.solvorix.uteis.PagerContainer;

public class AjudaPagerActivity extends Activity {

	PagerContainer mContainer;
	Button btnFechar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajuda_pager);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActionBar().hide();

		btnFechar = findViewById(R.id.btnFechar);
		btnFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mContainer = findViewById(R.id.pager_container);

		PagerAdapter adapter = new MyPagerAdapter();
		ViewPager pager = mContainer.getViewPager();
		pager.setAdapter(adapter);
		// With the limit equal to the page count (7), every page is kept instantiated, so
		// destroyItem is not reached during normal swiping.
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setPageMargin(15);
		// Unclipped children with a 15-pixel margin let neighbouring pages draw outside the
		// pager's own bounds.
		pager.setClipChildren(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ajuda_pager, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items fall through to the default
		// handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pages are keyed by their own view: instantiateItem returns the added TextView and
	 * isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		Integer[] listAjuda = {
				R.drawable.ajuda1,
				R.drawable.ajuda2,
				R.drawable.ajuda3,
				R.drawable.ajuda4,
				R.drawable.ajuda5,
				R.drawable.ajuda6,
				R.drawable.ajuda7
		};

		@Override
		public int getCount() {
			return listAjuda.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			TextView tv = new TextView(AjudaPagerActivity.this);
			// The image is set as the view's background, so it is stretched to the page size.
			tv.setBackgroundResource(listAjuda[position]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String mensagem = "";
					// Only the last page, position 6 of 7, tells the user how to close; every
					// earlier page suggests swiping for more tips.
					if (position == getCount()-1) {
						mensagem = "Clique no bot\u00e3o vermelho no canto superior direto para fechar.";
					} else {
						mensagem = "Arraste para a esquerda para mais dicas.";
					}
					Toast.makeText(AjudaPagerActivity.this, mensagem, Toast.LENGTH_SHORT).show();
				}
			});

			container.addView(tv);
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned for this position.
			container.removeView((View) object);
		}
	}
}
