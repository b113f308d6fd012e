/*
 * Shared base for the app's activities: it names and writes JPEG share files in the cache
 * directory, exposes them as content URIs through a FileProvider, shows or hides the ad view and a
 * promotional banner, and sends analytics events. The share file path depends only on the
 * timestamp passed in. Callers must therefore give saveBitmap and getShareUri the same timestamp
 * for both to refer to one file. Analytics failures are logged and not passed on to callers.
 */
package com.norsanor.coindetect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class BaseActivity extends AppCompatActivity {

    /**
     * The name is built from the timestamp formatted to the second, so two timestamps in the same
     * second give the same file. A later saveBitmap then overwrites the earlier image.
     */
    public File getShareFile(long imageCreateTimestamp) {
        final File dir = new File(getCacheDir(), "share");
        dir.mkdirs();
        final java.text.DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return new File(dir, "coindetect_" + dateFormat.format(new Date(imageCreateTimestamp)) + ".jpg");
    }

    public Uri getShareUri(long imageCreateTimestamp) {
        // The authority string must match a FileProvider configured for this app, and that
        // provider must cover the "share" cache folder. Otherwise getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(this, "com.norsanor.coindetect.fileprovider", getShareFile(imageCreateTimestamp));
    }

    protected MainApp getMainApp() {
        return (MainApp) getApplication();
    }

    /**
     * Layouts without an ad view are skipped. With ads on, a load starts only if none is already
     * in progress, so repeated calls do not stack requests. GONE hides the view and also removes
     * its space.
     */
    protected void updateAdView() {
        AdView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            final MainApp mainApp = MainApp.get(this);
            if (mainApp.getProStatusStore().showAds()) {
                // not PRO
                Log.d("GenericActivity", "Free version, showing ad");
                adView.setVisibility(View.VISIBLE);
                if (!adView.isLoading()) {
                    adView.loadAd(new AdRequest.Builder().build());
                }
            } else {
                adView.setVisibility(View.GONE);
                Log.d("GenericActivity", "Pro version, hiding ad");
            }
        }
    }

    /**
     * Takes a View, as a click handler bound from a layout must. If no activity handles the
     * market: URI, startActivity throws and the web store page is opened instead.
     */
    public void downloadCoinoscope(View view) {
        // user clicked banner
        logEvent("click_coinoscope");
        try {
            // open Google Play
            String appPackageName = "com.norsanor.coinoscope";
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            Log.e("GenericActivity", "Error opening Google Play", e);
            // open web
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.norsanor.coinoscope")));
        }
    }

    public void logEvent(final String event) {
        logEventWithParams(event, new Bundle());
    }

    /**
     * A new empty Bundle from logEvent means the event has no parameters. Any exception is logged
     * with the event name and swallowed.
     */
    public void logEventWithParams(final String event, final Bundle params) {
        try {
            final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent(event, params);
        } catch (Exception e) {
            Log.e("GenericActivity", "Analytics exception for code: " + event, e);
        }
    }

    /**
     * JPEG quality is 90. An IOException from opening the file reaches the caller.
     */
    public void saveBitmap(Bitmap bitmap, long imageCreateTimestamp) throws IOException {
        final FileOutputStream fos = new FileOutputStream(getShareFile(imageCreateTimestamp));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
    }

    /**
     * With firstOnly set, the first text is always used. Otherwise nextInt(3) gives 0, 1 or 2,
     * each a valid index into textIds. If the text view is absent, the banner is still shown with
     * its current text.
     */
    protected void showBanner(boolean show, boolean firstOnly) {
        final View view = findViewById(R.id.coinoscope_banner);
        if (view != null) {
            if (show) {
                TextView textView = findViewById(R.id.coinoscope_banner_textview);
                if (textView != null) {
                    final int[] textIds = {
                            R.string.coinoscope_banner_1,
                            R.string.coinoscope_banner_2,
                            R.string.coinoscope_banner_3
                    };
                    int textResId = 0;
                    if (firstOnly) {
                        textResId = R.string.coinoscope_banner_1;
                    } else {
                        final Random random = new Random();
                        final int idx = random.nextInt(3);
                        textResId = textIds[idx];
                    }
                    textView.setText(textResId);
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void showRandomBanner() {
        final Random random = new Random();
        final double q = random.nextDouble();
        // nextDouble is uniform in [0,1), so the banner shows with a random text about one time in
        // three, and is hidden otherwise.
        if (q < 0.333) {
            showBanner(true, false);
        } else {
            showBanner(false, false);
        }
    }
}
