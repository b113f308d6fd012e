/*
 * Shows one pager page for the coin type named by the "coin_type_catalogue_code" argument: a large
 * image delivered through a callback, the type's catalogue details, and a row of thumbnails for
 * the cached coins of that type. onCreateView binds every view and only then calls bindCoinType,
 * which fills them, so bindCoinType depends on all earlier bind calls. onAttach registers with the
 * cache model and casts the host activity to PagerHost, whose ViewPager the left and right arrows
 * step through. Each coin change rebuilds the thumbnail row, and onDetach removes the listener.
 */
package app.talrerel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.coin2.BitmapCallback;
import app.coin2.CoinLookup;
import app.coin2.LocaleHelper;
import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.ImageTag;
import app.coins.PrintResolution;
import coins.model.CacheModel;
import coins.model.CoinTypeModel;

import com.norsanor.coindetect.CoinEditActivity;
import com.norsanor.coindetect.ImageViewActivity;
import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.CoinTypeBasicInfoView;

import java.util.List;

public class CoinTypePageFragment
		extends Fragment
		implements CoinChangeListener
{
	private ViewGroup coinsLayout;
	private ImageView leftArrow, rightArrow;
	private TextView titleLoadingView;
	private ImageView coinImageView;

	private CoinTypeBasicInfoView basicInfoView;

	/**
	 * The listing for this page, looked up by catalogue code in bindCoinType.
	 */
	private CoinListing coinType;

	/**
	 * Expects getArguments() to be non-null; the lookups below also assume findByName returned a
	 * listing for the code.
	 */
	private void bindCoinType()
	{
		Bundle args = getArguments();
		String coinTypeId = args.getString("coin_type_catalogue_code");

		CoinTypeModel model = MainApp.get(getContext()).getModelRegistry().getCoinTypeModel();
		coinType = model.findByName(coinTypeId);

		// When the bitmap arrives, the loading text is hidden, the image is shown, and tapping it
		// opens that same bitmap full screen.
		model.loadImage(coinTypeId, ImageTag.LARGE, new BitmapCallback() {
			@Override
			public void onBitmapLoaded(final Bitmap bmp)
			{
				titleLoadingView.setVisibility(View.GONE);
				coinImageView.setImageBitmap(bmp);
				coinImageView.setVisibility(View.VISIBLE);
				coinImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						showFullImage(bmp);
					}
				});
			}
		});

		// The info view is cleared before each field is set below.
		basicInfoView.clear();

		basicInfoView.setCountry(coinType.getCountry());
		basicInfoView.setNominalFromType(coinType.isCommemorative(), coinType.getDenomination());
		// Only commemorative types show a year; regular types pass null.
		basicInfoView.setYear(coinType.isCommemorative() ? coinType.getYear() : null);

		CoinLookup translations = model.getTranslations();
		// The locale is set on the shared translations object just before the name key is
		// translated, so the description follows the current app locale.
		translations.setLocale(LocaleHelper.getLocale(getContext()));
		basicInfoView.setLongDescription(translations.translate(coinType.getNameKey()));

		basicInfoView.setVolume(coinType.getVolume());
		basicInfoView.setValueInterval(coinType.getMultiplier());

		basicInfoView.setDesigners(coinType.getDesigners());

		basicInfoView.setUrl(coinType.getCoinId());

		// INVISIBLE rather than GONE keeps each arrow's layout space, so the page layout stays the
		// same at the first and last pages.
		leftArrow.setVisibility(args.getBoolean("can_swipe_left") ? View.VISIBLE : View.INVISIBLE);
		rightArrow.setVisibility(args.getBoolean("can_swipe_right") ? View.VISIBLE : View.INVISIBLE);

		// Called last because it fills coinsLayout, which was bound earlier in onCreateView.
		loadCoins();
	}

	private void bindLeftArrow(View view)
	{
		leftArrow = view.findViewById(R.id.coin_type_pager_left_imageview);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showPreviousPage();
			}
		});
	}

	private void bindRightArrow(View view)
	{
		rightArrow = view.findViewById(R.id.coin_type_pager_right_imageview);
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				showNextPage();
			}
		});
	}

	private void bindTitleLoading(View view)
	{
		titleLoadingView = view.findViewById(R.id.coin_type_title_loading_textview);
	}

	private void bindBasicInfoView(View view)
	{
		basicInfoView = view.findViewById(R.id.basic_info_view);
	}

	private void loadCoins()
	{
		// Clearing first lets repeated calls from onCoinsChanged rebuild the row instead of
		// appending duplicates.
		coinsLayout.removeAllViews();

		Bundle args = getArguments();

		// "show_coins" defaults to true when the argument is absent.
		if (args.getBoolean("show_coins", true)) {
			String coinTypeId = args.getString("coin_type_catalogue_code");

			CacheModel cacheModel = MainApp.get(getContext()).getModelRegistry().getCacheModel();

			List<Coin> instances = cacheModel.getByKey(coinTypeId);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 4dp converted to pixels; at density 2.0 the right margin is 8px.
			params.rightMargin = (int) (4 * getResources().getDisplayMetrics().density);

			// One thumbnail per cached coin of this type, each loaded at PrintResolution.DP96. All
			// thumbnails share the same params object.
			for (final Coin c : instances) {
				ImageView instanceImage = new ImageView(getContext());
				instanceImage.setImageBitmap(cacheModel.loadBitmap(c.getSerial(), PrintResolution.DP96));

				instanceImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(getContext(), CoinEditActivity.class);
						intent.putExtra("coin_pk", c.getSerial());

						// Started from the fragment itself, so request code 101 is routed back to
						// this fragment.
						startActivityForResult(intent, 101);
					}
				});
				coinsLayout.addView(instanceImage, params);
			}
		}
	}

	private void bindCoinImage(View view)
	{
		coinImageView = view.findViewById(R.id.coin_type_title_imageview);
		// Hidden until the image callback in bindCoinType makes it visible.
		coinImageView.setVisibility(View.GONE);
	}

	private void bindCoinsLayout(View view)
	{
		coinsLayout = view
				.findViewById(R.id.coins_layout);
	}


	/**** CALLBACKS ****/

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context ctx)
	{
		super.onAttach(ctx);

		MainApp.get(getContext()).getModelRegistry().getCacheModel().addListener(this);

		try {
			// Rethrown with a message naming the context so a host that is not a PagerHost fails
			// clearly at attach time.
			pagerHost = (PagerHost) getActivity();
		}
		catch (ClassCastException e) {
			throw new ClassCastException(ctx.toString()
					+ " must implement PagerHost");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// bindCoinType runs last because it uses every view bound before it.
		View view = inflater.inflate(R.layout.fragment_coin_type_page, container, false);

		bindTitleLoading(view);
		bindCoinImage(view);
		bindBasicInfoView(view);
		bindLeftArrow(view);
		bindRightArrow(view);
		bindCoinsLayout(view);
		bindCoinType();

		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		MainApp.get(getContext()).getModelRegistry().getCacheModel().removeListener(this);
	}

	public CoinTypePageFragment() {}

	@Override
	public void onCoinsChanged(Coin was, Coin is)
	{
		// The listener is registered on attach, before onCreateView binds the coins layout.
		if (coinsLayout != null) loadCoins();
	}

	/**
	 * Set in onAttach; the arrow handlers use it to reach the pager.
	 */
	private PagerHost pagerHost;

	private void showPreviousPage()
	{
		ViewPager pager = pagerHost.getViewPager();
		// On the first page the left arrow does nothing.
		if (pager.getCurrentItem() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}

	private void showNextPage()
	{
		ViewPager pager = pagerHost.getViewPager();
		// Stops at the last index: with 5 pages and item 4 current, the page stays put.
		if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}

	private void showFullImage(Bitmap image)
	{
		// The bitmap is stored on the application object rather than put in the intent.
		MainApp.get(getContext()).setViewedImage(image);

		Intent intent = new Intent(getActivity(), ImageViewActivity.class);
		startActivity(intent);
	}
}
