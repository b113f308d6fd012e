/*
 * Shows a live back-camera preview inside a square layout and drives the legacy Camera through the
 * preview surface's callbacks. bindView must be called once after construction: it registers this
 * view as the surface callback, and without that the camera is never opened. When the surface is
 * created, the camera is opened, its sizes, saved zoom, shutter sound and focus mode are set, and
 * the listener is told it is ready. A surface change then sets the display rotation and starts the
 * preview, and destroying the surface releases the camera. Taps on the preview focus there,
 * through a matrix rebuilt on each rotation update, and zoom is kept in shared preferences.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.coin2.CameraSize;
import app.coin2.CameraSizeChooser;

import com.norsanor.coindetect.R;
import com.norsanor.coindetect.view.FixedRatioSurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreviewView extends SquareLinearLayout
        implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.ShutterCallback {

    /**
     * Name of the private preferences file that holds the last zoom step.
     */
    private static final String PREFERENCES = "CameraPreviewView";
    private static final String KEY_ZOOM = "zoom";
    private static final String TAG = "CameraPreviewView";

    public CameraPreviewView(Context context) {
        super(context);
        initView();
    }

    /**
     * Surface from the inflated layout; it stays null until bindView runs, and focusRect,
     * releaseCamera and applyPreviewSize all read it.
     */
    private FixedRatioSurfaceView previewView;
    /**
     * Non-null from surfaceCreated until a successful releaseCamera; the zoom, preview and focus
     * methods return early or give a neutral value while it is null.
     */
    private Camera camera;
    /**
     * Chosen once for this view; chooseSizes skips when both sizes are set, so a reopened camera
     * keeps the same sizes.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    private CameraReadyListener listener;
    /**
     * Maps view pixels to camera focus coordinates; it is built in updateOrientation, so focusing
     * needs one surface change first.
     */
    private Matrix focusMatrix;

    /**
     * Builds a square of side 100*multiplier view pixels centred on the touch, shifted to stay
     * inside the view, then maps it into camera space. Example with a 1000x1000 view at rotation
     * 0: a tap at (980,500) gives left=clamp(930,0,900)=900 and top=450, so the view square
     * (900,450,1000,550) becomes (800,-100,1000,100).
     */
    private Rect focusRect(float x, float y, float multiplier) {
        int scale = (int) (100 * multiplier);
        int left = clamp((int) x - scale / 2, 0, previewView.getWidth() - scale);
        int top = clamp((int) y - scale / 2, 0, previewView.getHeight() - scale);
        RectF rectF = new RectF(left, top, left + scale, top + scale);
        focusMatrix.mapRect(rectF);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * The upper bound is checked first, so when max is below min any x above max returns max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * The shutter can only be muted from API 17, and only when the camera reports that it allows
     * it.
     */
    private void disableShutterSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(getCameraId(), info);
            if (info.canDisableShutterSound) {
                camera.enableShutterSound(false);
            }
        }
    }

    /**
     * Focus results are ignored; after a tap the mode stays AUTO unless an error sets continuous
     * focus again.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    /**
     * Passed as the shutter callback in takePicture; it does nothing.
     */
    @Override
    public void onShutter() {

    }

    /**
     * Cancels any focus in progress and switches to AUTO mode. It then sets one area at the tap
     * point for focus, and for metering where supported, and starts autoFocus. Any exception shows
     * a toast and falls back to continuous focus.
     */
    private void focusAt(float x, float y){
        if (camera == null) {
            return;
        }
        if (!supportsAutoFocus()) {
            Toast.makeText(getContext(), R.string.no_focus_support, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            camera.cancelAutoFocus();
            setAutoFocusMode();
            // Parameters are read again after setAutoFocusMode has applied its own, so the AUTO
            // mode is carried into this update.
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                Rect rect = focusRect(x, y, 1f);
                List<Camera.Area> areas = new ArrayList<>();
                // A weight of 1000 is the highest that Camera.Area accepts.
                areas.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(areas);
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(areas);
                }
                camera.setParameters(parameters);
            }
            camera.autoFocus(this);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error setting focus", Toast.LENGTH_SHORT).show();
            setContinuousFocus();
        }
    }

    // Maps view coordinates to the camera's -1000..1000 focus area space
    private void configureMatrix(int rotation, int width, int height) {
        // The forward matrix rotates camera coordinates, scales the 2000-unit span to the view
        // size and moves the origin to the view centre; its inverse goes from view to camera. With
        // rotation 0 on a view 1000 wide, view x 0 maps to -1000 and x 500 maps to 0.
        focusMatrix = new Matrix();
        Matrix m = new Matrix();
        m.postRotate(rotation);
        m.postScale(width / 2000f, height / 2000f);
        m.postTranslate(width / 2f, height / 2f);
        m.invert(focusMatrix);
    }

    /**
     * CameraSizeChooser picks from the supported lists, and findMatchingSize maps each pick back
     * to a Camera.Size in the same list.
     */
    private void chooseSizes() {
        if (pictureSize != null && previewSize != null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> supportedPictures = parameters.getSupportedPictureSizes();
        List<Camera.Size> supportedPreviews = parameters.getSupportedPreviewSizes();

        CameraSizeChooser chooser = new CameraSizeChooser(
                CameraSize.fromCameraSizes(supportedPictures),
                CameraSize.fromCameraSizes(supportedPreviews));
        pictureSize = chooser.getPictureSize().findMatchingSize(supportedPictures);
        previewSize = chooser.getPreviewSize().findMatchingSize(supportedPreviews);
    }

    /**
     * Returns the index of the first back-facing camera, or 0 if there is none; camera info is
     * queried again on every call.
     */
    private int getCameraId() {
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            android.hardware.Camera.CameraInfo info =
                    new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Needs the layout that initView inflated; adding this view as the holder callback is what
     * makes the camera open and close.
     */
    private void setupTouchFocus() {
        previewView = findViewById(R.id.preview_view);
        // Push buffers is the surface type that older platform versions need for camera preview.
        previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewView.getHolder().addCallback(this);

        previewView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    focusAt(motionEvent.getX(), motionEvent.getY());
                }
                // The event is not consumed; only ACTION_DOWN is used, so later events of the
                // gesture are not needed here.
                return false;
            }
        });
    }

    private void initView() {
        setClipChildren(true);
        // Inflated without a parent and then added, so the layout root's own layout attributes are
        // not applied.
        View view = inflate(getContext(), R.layout.view_camera_preview, null);
        addView(view);
    }

    private int loadZoom() {
        SharedPreferences preferences =
                getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Gives 0, meaning no zoom, when nothing has been saved.
        return preferences.getInt(KEY_ZOOM, 0);
    }

    /**
     * Stops the preview and detaches the callback before release. If any step throws, the error is
     * logged and camera keeps its reference.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                previewView.getHolder().removeCallback(this);
                camera.release();
                camera = null;
            } catch (Exception e) {
                Log.e(TAG, "Failed to release camera", e);
            }
        }
    }

    /**
     * Works out the preview rotation from the sensor orientation and the display rotation. For a
     * back camera at 90 it gives (90-0+360)%360=90 with the display at 0, and 0 with the display
     * at 90. For a front camera at 270 with the display at 0, it gives 270 and then mirrors it to
     * (360-270)%360=90. The preview is stopped here and surfaceChanged starts it again.
     */
    private void updateOrientation(int width, int height) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(getCameraId(), info);

        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.stopPreview();
        camera.setDisplayOrientation(result);
        configureMatrix(result, width, height);
    }

    /**
     * Does nothing when there is no camera or the mode is unsupported.
     */
    private void setContinuousFocus() {
        if (supportsContinuousFocus()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
    }

    private void setAutoFocusMode() {
        if (supportsAutoFocus()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
    }

    private void applyPictureSize() {
        chooseSizes();
        Camera.Parameters parameters = camera.getParameters();
        // Pictures are JPEG at the highest quality, 100, at the chosen picture size.
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
    }

    private void applyPreviewSize() {
        chooseSizes();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        // Height is passed first, so the surface ratio is the preview's with its sides swapped; a
        // 1280x720 preview gives setRatio(720, 1280).
        previewView.setRatio(previewSize.height, previewSize.width);
    }

    private void restoreZoom() {
        int zoom = loadZoom();
        setZoom(zoom);
    }

    private void saveZoom(int value) {
        SharedPreferences preferences =
                getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_ZOOM, value);
        // commit writes to storage at once, on this thread.
        editor.commit();
    }

    private boolean supportsContinuousFocus() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            return focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        return false;
    }

    /**
     * Unlike supportsContinuousFocus, this catches exceptions from getParameters and reports them
     * as no support.
     */
    private boolean supportsAutoFocus() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                return focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Gives 0 both with no camera and with no zoom support, the same as having no zoom steps.
     */
    public int getMaxZoom() {
        if (camera == null) {
            return 0;
        }
        if (camera.getParameters().isZoomSupported()) {
            return camera.getParameters().getMaxZoom();
        } else {
            return 0;
        }
    }

    public int getZoom() {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            return parameters.getZoom();
        } else {
            return 0;
        }
    }

    /**
     * getZoomRatios holds ratios times 100, indexed by zoom step, so an entry of 150 for the
     * current step returns 1.5.
     */
    public float getZoomRatio() {
        if (camera == null) {
            return 1f;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            int zoom = parameters.getZoom();
            return 0.01f * parameters.getZoomRatios().get(zoom);
        } else {
            return 1f;
        }
    }

    /**
     * Must be called before the surface is created, or the camera never opens.
     */
    public void bindView() {
        setupTouchFocus();
    }

    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void setListener(CameraReadyListener listener) {
        this.listener = listener;
    }

    /**
     * The value is stored only when the camera supports zoom; restoreZoom also comes through here
     * and saves the loaded value again.
     */
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            saveZoom(zoom);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "Surface changed width=" + width + " height=" + height);
        updateOrientation(width, height);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "Surface created");
        // All parameters are set before the surface is attached and before the listener hears that
        // the camera is ready; the preview itself starts in surfaceChanged.
        camera = android.hardware.Camera.open(getCameraId());
        applyPictureSize();
        applyPreviewSize();
        restoreZoom();
        disableShutterSound();
        setContinuousFocus();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "Surface destroyed");
        releaseCamera();
    }

    public void close() {
        // Releases the camera as surface destruction does; once camera is null, later calls do
        // nothing.
        releaseCamera();
    }


    /**
     * resumePreview starts it again on the same camera.
     */
    public void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        // This view is the shutter callback, raw data is not requested, and the given callback
        // receives the JPEG.
        camera.takePicture(this, null, callback);
    }
}
