/*
 * Fills the thumbnail store in the background. onPreExecute fetches the coin list on the calling
 * thread. doInBackground then requests every supported PrintResolution for each coin whose image
 * is not yet stored. onPostExecute logs how many were requested. AsyncTask runs these steps in
 * that order, which the code relies on because doInBackground iterates the list that onPreExecute
 * assigns.
 */
package app.coin2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.coins.Coin;
import app.coins.PrintResolution;
import coins.model.CacheModel;

import com.norsanor.coindetect.MainApp;

import java.util.List;

public class ThumbnailTask extends AsyncTask<Void, Void, Void> {

    private CacheModel thumbnailStore;
    private List<Coin> coins;
    private Context context;
    /**
     * Incremented in doInBackground and read in onPostExecute, which runs only after the
     * background work has finished.
     */
    private int createdCount = 0;

    public ThumbnailTask(Context context) {
        this.context = context;
        this.thumbnailStore = MainApp.get(context).getModelRegistry().getCacheModel();
    }

    @Override
    protected Void doInBackground(Void... params) {
        PrintResolution[] sizes = PrintResolution.getSupported();

        for (Coin coin : coins) {
            for (PrintResolution size : sizes) {
                // Only entries reported missing are requested, so a run over a complete store
                // counts 0.
                if (!thumbnailStore.hasImage(coin.getSerial(), size)) {
                    long t0 = System.currentTimeMillis();
                    thumbnailStore.loadBitmap(coin.getSerial(), size);
                    createdCount++;
                    long t1 = System.currentTimeMillis();
                    Log.d("CoinImageThumbnailer", "Thumbnail " + size.toString() + " created for coin " + coin.getSerial() + " in " + (t1 - t0) + " ms");
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.d("CoinImageThumbnailer", "Coin image thumbnailer finished, " + createdCount + " thumbnails created");
    }

    @Override
    protected void onPreExecute() {
        Log.d("CoinImageThumbnailer", "Coin image thumbnailer started");
        long t0 = System.currentTimeMillis();
        coins = thumbnailStore.getAll();
        long t1 = System.currentTimeMillis();
        Log.d("CoinImageThumbnailer", "Coins loaded in " + (t1 - t0) + " ms");
    }
}
