/*
 * A list row that shows a formatted date and, under it, one PlaceItemView for each CoinType given.
 * The row layout is inflated into this frame, and its two child views are looked up once, when the
 * row is built.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.coins.CoinType;

import com.norsanor.coindetect.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiaryEntryView extends FrameLayout {

    public DiaryEntryView(Context context) {
        super(context);
        initViews();
    }

    private TextView dateView;
    private ViewGroup placeListLayout;

    private void initViews() {
        DiaryEntryView.inflate(getContext(), R.layout.layout_diary_list_item, this);
        dateView = findViewById(R.id.date_view);
        placeListLayout = findViewById(R.id.place_list_layout);
    }

    /**
     * Uses the default date style and locale.
     */
    public void setDate(Date date) {
        DateFormat format = SimpleDateFormat.getDateInstance();
        dateView.setText(format.format(date));
    }

    /**
     * Old rows are cleared first, so binding the view again does not add to them; an empty list
     * leaves the area empty.
     */
    public void setPlaces(List<CoinType> places) {
        placeListLayout.removeAllViews();
        for (CoinType place: places) {
            PlaceItemView itemView = new PlaceItemView(getContext());
            itemView.setPlace(place);
            placeListLayout.addView(itemView);
        }
    }

}
