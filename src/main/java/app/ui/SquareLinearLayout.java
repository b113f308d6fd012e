package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    // Uses the smaller of both measure specs for width and height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are compared as packed ints, so their mode bits decide before their sizes.
        super.onMeasure(
                Math.min(heightMeasureSpec, widthMeasureSpec),
                Math.min(heightMeasureSpec, widthMeasureSpec));
    }
}
