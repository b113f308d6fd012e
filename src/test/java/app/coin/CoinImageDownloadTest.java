/*
 * Serves one real JPEG and one undecodable file from a local HTTPS media server and loads them
 * through CoinImageLoader. The first load must come over the network, the bad file must not be
 * cached, and after the server stops the first image must still load from the file cache. Global
 * socket factory and media URL property are set for the test and restored in finally.
 */
package app.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import app.coins.ImageTag;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class CoinImageDownloadTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the served bytes for real
    public void largeImageIsDownloadedOnceThenServedFromTheFileCache() throws Exception {
        // The temp folder mirrors the served layout, large/<code>.jpg.
        File folder = Files.createTempDirectory("media").toFile();
        new File(folder, "large").mkdir();
        Bitmap served = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        served.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "large/AT_2002_2eur.jpg"))) {
            served.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MediaServer server = new MediaServer(folder, new File("stubs/media/media-server.p12"));
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default HTTPS socket factory is switched to the server's client context so the
        // loader's connections reach the local server; the old one is restored in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        System.setProperty("coindetect.media.url", server.baseUrl());
        try {
            CoinImageLoader loader = new CoinImageLoader(RuntimeEnvironment.getApplication());
            Bitmap[] delivered = new Bitmap[1];
            loader.loadBitmap("AT_2002_2eur", ImageTag.LARGE, b -> delivered[0] = b);
            // Polls up to 500 times at 10 ms, about 5 s, idling the main looper so a delivery
            // posted there can run.
            for (int i = 0; i < 500 && delivered[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Width 64 shows the served bitmap was decoded, not just that something was delivered.
            assertEquals(64, delivered[0].getWidth());

            // Data that does not decode leaves no cache file, so a later load asks the server again.
            Files.write(new File(folder, "large/DE_2002_1c.jpg").toPath(), "not a picture".getBytes());
            // Runs AsyncTask work inline, so the cache check that follows sees its outcome without
            // polling.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            loader.loadBitmap("DE_2002_1c", ImageTag.LARGE, b -> delivered[0] = b);
            assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "coin_types/large/DE_2002_1c.jpg").exists());

            // With the server stopped, this load can only be answered from the file cached by the
            // first one; height 48 confirms it.
            server.stop();
            delivered[0] = null;
            loader.loadBitmap("AT_2002_2eur", ImageTag.LARGE, b -> delivered[0] = b);
            assertEquals(48, delivered[0].getHeight());
            // A null code gives null rather than an exception.
            assertNull(loader.getBitmap(null, ImageTag.LARGE));
        } finally {
            server.stop();
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            System.clearProperty("coindetect.media.url");
        }
    }
}
