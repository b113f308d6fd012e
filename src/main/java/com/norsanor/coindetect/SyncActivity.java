/*
 * Screen for buying Pro and for syncing the coin collection with Dropbox. Free users see purchase
 * buttons labelled with store prices; Pro users see the Dropbox status, link and unlink buttons,
 * and export and import. The token lives in the "sync" preferences under "access_token". The
 * activity joins the Pro status store's listeners in onCreate and leaves them in onDestroy, and
 * each status change redoes the toolbar, layouts and Dropbox status on the UI thread. Export and
 * import each run an AsyncTask with a 0–100 progress dialog that stops DropboxSync, then show a
 * summary and log counts.
 */
package com.norsanor.coindetect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;

import java.util.Map;

import app.billing.InAppBillingFlowStarter;
import app.billing.InAppPriceLoader;
import app.billing.InAppStatusUpdater;

import coins.model.CacheModel;
import coins.model.ModelRegistry;

import dropbox.DropboxSync;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import model.InAppProduct;

import callback.InAppStatusListener;
import callback.PriceLoadCallback;
import callback.PurchaseFlowCallback;

public class SyncActivity extends BaseActivity implements InAppStatusListener {

    private Toolbar toolbar;

    private ViewGroup syncFreeLayout;
    private ViewGroup syncProLayout;
    private View dropboxStatusLayout;
    private TextView dropboxStatusTextView;
    private ImageButton dropboxStatusButton;
    private Button buyProMonthlyButton, buyProOneTimeButton;
    private Button linkDropboxButton;
    private Button unlinkDropboxButton;
    private View exportToDropboxButton;
    private View importFromDropboxButton;
    private TextView dropboxFolderLocationTextView;
    private TextView dropboxFolderStructureTextView;
    private ViewGroup syncButtonsLayout;

    /**
     * Gives anonymous listeners and tasks the activity as a Context.
     */
    protected Context getContext() {
        return SyncActivity.this;
    }

    /**
     * Runs again on every Pro status change, re-reading the toolbar and resetting the title. It
     * relies on getSupportActionBar being non-null once a toolbar has been set.
     */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

            final MainApp mainApp = MainApp.get(this);
            if (mainApp.getProStatusStore().isPro()) {
                actionBar.setTitle(R.string.synchronisation);
            } else {
                actionBar.setTitle(R.string.app_pro_name);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    //--- life cycle ---

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        // Every view field is bound here, before onResume first calls refreshDropboxStatus, which
        // uses those fields.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBillingListener in initViews, so the store stops calling this
        // activity once it is destroyed.
        unregisterBillingListener();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the status on every resume. This covers the return from the authentication
        // screen that linkDropbox opens, when Auth.getOAuth2Token can supply the new token.
        refreshDropboxStatus();
    }

    //--- view initialization ---

    private void initViews() {
        // The visibility methods also assign the layout fields. The bind methods must run before
        // loadPrices, which sets the buy buttons' text through those fields.
        setupToolbar();

        updateFreeLayoutVisibility();
        updateProLayoutVisibility();

        bindButtonsLayout();
        bindDropboxStatusLayout();
        bindDropboxStatusButton();
        bindDropboxStatusTextView();
        bindFolderTextViews();

        bindExportButton();
        bindImportButton();

        bindLinkButton();
        bindUnlinkButton();

        bindBuyMonthlyButton();
        bindBuyOneTimeButton();

        registerBillingListener();
        loadPrices();
        updateInAppStatus();
        logEvent("view_sync");
    }

    private void bindFolderTextViews() {
        dropboxFolderLocationTextView = findViewById(R.id.dropbox_folder_location_textview);
        dropboxFolderStructureTextView = findViewById(R.id.dropbox_folder_structure_textview);
    }

    private void bindButtonsLayout() {
        syncButtonsLayout = findViewById(R.id.sync_buttons_layout);
    }

