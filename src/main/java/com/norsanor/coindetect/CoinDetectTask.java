/*
 * Runs one coin detection on a background thread and reports it through a progress dialog and a
 * callback. startDetection builds an ImageUploadTask whose listener turns upload progress into
 * publishProgress calls, then executes this AsyncTask, and doInBackground runs the upload. The
 * dialog is created on the first progress update, and cancelling it stops both the upload and this
 * task. On completion the callback receives either the detection result or the error.
 */
package com.norsanor.coindetect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import detection.DetectionResult;
import detection.ImageUploadTask;

public class CoinDetectTask extends AsyncTask<Void, CoinDetectTask.CoinDetectProgress, Void> {

    private ImageUploadTask detector;
    private Context context;
    private MaterialDialog progressDialog;
    /**
     * Called by the upload on the background thread. Each update gets its own CoinDetectProgress,
     * so values queued for the UI thread are never overwritten.
     */
    private ImageUploadTask.UploadListener progressListener = new ImageUploadTask.UploadListener() {
        @Override
        public void onProgress(ImageUploadTask.UploadState state, double progress) {
            final CoinDetectProgress p = new CoinDetectProgress();
            p.state = state;
            p.progress = progress;
            publishProgress(p);
        }
    };
    private CoinDetectCallback callback;

    public CoinDetectTask(Context context, CoinDetectCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void detectCoin(Bitmap sourceImage) {
        startDetection(sourceImage, true);
    }

    /**
     * An AsyncTask can execute only once, so each instance supports one call here or to
     * detectCoin. A second call makes execute throw IllegalStateException.
     */
    public void startDetection(Bitmap sourceImage, boolean localize) {

        detector = new ImageUploadTask(sourceImage, progressListener);
        detector.setLocalize(localize);

        // execute asynchronous processing
        execute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        detector.upload();
        return null;
    }

    @Override
    protected void onProgressUpdate(final CoinDetectProgress... values) {

        // No dialog appears until the first progress report. progress(true, 0) makes it
        // indeterminate, and the percent is shown in the text instead.
        if (progressDialog == null) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(R.string.coin_detection)
                    .negativeText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.cancel();
                        }
                    })
                    .progress(true, 0);
            progressDialog = builder.build();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    detector.cancel();
                    // cancel(true) makes AsyncTask skip onPostExecute. After a cancel,
                    // onDetectionCancelled is therefore the only callback reached.
                    CoinDetectTask.this.cancel(true);
                    if (callback != null) {
                        callback.onDetectionCancelled();
                    }
                }
            });
            progressDialog.show();
        }

        // Each publishProgress call passes exactly one value.
        final CoinDetectProgress p = values[0];

        String msg = p.state.describe(context);
        if (p.state == ImageUploadTask.UploadState.UPLOADING) {
            // progress is a fraction. For example, 0.456 becomes (int) 45.6 = 45 and is shown as
            // "(45%)".
            final int percent = (int) (100 * p.progress);
            msg = msg + " (" + percent + "%)";
        }
        progressDialog.setContent(msg);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // When the state is not DETECTED and there is no error, no callback method is called.
        if (detector.getState() == ImageUploadTask.UploadState.DETECTED) {
            if (callback != null) {
                callback.onCoinDetected(detector.getResult());
            }
        } else if (detector.getError() != null) {

            if (callback != null) {
                callback.onDetectionError(detector.getError());
            }

        }
    }

    public class CoinDetectProgress {
        public ImageUploadTask.UploadState state;
        public double progress;
    }

    public interface CoinDetectCallback {

        void onCoinDetected(DetectionResult result);

        void onDetectionError(Exception error);

        void onDetectionCancelled();
    }
}
