/*
 * Tests SyncActivity's Dropbox linking, export and import against a local DropboxServer that keeps
 * its files in a temporary folder and is created with TOKEN and an account email. Setup makes the
 * app pro and points HTTPS at the server through the default SSL socket factory and a host system
 * property. Teardown restores the factory and clears the property. Status texts and result dialogs
 * appear after work on other threads, so the helpers poll with short sleeps between main-looper
 * idles.
 */
package com.norsanor.coindetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.dropbox.core.android.AuthActivity;

import app.coins.Coin;
import coins.model.CacheModel;
import model.InAppProduct;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityDropboxTest {
    private static final String TOKEN = "token-of-the-collector";
    private File folder;
    private DropboxServer server;
    private SSLSocketFactory previous;

    @Before
    public void start() throws Exception {
        BillingClient.Store.reset();
        // Both a store purchase and the local pro status are set, so the screen opens in its pro
        // state with the Dropbox controls.
        BillingClient.Store.purchase("pro1");
        MainApp.get(RuntimeEnvironment.getApplication()).getProStatusStore().enable(InAppProduct.pro1);
        folder = Files.createTempDirectory("dropbox").toFile();
        server = new DropboxServer(folder, TOKEN, "collector@example.com", new File("stubs/media/media-server.p12"));
        // The default socket factory is process-wide, so the previous one is kept for stop to put
        // back.
        previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        System.setProperty("coindetect.dropbox.host", DropboxServer.HOST);
        // result is static, so a value left by an earlier test would otherwise link the account as
        // soon as the screen resumes.
        AuthActivity.result = null;
    }

    @After
    public void stop() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        System.clearProperty("coindetect.dropbox.host");
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sync", Context.MODE_PRIVATE);
    }

    private static String status(SyncActivity activity) {
        return ((TextView) activity.findViewById(R.id.dropbox_status_textview)).getText().toString();
    }

    private static String waitForStatus(SyncActivity activity, String prefix) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds. It returns the status as it
        // stands then, whether or not it starts with prefix, so a failing assertion shows the
        // actual text.
        for (int i = 0; i < 500 && !status(activity).startsWith(prefix); i++) {
            MainActivityTest.idle();
            Thread.sleep(10);
        }
        return status(activity);
    }

    /** Runs a sync and returns the text of the result dialog that follows its progress dialog. */
    private static String sync(SyncActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        MainActivityTest.idle();
        // Right after the click, the latest dialog is the progress dialog. The loop waits up to
        // 1000 rounds of 10 ms for another dialog to replace it and reads that one as the result.
        // Title and content are joined with "|".
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == progress; i++) {
            MainActivityTest.idle();
            Thread.sleep(10);
        }
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        return result.getTitleView().getText() + "|" + result.getContentView().getText();
    }

    private static Coin coin(String code, String series, String note) {
        Coin coin = new Coin();
        coin.setCode(code);
        coin.setCatalogueCode(series);
        coin.setCategory("2eur");
        coin.setNote(note);
        // The first 13 characters of code are parsed as epoch milliseconds, so codes must start
        // with 13 digits; "1700000000000_a" gives the date 1700000000000.
        coin.setDate(new java.util.Date(Long.parseLong(code.substring(0, 13))));
        return coin;
    }

    @Test
    public void linkShowsTheAccountAndUnlinkForgetsTheToken() throws Exception {
        ActivityController<SyncActivity> controller = Robolectric.buildActivity(SyncActivity.class).setup();
        SyncActivity activity = controller.get();
        assertEquals("Not linked to Dropbox", status(activity));
        activity.findViewById(R.id.link_dropbox_button).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming makes the screen take up the auth result. The token passed as
        // ACCESS_SECRET must be saved under access_token, and the account email must then appear
        // in the status.
        AuthActivity.result = new Intent().putExtra("ACCESS_TOKEN", "oauth2:").putExtra("ACCESS_SECRET", TOKEN).putExtra("UID", "1");
        controller.pause().resume();
        assertEquals(TOKEN, prefs().getString("access_token", null));
        assertEquals("Linked to Dropbox account: collector@example.com", waitForStatus(activity, "Linked"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sync_buttons_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlink_dropbox_button).getVisibility());
        TextView location = activity.findViewById(R.id.dropbox_folder_location_textview);
        TextView structure = activity.findViewById(R.id.dropbox_folder_structure_textview);
        assertEquals(View.VISIBLE, location.getVisibility());
        assertTrue(location.getText().toString().contains("one folder per coin series"));
        assertTrue(structure.getText().toString().contains("cd<code>.jpg"));

        // Unlinking must clear both the saved token and the static auth result.
        activity.findViewById(R.id.unlink_dropbox_button).performClick();
        assertNull(prefs().getString("access_token", null));
        assertNull(AuthActivity.result);
        assertEquals("Not linked to Dropbox", status(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.link_dropbox_button).getVisibility());
    }

    @Test
    public void aRefusedTokenShowsTheError() throws Exception {
        // The server was not given this token, so the refresh must end in an error mentioning
        // invalid_access_token. The loop waits only while the status still starts with
        // "Refreshing".
        prefs().edit().putString("access_token", "wrong").apply();
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        for (int i = 0; i < 500 && status(activity).startsWith("Refreshing"); i++) {
            MainActivityTest.idle();
            Thread.sleep(10);
        }
        assertTrue(status(activity), status(activity).contains("invalid_access_token"));
        assertEquals(View.GONE, activity.findViewById(R.id.sync_buttons_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlink_dropbox_button).getVisibility());
    }

    @Test
    public void exportThenImportGivesBackTheSameCoinsAndNotes() throws Exception {
        prefs().edit().putString("access_token", TOKEN).apply();
        CacheModel cache = MainActivityTest.cache();
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888);
        // The second coin has a null note, and both coins share one bitmap.
        cache.insert(coin("1700000000000_a", "AT_2002_2eur", "first"), image);
        cache.insert(coin("1700000100000_b", "DE_2020_Brandenburg_2eur", null), image);
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        waitForStatus(activity, "Linked");

        // The first export saves both coins as cd<code>.jpg, with the note in a .txt file beside
        // it, in a folder named after the catalogue code. A second export after one note changes
        // must save none and update only that coin.
        assertEquals("Export to Dropbox finished|Processed: 2 coins\nSaved: 2 coins\nUpdated: 0 coins",
                sync(activity, R.id.export_to_dropbox_button));
        assertTrue(new File(folder, "AT_2002_2eur/cd1700000000000_a.jpg").isFile());
        assertEquals("first", new String(Files.readAllBytes(new File(folder, "AT_2002_2eur/cd1700000000000_a.txt").toPath()), StandardCharsets.UTF_8));

        Coin first = cache.findByName("1700000000000_a");
        first.setNote("changed");
        cache.update(first);
        assertEquals("Export to Dropbox finished|Processed: 2 coins\nSaved: 0 coins\nUpdated: 1 coin",
                sync(activity, R.id.export_to_dropbox_button));

        // Iterating over a copy keeps the loop apart from the cache's own list while coins are
        // deleted.
        for (Coin coin : new java.util.ArrayList<>(cache.getAll())) {
            cache.delete(coin.getSerial());
        }
        int[] notified = {0};
        // The listener is added after the deletions, so it counts only the import's notifications;
        // two imported coins must produce a single call.
        cache.addListener((was, is) -> notified[0]++);
        assertEquals("Import from Dropbox finished|Processed: 2 coins\nSaved: 2 coins\nUpdated: 0 coins",
                sync(activity, R.id.import_from_dropbox_button));
        assertEquals(1, notified[0]);
        List<Coin> back = cache.getAll();
        assertEquals(2, back.size());
        Coin again = cache.findByName("1700000000000_a");
        // The import must restore each coin's catalogue code, its latest note and the date taken
        // from its code.
        assertEquals("AT_2002_2eur", again.getCatalogueCode());
        assertEquals("changed", again.getNote());
        assertEquals(1700000000000L, again.getDate().getTime());
        assertEquals("DE_2020_Brandenburg_2eur", cache.findByName("1700000100000_b").getCatalogueCode());
    }

    @Test
    public void progressDialogsCancelledBeforeTheSyncStartsAndAScreenClosedDuringIt() throws Exception {
        prefs().edit().putString("access_token", TOKEN).apply();
        ActivityController<SyncActivity> controller = Robolectric.buildActivity(SyncActivity.class).setup();
        SyncActivity activity = controller.get();
        waitForStatus(activity, "Linked");
        List<Runnable> queued = new ArrayList<>(); // as behind another app task still running
        // Tasks handed to the AsyncTask executor are only collected, not run, so each sync stays
        // queued while its dialog is cancelled.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        for (int button : new int[]{R.id.export_to_dropbox_button, R.id.import_from_dropbox_button}) {
            activity.findViewById(button).performClick();
            // Cancelling the progress dialog before its task runs must leave no dialog showing,
            // for export and import alike.
            ShadowDialog.getLatestDialog().cancel();
            MainActivityTest.idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        activity.findViewById(R.id.export_to_dropbox_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen is destroyed before its queued export runs. Running the tasks afterwards must
        // not show a result dialog, so the latest dialog is still the progress one.
        controller.pause().stop().destroy();
        for (Runnable task : queued) task.run();
        MainActivityTest.idle();
        assertSame(progress, ShadowDialog.getLatestDialog()); // no result dialog on the closed screen
    }
}