    /**
     * Each bind method stores its view and wires the click to its action. A missing id in
     * activity_sync would make setOnClickListener throw a NullPointerException.
     */
    private void bindExportButton() {
        exportToDropboxButton = findViewById(R.id.export_to_dropbox_button);
        exportToDropboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportToDropbox();
            }
        });
    }

    private void bindImportButton() {
        importFromDropboxButton = findViewById(R.id.import_from_dropbox_button);
        importFromDropboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                importFromDropbox();
            }
        });
    }

    private void bindBuyOneTimeButton() {
        buyProOneTimeButton = findViewById(R.id.buy_pro_one_time_button);
        buyProOneTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyProOneTime();
            }
        });
    }

    private void bindBuyMonthlyButton() {
        buyProMonthlyButton = findViewById(R.id.buy_pro_monthly_button);
        buyProMonthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyProMonthly();
            }
        });
    }

    private void bindUnlinkButton() {
        unlinkDropboxButton = findViewById(R.id.unlink_dropbox_button);
        unlinkDropboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlinkDropbox();
            }
        });
    }

    private void bindLinkButton() {
        linkDropboxButton = findViewById(R.id.link_dropbox_button);
        linkDropboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkDropbox();
            }
        });
    }

    private void registerBillingListener() {
        final MainApp mainApp = MainApp.get(this);
        mainApp.getProStatusStore().addListener(this);
    }

    private void bindDropboxStatusLayout() {
        dropboxStatusLayout = findViewById(R.id.dropbox_status_layout);
    }

    private void bindDropboxStatusTextView() {
        dropboxStatusTextView = findViewById(R.id.dropbox_status_textview);
    }

    private void bindDropboxStatusButton() {
        dropboxStatusButton = findViewById(R.id.dropbox_status_button);
        dropboxStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDropboxStatus();
            }
        });
    }

    /**
     * Looks the layout up again on each call, so it is safe to repeat after a status change. The
     * free and Pro layouts are decided by separate store calls, isFreeVersion and isPro.
     */
    private void updateFreeLayoutVisibility() {
        syncFreeLayout = findViewById(R.id.sync_free_layout);
        final MainApp app = MainApp.get(this);
        if (app.getProStatusStore().isFreeVersion()) {
            syncFreeLayout.setVisibility(View.VISIBLE);
        } else {
            syncFreeLayout.setVisibility(View.GONE);
        }
    }

    private void updateProLayoutVisibility() {
        syncProLayout = findViewById(R.id.sync_pro_layout);
        final MainApp app = MainApp.get(this);
        if (app.getProStatusStore().isPro()) {
            syncProLayout.setVisibility(View.VISIBLE);
        } else {
            syncProLayout.setVisibility(View.GONE);
        }
    }

    private void updateInAppStatus() {
        InAppStatusUpdater.updateStatuses(this);
    }

    private void loadPrices() {
        // The "(...)" placeholders stay until prices arrive. On a load error a toast shows the
        // message and the placeholders remain.
        buyProMonthlyButton.setText(getString(R.string.subscribe).toUpperCase() + " (...)");
        buyProOneTimeButton.setText(getString(R.string.buy).toUpperCase() + " (...)");
        InAppPriceLoader.loadPrices(this, new PriceLoadCallback() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(SyncActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPricesLoaded(final Map<InAppProduct, String> prices, final Map<InAppProduct, Long> priceValues) {
                // A product missing from the map keeps its placeholder. Otherwise the label is the
                // upper-cased action word followed by "( price / period text )".
                final String monthlyPrice = prices.get(InAppProduct.pro_monthly_1);
                if (monthlyPrice != null) {
                    buyProMonthlyButton.setText(getString(R.string.subscribe).toUpperCase() + " ( " + monthlyPrice +
                                    " / " + getString(R.string.per_month) + " )");
                }

                final String oneTimePrice = prices.get(InAppProduct.pro1);
                if (oneTimePrice != null) {
                    buyProOneTimeButton.setText(getString(R.string.buy).toUpperCase() + " ( " + oneTimePrice +
                                    " / " + getString(R.string.one_time_payment) + " )");
                }
            }
        });
    }

    //--- export ---

    private void exportToDropbox() {
        final Context context = getContext();
        final SharedPreferences prefsSync = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        final String accessToken = prefsSync.getString("access_token", null);
        // No stored token means Dropbox was never linked or has been unlinked. Export then stops
        // with a toast before any dialog or task starts.
        if (accessToken == null) {
            Toast.makeText(context, "No access to Dropbox", Toast.LENGTH_SHORT).show();
            return;
        }
        final AsyncTask<String, Float, Void> task = new AsyncTask<String, Float, Void>() {

            private MaterialDialog progressDialog;
            // Made with the task, so the progress dialog's listeners can cancel it at any time.
            private final DropboxSync dropboxSync = new DropboxSync(accessToken);

            @Override
            protected Void doInBackground(String... params) {
                final MainApp mainApp = MainApp.get(context);
                // Runs on the background thread. Each progress value from DropboxSync goes to
                // onProgressUpdate on the UI thread.
                dropboxSync.exportCoins(mainApp.getModelRegistry(), new DropboxSync.ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        publishProgress(progress);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A screen closed or rotated during the sync took its dialogs' windows along.
                if (!isDestroyed()) progressDialog.dismiss();

                // Each count picks the singular word only when it equals 1; for example, 0 or 3
                // use the plural. A sync error replaces the whole message with the exception's
                // text.
                final DropboxSync.SyncStats stats = dropboxSync.getStats();
                String dlgTitle = getString(R.string.export_to_dropbox_finished);
                final String coin = getString(R.string.coin);
                final String coins = getString(R.string.coins);
                String dlgMessage = getString(R.string.processed) + ": " +
                        stats.total + " " + (stats.total == 1? coin : coins) +
                        "\n" + getString(R.string.saved) + ": " +
                        stats.saved + " " + (stats.saved == 1? coin : coins) +
                        "\n" + getString(R.string.updated) + ": " +
                        stats.updated + " " + (stats.updated == 1? coin : coins);
                if (stats.error != null) {
                    dlgTitle = getString(R.string.error_exporting_to_dropbox);
                    dlgMessage = stats.error.getMessage();
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                        .title(dlgTitle)
                        .content(dlgMessage)
                        .negativeText(R.string.ok)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        });
                // The summary dialog is skipped when the activity is gone, but the analytics event
                // below is still logged.
                if (!isDestroyed()) builder.build().show();

                final Bundle bundle = new Bundle();
                bundle.putInt("total", stats.total);
                // The saved count is logged under the key "added".
                bundle.putInt("added", stats.saved);
                bundle.putInt("updated", stats.updated);

                logEventWithParams("exported_to_dropbox", bundle);
            }

            @Override
            protected void onProgressUpdate(Float... values) {
                // Maps the fraction onto the 0–100 bar. For example, 0.257 gives (int) 25.7 = 25.
                final int percent = (int) (values[0] * 100.0);
                progressDialog.setProgress(percent);
                progressDialog.setContent(R.string.exporting_);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground, so progressDialog is set before any
                // progress update or onPostExecute uses it.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                        .title(R.string.export_to_dropbox)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        }).progress(false, 100);
                progressDialog = builder.build();
                // Cancelling a dialog also dismisses it, so the Cancel button or back reaches
                // dropboxSync.cancel through both listeners. A plain dismiss stops the sync too.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dropboxSync.cancel();
                    }
                });
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dropboxSync.cancel();
                    }
                });
                progressDialog.show();
            }
        };
        // The task's sync was made with the token, which also arrives in doInBackground as params[0].
        task.execute(accessToken);

        // Logged when the export starts. The result is logged separately in onPostExecute.
        logEvent("export_to_dropbox");
    }

    //--- import ---

    private void importFromDropbox() {
        final Context context = getContext();
        final SharedPreferences prefsSync = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        final String accessToken = prefsSync.getString("access_token", null);
        // Import has the same precondition as export: without a stored token it stops with a
        // toast.
        if (accessToken == null) {
            Toast.makeText(context, "No access to Dropbox", Toast.LENGTH_SHORT).show();
            return;
        }
        final AsyncTask<String, Float, Void> task = new AsyncTask<String, Float, Void>() {

            private MaterialDialog progressDialog;
            private final DropboxSync dropboxSync = new DropboxSync(accessToken);

            @Override
            protected Void doInBackground(String... params) {
                final MainApp mainApp = MainApp.get(context);
                final ModelRegistry modelRegistry = mainApp.getModelRegistry();
                final CacheModel cacheModel = modelRegistry.getCacheModel();
                // This is paired with resumeNotifications in onPostExecute. The dialog's cancel stops
                // DropboxSync, not the AsyncTask, so onPostExecute still runs and the import is
                // closed. onPostExecute is reached only when doInBackground returns normally.
                cacheModel.suspendNotifications();
                // Coins are written into the model registry while the cache model's notifications
                // are held back.
                dropboxSync.importCoins(modelRegistry, new DropboxSync.ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        publishProgress(progress);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A screen closed or rotated during the sync took its dialogs' windows along.
                if (!isDestroyed()) progressDialog.dismiss();

                final DropboxSync.SyncStats stats = dropboxSync.getStats();
                String dlgTitle = getString(R.string.import_from_dropbox_finished);
                final String coin = getString(R.string.coin);
                final String coins = getString(R.string.coins);
                String dlgMessage = getString(R.string.processed) + ": " +
                        stats.total + " " + (stats.total == 1? coin : coins) +
                        "\n" + getString(R.string.saved) + ": " +
                        stats.saved + " " + (stats.saved == 1? coin : coins) +
                        "\n" + getString(R.string.updated) + ": " +
                        stats.updated + " " + (stats.updated == 1? coin : coins);
                if (stats.error != null) {
                    dlgTitle = getString(R.string.error_importing_from_dropbox);
                    dlgMessage = stats.error.getMessage();
                }

                final MainApp mainApp = MainApp.get(context);
                final CacheModel cacheModel = mainApp.getModelRegistry().getCacheModel();
                // After notifications resume, a single notifyAllListeners call reports all
                // imported changes at once. This runs even when the activity is destroyed, because
                // the cache model comes from the application object.
                cacheModel.resumeNotifications();
                cacheModel.notifyAllListeners();

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                        .title(dlgTitle)
                        .content(dlgMessage)
                        .negativeText(R.string.ok)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        });
                if (!isDestroyed()) builder.build().show();

                final Bundle bundle = new Bundle();
                bundle.putInt("total", stats.total);
                bundle.putInt("added", stats.saved);
                bundle.putInt("updated", stats.updated);

                logEventWithParams("imported_from_dropbox", bundle);
            }

            @Override
            protected void onProgressUpdate(Float... values) {
                final int percent = (int) (values[0] * 100.0);
                progressDialog.setProgress(percent);
                // The content text is set again on every update; the percent mapping is the same
                // as for export.
                progressDialog.setContent(R.string.importing_);
            }

            @Override
            protected void onPreExecute() {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                        .title(R.string.import_from_dropbox)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        }).progress(false, 100);
                progressDialog = builder.build();
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dropboxSync.cancel();
                    }
                });
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dropboxSync.cancel();
                    }
                });
                progressDialog.show();
            }
        };
        task.execute(accessToken);

        logEvent("import_from_dropbox");
    }

    //--- dropbox status ---

    private void refreshDropboxStatus() {
        final MainApp app = MainApp.get(this);
        if (app.getProStatusStore().isFreeVersion()) {
            return;
        }

        Log.d("SyncActivity", "Refreshing Dropbox status...");
        dropboxStatusLayout.setVisibility(View.VISIBLE);
        dropboxStatusTextView.setText(R.string.dropbox_status_refresh_);
        dropboxFolderLocationTextView.setVisibility(View.GONE);
        dropboxFolderStructureTextView.setVisibility(View.GONE);
        unlinkDropboxButton.setVisibility(View.GONE);
        linkDropboxButton.setVisibility(View.GONE);
        syncButtonsLayout.setVisibility(View.GONE);

        final SharedPreferences prefsSync = getContext().getSharedPreferences("sync", Context.MODE_PRIVATE);
        // A token in prefs wins. Otherwise Auth.getOAuth2Token() is tried, and a non-null result is saved to
        // prefs, because export, import and later refreshes read only prefs.
        String accessToken = prefsSync.getString("access_token", null);
        {
            if (accessToken != null) {
                Log.d("SyncActivity", "Access token from prefs");
            } else {
                Log.d("SyncActivity", "No access token in prefs, try to get from API");
                accessToken = Auth.getOAuth2Token();
                if (accessToken != null) {
                    prefsSync.edit().putString("access_token", accessToken).apply();
                    Log.d("SyncActivity", "Access token saved");
                } else {
                    Log.d("SyncActivity", "No access token anywhere");
                }
            }
        }
        if (accessToken != null) {
            // The lookup is a network call, so it runs off the UI thread. doInBackground returns
            // either the account name or the caught exception as an Object, and onPostExecute
            // branches on its type. A null name matches neither type and shows the generic error
            // text.
            new AsyncTask<String, Void, Object>() {
                @Override
                protected Object doInBackground(String... params) {
                    try {
                        final DropboxSync dropboxSync = new DropboxSync(params[0]);
                        String accountName = dropboxSync.getAccountName();
                        return accountName;
                    } catch (Exception e) {
                        Log.e("SyncActivity", e.getMessage(), e);
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (result instanceof String) {
                        String accountName = (String) result;
                        dropboxStatusTextView.setText(getString(R.string.dropbox_linked_to) + ": " + accountName);
                        syncButtonsLayout.setVisibility(View.VISIBLE);
                        dropboxFolderLocationTextView.setVisibility(View.VISIBLE);
                        dropboxFolderStructureTextView.setVisibility(View.VISIBLE);
                    } else if (result instanceof Exception) {
                        Exception exception = (Exception) result;
                        dropboxStatusTextView.setText(exception.getMessage());
                    } else {
                        dropboxStatusTextView.setText(R.string.dropbox_status_error);
                    }
                }
            }.execute(accessToken);

            // Unlink appears as soon as a token exists, even if the lookup later fails, so a token
            // that does not work can still be removed. The sync buttons and folder texts appear
            // only after a successful lookup.
            unlinkDropboxButton.setVisibility(View.VISIBLE);
        } else {
            dropboxStatusTextView.setText(R.string.dropbox_not_linked);
            linkDropboxButton.setVisibility(View.VISIBLE);
        }
    }

    //--- unlink / link ---

    private void unlinkDropbox() {
        final SharedPreferences prefsSync = getContext().getSharedPreferences("sync", Context.MODE_PRIVATE);
        // Both the stored token and AuthActivity.result are cleared before the refresh, so the refresh
        // takes the not-linked branch.
        prefsSync.edit().remove("access_token").apply();
        AuthActivity.result = null;
        refreshDropboxStatus();
    }

    private void linkDropbox() {
        Auth.startOAuth2Authentication(getContext(), "YOUR_DROPBOX_APP_KEY");
    }

    @Override
    public void onInAppStatusChanged(InAppProduct _product, boolean _success, String _msg) {
        // Posting to the UI thread lets the views be changed whichever thread the store calls
        // from. The product, success flag and message are not used; everything is recomputed from
        // the store.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("SyncActivity", "In-app status changed in sync activity");
                setupToolbar();
                updateFreeLayoutVisibility();
                updateProLayoutVisibility();
                refreshDropboxStatus();
            }
        });
    }

    private void unregisterBillingListener() {
        final MainApp mainApp = MainApp.get(this);
        mainApp.getProStatusStore().removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home button is the up arrow set in setupToolbar, and it simply closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //--- Billing ---

    public void buyProMonthly() {
        launchPurchase(InAppProduct.pro_monthly_1);
    }

    public void buyProOneTime() {
        launchPurchase(InAppProduct.pro1);
    }

    /**
     * A successful flow is only logged; this callback does not change the UI. Errors appear as a
     * long toast. The "buy_pro" event is logged as soon as the flow is launched, whatever its
     * outcome.
     */
    public void launchPurchase(final InAppProduct _product) {
        InAppBillingFlowStarter.launchPurchaseFlow(SyncActivity.this, _product, new PurchaseFlowCallback() {

            @Override
            public void onSuccess() {
                Log.d("SyncActivity", "In-app billing flow success");
            }

            @Override
            public void onError(String msg) {
                Log.d("SyncActivity", "In-app billing flow error: " + msg);
                Toast.makeText(SyncActivity.this, msg, Toast.LENGTH_LONG).show();
            }

        });
        logEvent("buy_pro");
    }
}
