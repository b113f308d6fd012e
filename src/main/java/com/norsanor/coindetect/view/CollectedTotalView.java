/*
 * Shows a "collected / total" count with a matching subtitle and restyles both on each change. A
 * zero collected count is faded, and a complete set is shown in bold.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.norsanor.coindetect.R;

/**
 * View showing collected / total count
 */

public class CollectedTotalView extends FrameLayout {

    /**
     * Both counts start at 0, and init does not draw the text, so the text views keep their layout
     * text until the first setter runs.
     */
    private int collected = 0;
    private int total = 0;

    private TextView countTextView;
    private TextView subtitleTextView;

    private int defaultTextColor;

    public CollectedTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_collected_total, this);
        countTextView = findViewById(R.id.count_textview);
        subtitleTextView = findViewById(R.id.subtitle_textview);
        defaultTextColor = countTextView.getCurrentTextColor();
    }

    private void updateText() {
        String collectedText = getContext().getString(R.string.collected);
        String totalText = getContext().getString(R.string.total);

        SpannableString subtitleText = new SpannableString(collectedText + " / " + totalText);
        SpannableString countText = new SpannableString(collected + " / " + total);

        if (collected == 0) {
            // An alpha of 40 out of 255 makes the collected part faint. In the subtitle, the
            // collected text's length plus 2 also covers the following space and slash. In the
            // count, 0..3 covers "0 /", so "0 / 12" fades only "0 /".
            int lightTextColor = ColorUtils.setAlphaComponent(defaultTextColor, 40);
            subtitleText.setSpan(new ForegroundColorSpan(lightTextColor), 0, collectedText.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setSpan(new ForegroundColorSpan(lightTextColor), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (collected == total) {
            subtitleText.setSpan(new StyleSpan(Typeface.BOLD), 0, subtitleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setSpan(new StyleSpan(Typeface.BOLD), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        subtitleTextView.setText(subtitleText);
        countTextView.setText(countText);
    }

    /**
     * Each setter redraws at once, so setting both counts styles the text twice, and the last call
     * decides the final look.
     */
    public void setCollected(int collected) {
        this.collected = collected;
        updateText();
    }

    public void setTotal(int total) {
        this.total = total;
        updateText();
    }
}
