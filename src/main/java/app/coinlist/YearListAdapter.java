/*
 * Lists the years known to the coin type model as rows showing the year. When showTotals is set,
 * each row also shows a special-coin count as the total and a visible count as collected;
 * otherwise that view is hidden. Years are read once in the constructor.
 */
package app.coinlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import coins.model.CoinTypeModel;

import com.norsanor.coindetect.MainApp;
import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.CollectedTotalView;

import java.util.List;

public class YearListAdapter extends BaseAdapter {

	private List<Integer> years;
	private Context context;
	private boolean showTotals;

	public YearListAdapter(Context context, boolean showTotals) {
		super();
		this.context = context;
		this.showTotals = showTotals;

		// The application context must be MainApp, or this cast fails.
		this.years = ((MainApp)getContext().getApplicationContext()).getModelRegistry().getCoinTypeModel().getYears();
	}

	private Context getContext() {
		return this.context;
	}

	@Override
	public Integer getItem(int position) {
		return years.get(position);
	}

	@Override
	public int getCount() {
		return years.size();
	}

	@Override
	public long getItemId(int position) {
		// Integer hash equals its value, so year 1999 gets id 1999.
		return years.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Integer year = getItem(position);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = (convertView == null) ? inflater.inflate(R.layout.listview_item_year, parent, false) : convertView;
		TextView yearTextView = rowView.findViewById(R.id.year_textview);
		yearTextView.setText(year.toString());
		
		CollectedTotalView totalView = rowView.findViewById(R.id.collected_total_view);
		// Both branches set visibility so recycled rows do not carry another row's total view
		// state.
		if(showTotals){
			// The model is fetched from the registry on every row bind rather than cached.
			CoinTypeModel totals = MainApp.get(getContext()).getModelRegistry().getCoinTypeModel();
			totalView.setTotal(totals.countSpecialByYear(year));
			totalView.setCollected(totals.countVisibleByYear(year));
			totalView.setVisibility(View.VISIBLE);
		}else{
			totalView.setVisibility(View.GONE);
		}
		return rowView;
	}
}
