/*
 * Compresses the bitmap to JPEG, posts it in chunks, then reads and parses a JSON answer into a
 * DetectionResult. State, result and error are fields read after upload returns. cancel may come
 * from another thread and is checked between chunks and after the answer. The state ends as
 * DETECTED, FAILED or CANCELLED.
 */
package detection;

import android.content.Context;
import android.graphics.Bitmap;

import com.norsanor.coindetect.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.coin2.DetectionException;
import app.coin2.Hashes;

/**
 * Uploads one picture to the coin detection service and reads its answer. upload() blocks; the
 * listener hears each state, and the upload's progress from 0 to 1. The service's base URL is
 * the system property "coindetect.detection.url".
 */
public class ImageUploadTask {
    private static final int CHUNK = 8192;

    public enum UploadState {
        PREPARING(R.string.detection_preparing),
        UPLOADING(R.string.detection_uploading),
        PROCESSING(R.string.detection_processing),
        DETECTED(R.string.detection_detected),
        FAILED(R.string.detection_failed),
        CANCELLED(R.string.detection_cancelled);

        private final int textId;

        UploadState(int textId) {
            this.textId = textId;
        }

        public String describe(Context context) {
            return context.getString(textId);
        }
    }

    public interface UploadListener {
        void onProgress(UploadState state, double progress);
    }

    private final Bitmap image;
    private final UploadListener listener;
    /**
     * Volatile so a cancel from another thread is seen inside the upload loop.
     */
    private volatile boolean cancelled;
    private boolean localize;
    private UploadState state = UploadState.PREPARING;
    private DetectionResult result;
    private Exception error;

    public ImageUploadTask(Bitmap image, UploadListener listener) {
        this.image = image;
        this.listener = listener;
    }

    /** Whether the service is asked to find the coin in the picture before it recognises it. */
    public void setLocalize(boolean localize) {
        this.localize = localize;
    }

    private void setState(UploadState newState, double progress) {
        state = newState;
        listener.onProgress(newState, progress);
    }

    public void upload() {
        HttpURLConnection connection = null;
        try {
            setState(UploadState.PREPARING, 0);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Quality 90 of 100; the whole compressed image is held in memory before sending.
            image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            byte[] body = jpeg.toByteArray();
            String base = System.getProperty("coindetect.detection.url", "https://detect.example/api");
            connection = (HttpURLConnection) new URL(base + "/detect?localize=" + localize).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "image/jpeg");
            connection.setRequestProperty("X-Image-SHA256", Hashes.sha256Hex(body));
            // Fixed-length streaming makes the connection expect exactly body.length bytes and
            // send them without buffering the body again.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0; sent < body.length && !cancelled; ) {
                    int n = Math.min(CHUNK, body.length - sent);
                    out.write(body, sent, n);
                    sent += n;
                    // Progress is reported after each chunk: a 20000-byte body sends 8192, 8192
                    // and 3616 bytes, reporting 0.4096, 0.8192 and 1.0.
                    setState(UploadState.UPLOADING, sent / (double) body.length);
                }
            }
            // A cancel during sending stops the loop and returns here without a listener call;
            // result stays null.
            if (cancelled) {
                state = UploadState.CANCELLED;
                return;
            }
            setState(UploadState.PROCESSING, 1);
            int status = connection.getResponseCode();
            // Below 400 the body is read from the input stream, otherwise from the error stream,
            // which can be null and then leaves the answer empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            // An empty or non-JSON answer makes JSONObject throw, which ends in FAILED.
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            if (status >= 400 || json.has("error")) {
                // An error status with no "error" key gives a message ending in HTTP and the
                // status, such as HTTP 503.
                throw new DetectionException("Error detecting the coin: " + json.optString("error", "HTTP " + status));
            }
            if (cancelled) {
                state = UploadState.CANCELLED;
                return;
            }
            // A missing code, category or certainty also throws and ends in FAILED.
            result = new DetectionResult(json.getString("code"), json.getString("category"), json.getDouble("certainty"));
            setState(UploadState.DETECTED, 1);
        } catch (Exception e) {
            error = e;
            // The exception is kept for getError, and the listener gets progress 0.
            setState(UploadState.FAILED, 0);
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, including cancel and failure.
                connection.disconnect();
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public UploadState getState() {
        return state;
    }

    public DetectionResult getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
