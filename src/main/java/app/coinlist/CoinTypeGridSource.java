/*
 * Builds a grid of coin icons from the registry's year section provider, with rows as sections and
 * columns as items, for a grid view that calls the CatalogueSource methods. Unlike the category
 * grid, every coin pair in a cell gets its own icon, and each icon opens CoinTypePagerActivity for
 * its one catalogue code. Icons start as dimmed placeholders and are filled off the main thread
 * from the bitmap cache or a bundled image. findPositions reads a map filled only while cells are
 * built, so it finds nothing for cells not yet created.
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

import coins.model.ModelRegistry;
import coins.model.SectionProvider.SectionContent;
import coins.model.YearSectionProvider;

import com.norsanor.coindetect.CoinTypePagerActivity;
import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinTypeGridSource implements CatalogueSource {

	/**
	 * Year-based section provider, from the model registry, that supplies row, column and cell
	 * data.
	 */
	private YearSectionProvider catalogue;
	/**
	 * Catalogue code to {row, column}; all codes of one cell point at one shared array.
	 */
	private HashMap<String, int[]> positions;
	private ModelRegistry modelRegistry;
	private Context context;

	public CoinTypeGridSource(Context context) {
		this.context = context;
		this.positions = new HashMap<String, int[]>();

		initCatalogue();
	}

	private void initCatalogue(){
		this.modelRegistry = MainApp.get(getContext()).getModelRegistry();
		catalogue = this.modelRegistry.getYearProvider();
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
		SectionContent content = catalogue.getSectionContent(rowIdx, columnIdx);
		// One array per cell, shared by every coin placed below; a code that appears in two cells
		// keeps the later cell's position.
		int[] coordinates = new int[] { rowIdx, columnIdx };
		List<CoinPair> coins = content.getCoins();
		List<View> views = new ArrayList<View>();
		for (CoinPair pair : coins) {
			final CoinListing listing = pair.getListing();
			positions.put(listing.getCatalogNumber(), coordinates);
			final Coin coin = pair.getCoin();
			final ImageView iv = new ImageView(getContext());
			// Placeholder and bundled images stay at 0.6 alpha; only a cached bitmap brings the
			// icon to full opacity.
			iv.setAlpha(0.6f);
			iv.setImageResource(R.drawable.ic_blur_on_black_48dp);
			views.add(iv);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							CoinTypePagerActivity.class);
					intent.putExtra("coin_type_catalogue_code",
							listing.getCatalogNumber());
					getContext().startActivity(intent);
				}
			});
			// Coins with a cached photo are loaded by serial at 48dp; coins without one fall back
			// to the listing's bundled image.
			if (coin != null) {
				final long serial = coin.getSerial();
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						return modelRegistry.getCacheModel().loadBitmap(serial, PrintResolution.DP48);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						iv.setAlpha(1f);
						iv.setImageBitmap(result);
					}
				}.executeOnExecutor(MainApp.get(getContext()).getExecutor());
			} else {
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						return modelRegistry.getCoinTypeModel().getImageResourceId(listing.getCatalogNumber(), ImageTag.DP48);
					}

					@Override
					protected void onPostExecute(Integer result) {
						// Resource id 0 means no bundled image, so the dimmed placeholder remains.
						if(result!=0){
							iv.setImageResource(result);
						}
					}
				}.executeOnExecutor(MainApp.get(getContext()).getExecutor());
			}
		}
		return views;
	}

	@Override
	public int getCellCount(int columnIdx) {
		// Largest number of coins in this column over all rows, used to size the column.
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
