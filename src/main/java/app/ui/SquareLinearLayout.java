package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    // Uses the measure spec with the smaller size for width and height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = MeasureSpec.getSize(heightMeasureSpec) < MeasureSpec.getSize(widthMeasureSpec)
                ? heightMeasureSpec : widthMeasureSpec;
        super.onMeasure(spec, spec);
    }
}
