/*
 * Builds a grid of coin cells from the registry's category section provider, one row per section
 * and one column per item, for a grid view that calls the CatalogueSource methods. Each non-empty
 * cell gets a single icon for its first coin, which opens CoinTypePagerActivity with the cell's
 * catalogue codes when tapped. The icon starts as a placeholder and is replaced off the main
 * thread by a cached bitmap or a bundled image resource. The positions map is filled as a side
 * effect of createCellViews, so findPositions only finds codes whose cells have already been
 * built.
 */
package app.coinlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.coin2.CoinSetRenderer;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.CoinPair;
import app.coins.ImageTag;
import app.coins.PrintResolution;

import coins.model.CategorySectionProvider;
import coins.model.ModelRegistry;
import coins.model.SectionProvider.SectionContent;

import com.norsanor.coindetect.CoinTypePagerActivity;
import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinSetGridSource implements CatalogueSource {

	/**
	 * Category-based section provider, from the model registry, that supplies the row, column and
	 * cell data.
	 */
	private CategorySectionProvider catalogue;
	/**
	 * Catalogue code to {row, column}; every code of one cell shares the same array instance.
	 */
	private HashMap<String, int[]> positions;
	private ModelRegistry modelRegistry;
	private Context context;

	public CoinSetGridSource(Context context) {
		this.context = context;
		this.positions = new HashMap<String, int[]>();
		initCatalogue();
	}

	/**
	 * Called from the constructor after context is set, because MainApp.get needs it.
	 */
	private void initCatalogue() {
		this.modelRegistry = MainApp.get(getContext()).getModelRegistry();
		catalogue = this.modelRegistry.getCategoryProvider();
	}

	@Override
	public int getRowCount() {
		return catalogue.getSectionCount();
	}

	@Override
	public int getColumnCount() {
		return catalogue.getItemCount();
	}

	@Override
	public List<View> createCellViews(int rowIdx, int columnIdx) {
		// Every catalogue name in the cell is mapped to these coordinates; a code seen again in a
		// later cell is overwritten with that cell's position.
		SectionContent content = catalogue.getSectionContent(rowIdx, columnIdx);
		int[] coordinates = new int[] { rowIdx, columnIdx };
		List<CoinPair> coins = content.getCoins();
		final List<String> catalogNumbers = content.getNames();
		for (String catNumber : catalogNumbers) {
			positions.put(catNumber, coordinates);
		}
		List<View> views = new ArrayList<View>();

		// A single view per cell, showing the first coin of the cell
		if (coins.size() > 0) {
			final ImageView iv = new ImageView(getContext());
			iv.setImageResource(R.drawable.ic_blur_on_black_48dp);
			views.add(iv);
			final CoinListing listing = coins.get(0).getListing();
			final Coin coin = coins.get(0).getCoin();
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							CoinTypePagerActivity.class);
					// Several codes go as a String array under a plural key; a single code goes
					// under the singular key, so the pager must check both.
					if (catalogNumbers.size() > 1) {
						intent.putExtra("coin_type_catalogue_codes",
								catalogNumbers.toArray(new String[catalogNumbers
										.size()]));
					} else {
						intent.putExtra("coin_type_catalogue_code",
								catalogNumbers.get(0));
					}
					getContext().startActivity(intent);
				}
			});
			// A coin present in the pair means a cached bitmap can be loaded by serial; otherwise
			// the catalogue listing's bundled image is looked up.
			if (coin != null) {
				final long serial = coin.getSerial();
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						return modelRegistry.getCacheModel().loadBitmap(serial,
								PrintResolution.DP48);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						iv.setImageBitmap(result);
					}

					@Override
					protected void onPreExecute() {
					}
				}
				.executeOnExecutor(MainApp.get(getContext()).getExecutor());
			} else {
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						return modelRegistry.getCoinTypeModel().getImageResourceId(
								listing.getCatalogNumber(), ImageTag.DP48);
					}

					@Override
					protected void onPostExecute(Integer result) {
						// A resource id of 0 means no image exists, so the placeholder stays; a
						// found image is dimmed to 0.6 alpha.
						if (result != 0) {
							iv.setAlpha(0.6f);
							iv.setImageResource(result);
						}
					}

					@Override
					protected void onPreExecute() {
					}
				}
				.executeOnExecutor(MainApp.get(getContext()).getExecutor());
			}
		}
		return views;
	}

	@Override
	public int getCellCount(int columnIdx) {
		// Widest cell count for this column across all rows, used to size the column.
		return catalogue.getMaxCountForItem(columnIdx);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public View createIconTitleView(int rowIdx) {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(getContext());
		// Row header: section icon above a centred subtitle of up to two lines.
		iv.setImageResource(catalogue.getSectionTitleResId(rowIdx));
		layout.addView(iv);

		TextView tv = new TextView(getContext());
		tv.setText(catalogue.getSectionSubtitle(rowIdx));
		tv.setTextAppearance(getContext(), R.style.MatrixCountryTitleText);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(2);
		layout.addView(tv);
		return layout;
	}

	@Override
	public CoinSetRenderer createRenderer() {
		return new CoinSetRenderer(getContext(), this.catalogue);
	}

	@Override
	public View createLabelView(int columnIdx) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(catalogue.getItemTitle(columnIdx));
		return tv;
	}

	// Row and column of the cell that shows the given catalogue code
	public int[] findPositions(String catNumber) {
		return this.positions.get(catNumber);
	}
}
