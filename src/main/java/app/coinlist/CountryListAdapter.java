/*
 * Lists every country, sorted through CountryNames with the context, as rows with a flag and a
 * name. When showTotals is set, each row also shows a total and a collected count from the coin
 * type model for that country; otherwise that view is hidden. Country data is loaded once in the
 * constructor.
 */
package app.coinlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.coin2.CountryFlagResolver;
import app.coin2.CountryNames;
import app.coins.Country;

import coins.model.CoinTypeModel;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.CollectedTotalView;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {

	private List<Country> countries;
	private Context context;
	private boolean showTotals;
	private CoinTypeModel totals;

	public CountryListAdapter(Context context, boolean showTotals) {
		super();
		this.context = context;
		// The list is loaded once; countries added later are not picked up by this adapter.
		this.countries = Country.getAll();
		this.showTotals = showTotals;
		CountryNames.sortCountries(getContext(), countries);
		this.totals = MainApp.get(getContext()).getModelRegistry().getCoinTypeModel();
	}

	private Context getContext() {
		return this.context;
	}

	@Override
	public Country getItem(int position) {
		return countries.get(position);
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the country's string hash, so two countries whose strings hash alike would
		// share an id.
		return countries.get(position).toString().hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Country country = getItem(position);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Recycled rows are reused as-is, so every field below is reset on each call.
		View rowView = (convertView == null) ? inflater.inflate(
				R.layout.listview_item_country, parent, false) : convertView;
		ImageView flagImageView = rowView.findViewById(R.id.country_flag_imageview);
		flagImageView.setImageResource(CountryFlagResolver.getCountryFlagId(getContext(), country));

		TextView countryNameTextView = rowView.findViewById(R.id.country_name_textview);
		countryNameTextView.setText(CountryNames.getCountryName(getContext(), country));
		
		CollectedTotalView totalView = rowView.findViewById(R.id.collected_total_view);
		// Both branches set visibility so a recycled row never keeps the state of another row.
		if(showTotals){
			totalView.setTotal(totals.countByCategory(country));
			totalView.setCollected(totals.countVisibleByCategory(country));
			totalView.setVisibility(View.VISIBLE);
		}else{
			totalView.setVisibility(View.GONE);
		}
		return rowView;
	}
}
