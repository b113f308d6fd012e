/*
 * Camera screen that shows a live preview, takes a photo and passes it to coin detection. The
 * fragment lifecycle drives the camera: onActivityCreated looks up the views, onStart builds a
 * fresh CameraPreviewView, and onStop closes it, so a preview exists only while the fragment is
 * started. The capture button gets a click listener only once the camera calls onReady, and
 * takePicture removes it again until detection ends. A captured picture is cropped, rotated,
 * stored on the MainApp, read back and handed to CoinDetectTask. Its callbacks either open
 * CoinEditActivity with the result or restore the preview and the button.
 */
package com.norsanor.coindetect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;

import app.talrerel.BaseFragment;
import app.ui.CameraPreviewView;
import app.ui.CameraReadyListener;
import detection.DetectionResult;

public class PreviewFragment extends BaseFragment implements Camera.PictureCallback, CameraReadyListener, CoinDetectTask.CoinDetectCallback {

    private ViewGroup previewLayout;
    private CameraPreviewView cameraView;
    private FloatingActionButton takePictureButton;

    private SeekBar zoomBar;
    private TextView zoomTextView;

    private DecimalFormat zoomFormat = new DecimalFormat("0.0");

    /**
     * Removes the click listener first, so a second tap cannot start another capture while this
     * one is being taken and detected.
     */
    public void takePicture() {
        setTakePictureEnabled(false);
        cameraView.takePicture(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * processPicture has to run before getCapturedImage, because detection works on the cropped
     * and rotated bitmap stored on the MainApp, not on the raw JPEG bytes.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        cameraView.pausePreview();

        processPicture(data);

        CoinDetectTask coinDetectTask = new CoinDetectTask(getContext(), this);
        Bitmap bitmap = getMainApp().getCapturedImage();
        coinDetectTask.detectCoin(bitmap);
    }

    /**
     * For a 4000x3000 picture the edge is 3000, so the crop keeps a 3000x3000 square. Rotating a
     * square by 90 degrees leaves it 3000x3000.
     */
    private void processPicture(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // Crop a square from the top-left corner of the bitmap
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, edge, edge);

        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Store the image in the app
        getMainApp().setCapturedImage(bitmap);
    }

    @Override
    public void onCoinDetected(DetectionResult result) {
        showDetectionResult(result);
    }

    /**
     * Restores the preview and button first. The message then gets an "Error: " prefix unless it
     * already starts with "Error", so "timeout" becomes "Error: timeout".
     */
    @Override
    public void onDetectionError(Exception ex) {
        restoreCaptureState();
        // An exception without a message is shown by its class name.
        String errorText = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        if (!errorText.startsWith("Error"))
            errorText = "Error: " + errorText;
        Toast.makeText(getContext(), errorText, Toast.LENGTH_LONG).show();
        Log.e("PreviewFragment", ex.getMessage(), ex);
    }

    @Override
    public void onDetectionCancelled() {
        restoreCaptureState();
    }

    /**
     * Runs after onCreateView and before onStart, so the view fields are set before startCamera
     * uses previewLayout. The button starts without a listener until onReady.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findPreviewLayout();
        findTakePictureButton();
        findZoomTextView();
        setupZoomBar();
        ((BaseActivity)getActivity()).showRandomBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        startCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCamera();
    }

    /**
     * The request code 101 goes through the activity, so the edit screen's result arrives in the
     * activity's onActivityResult. A null result opens nothing.
     */
    private void showDetectionResult(DetectionResult result) {
        if (result != null) {
            Intent intent = new Intent(getContext(), CoinEditActivity.class);
            intent.putExtra("detection_result", result);
            getActivity().startActivityForResult(intent, 101);
        }
    }

    private MainApp getMainApp() {
        return (MainApp) getActivity().getApplication();
    }

    private void findPreviewLayout() {
        previewLayout = getView().findViewById(R.id.camera_preview_layout);
    }

    private void findTakePictureButton() {
        takePictureButton = getView().findViewById(R.id.take_picture_button);
        setTakePictureEnabled(false);
    }

    private void setupZoomBar() {
        zoomBar = getView().findViewById(R.id.zoom_bar);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the camera zoom. The setProgress call in onReady also
                // fires this listener, but with fromUser set to false.
                if (fromUser) {
                    cameraView.setZoom(progress);
                    updateZoomText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void findZoomTextView() {
        zoomTextView = getView().findViewById(R.id.zoom_textview);
    }

    /**
     * Clears any earlier preview before adding a new one. With camera permission the view is bound
     * at once. Otherwise permission is requested with request code 0 and the view is added
     * unbound.
     */
    void startCamera() {
        previewLayout.removeAllViews();
        if (cameraView != null) {
            cameraView.close();
            cameraView = null;
        }
        cameraView = new CameraPreviewView(getContext());
        cameraView.setListener(this);
        previewLayout.addView(cameraView);


        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            cameraView.bindView();
        } else {
            // Request permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    0);
        }
    }

    /**
     * Closes the camera before dropping the view. Setting the field to null lets
     * restoreCaptureState skip resuming a preview that no longer exists.
     */
    private void stopCamera() {
        cameraView.close();
        previewLayout.removeAllViews();
        cameraView = null;
    }

    /** After onStop the camera is gone; the next onStart opens a new one. */
    private void restoreCaptureState() {
        if (cameraView != null) cameraView.resumePreview();
        setTakePictureEnabled(true);
    }

    /**
     * Enabling and disabling work by setting or removing the click listener; the button's enabled
     * state is never changed.
     */
    private void setTakePictureEnabled(boolean enabled) {
        takePictureButton.setOnClickListener(
                enabled
                ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        }
                : null
        );
    }

    /**
     * A max zoom of 0 or less means the camera has no zoom, so the bar is hidden and the label is
     * left as it was. Otherwise the bar spans 0..maxZoom and starts at the camera's current zoom.
     */
    @Override
    public void onReady() {
        setTakePictureEnabled(true);

        int maxZoom = cameraView.getMaxZoom();
        if (maxZoom > 0) {
            zoomBar.setMax(maxZoom);
            zoomBar.setProgress(cameraView.getZoom());
            zoomBar.setVisibility(View.VISIBLE);
            updateZoomText();
        } else {
            zoomBar.setVisibility(View.GONE);
        }
    }

    /**
     * One fractional digit: a ratio of 1.5 gives the zoom string resource followed by " 1.5x".
     */
    private void updateZoomText() {
        float zoomLevelRatio = cameraView.getZoomRatio();
        String ratioText = zoomFormat.format(zoomLevelRatio);
        String zoomText = getString(R.string.zoom) + " " + ratioText + "x";
        zoomTextView.setText(zoomText);
    }
}
