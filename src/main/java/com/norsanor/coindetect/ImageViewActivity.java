package com.norsanor.coindetect;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image the app holds as the viewed image, full screen.
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ImageView imageView = findViewById(R.id.image_view);
        imageView.setImageBitmap(MainApp.get(this).getViewedImage());
    }
}
