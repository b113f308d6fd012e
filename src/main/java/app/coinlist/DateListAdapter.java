/*
 * Shows each date known to the cache model as a DiaryEntryView listing the items for that date.
 * The list is empty until reloadDates pulls the dates from the cache model.
 */
package app.coinlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.DiaryEntryView;

import coins.model.CacheModel;

import com.norsanor.coindetect.MainApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateListAdapter extends BaseAdapter {

	private Context context;
	private CacheModel visits;

	private List<Date> dates = new ArrayList<Date>();

	public DateListAdapter(Context context) {
		super();

		this.context = context;
		this.visits = MainApp.get(context).getModelRegistry().getCacheModel();
	}

	/**
	 * Replaces the list with a fresh one; the adapter shows zero rows until this has been called.
	 */
	public void reloadDates() {
		this.dates = this.visits.getDates();
	}

	public Context getContext() {
		return this.context;
	}

	@Override
	public Date getItem(int index) {
		return dates.get(index);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public long getItemId(int position) {
		// Id is the date's epoch milliseconds, so equal dates give equal ids.
		return dates.get(position).getTime();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Date date = getItem(position);
		// Recycled views are cast directly, so this adapter expects only DiaryEntryView rows.
		DiaryEntryView diaryEntryView = (DiaryEntryView) convertView;
		if (diaryEntryView == null) {
			diaryEntryView = new DiaryEntryView(getContext());
		}
		diaryEntryView.setDate(date);
		diaryEntryView.setPlaces(visits.getItemsForDate(date));
		return diaryEntryView;
	}
}
