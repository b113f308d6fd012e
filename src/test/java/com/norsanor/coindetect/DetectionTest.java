/*
 * Tests the camera preview and the detection round trip on MainActivity under Robolectric. A
 * launch grants the camera permission, registers a back camera with the camera shadow and builds
 * the activity. It then replays the surface callbacks a device would send, so PreviewFragment
 * binds its camera. The detection endpoint comes from the coindetect.detection.url system
 * property: a local DetectionServer for success, a port closed again for immediate failure, or a
 * listening socket that never answers for a pending upload. The property is cleared after each
 * test. The tests cover the permission request, layout and overlay drawing, zoom and focus,
 * cropping and upload, error toasts, and cancelling.
 */
package com.norsanor.coindetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsanor.coindetect.view.FixedRatioSurfaceView;
import com.norsanor.coindetect.view.PreviewOverlayView;

import app.coin2.ThemeColors;

import detection.DetectionResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.DetectionServer;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest {

    @After
    public void clearSetting() {
        // System properties last for the whole JVM, so a URL left set would carry into later
        // tests.
        System.clearProperty("coindetect.detection.url");
    }

    private static MainActivity launchWithCamera() {
        return launchControllerWithCamera().get();
    }

    private static ActivityController<MainActivity> launchControllerWithCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so the launch has no need to
        // request it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers camera 0 as back-facing, so the preview can find a back camera to open.
        addBackCamera();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.idle();
        // Surface creation is replayed only after setup and idling, once the preview view is in
        // the layout.
        createSurface(controller.get());
        return controller;
    }

    private static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Detection then fails at once: nothing listens there. */
    private static void pointDetectionAtAClosedPort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the block ends, leaving
        // a port with no listener, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("coindetect.detection.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** What a phone does once the preview's surface view is in the window. */
    private static void createSurface(MainActivity activity) {
        FixedRatioSurfaceView surface = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = surface.getHolder();
        // Each callback on the fake holder is told the surface was created and then changed to 640
        // by 480, in the same order a real surface reports them.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        MainActivityTest.idle();
    }

    private static byte[] jpeg(int colour) {
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        picture.setPixel(0, 0, Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static View.OnClickListener captureListener(MainActivity activity) {
        View button = activity.findViewById(R.id.take_picture_button);
        // The listener is read from the shadow, so a missing one shows as null; the tests treat
        // null as capture being disarmed.
        return shadowOf(button).getOnClickListener();
    }

    private static PreviewFragment preview(MainActivity activity) {
        return MainActivityTest.fragment(activity, PreviewFragment.class);
    }

    @Test
    public void withoutPermissionTheCameraIsRequested() {
        MainActivity activity = MainActivityTest.launch();
        // Without a grant, launching requests the camera permission.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aCameraGrantThroughRequestZeroBindsThePreviewAtOnce() throws Exception {
        pointDetectionAtAClosedPort();
        addBackCamera();
        MainActivity activity = MainActivityTest.launch();
        String[] camera = {Manifest.permission.CAMERA};
        // A denial through request code 0 registers no surface callbacks and leaves the capture
        // button without a listener.
        activity.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_DENIED});
        FixedRatioSurfaceView surface = activity.findViewById(R.id.preview_view);
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty());
        assertEquals(null, captureListener(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A grant through the same code 0 binds the preview at once; once the surface is replayed,
        // a click captures an image.
        activity.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        createSurface(activity);
        activity.findViewById(R.id.take_picture_button).performClick();
        assertNotNull(MainApp.get(activity).getCapturedImage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayDrawsOverTheSquareAndTheSurfaceKeepsThePreviewRatio() {
        MainActivity activity = launchWithCamera();
        View surface = activity.findViewById(R.id.preview_view);
        ViewGroup frame = (ViewGroup) surface.getParent();
        View overlay = frame.getChildAt(frame.indexOfChild(surface) + 1);
        assertTrue(overlay instanceof PreviewOverlayView);
        View square = (View) frame.getParent();
        // The preview's container is square, and the overlay covers it exactly.
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(square.getWidth(), overlay.getWidth());
        assertEquals(square.getHeight(), overlay.getHeight());

        // The camera is read by reflection, from the fragment's cameraView field and then that
        // view's camera field, so renaming either field breaks this test.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(preview(activity), "cameraView"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview size must be 4:3; for 640 by 480, 640*3 equals 480*4.
        assertTrue(size.width * 3 == size.height * 4);
        assertEquals(square.getWidth(), surface.getWidth());
        // The surface is as wide as the square and taller by width over height, so it keeps the
        // camera's ratio and overflows the square. For a 300 square and a 640 by 480 preview, the
        // height is 300*640/480 = 400. One pixel of rounding is allowed.
        assertEquals(square.getWidth() * size.width / (double) size.height, surface.getHeight(), 1);

        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts grey, so pixels the overlay leaves alone stay grey and pixels it
        // clears become transparent.
        bitmap.eraseColor(Color.GRAY);
        overlay.draw(new Canvas(bitmap));
        int cx = bitmap.getWidth() / 2;
        int cy = bitmap.getHeight() / 2;
        assertEquals(ThemeColors.getAccentColor(activity), bitmap.getPixel(cx, cy)); // the crosshair
        // cx + cx/2 lies halfway between the centre and the right edge; on a 600 wide bitmap that
        // is 450.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(cx + cx / 2, cy)); // inside the cut-out circle
        assertEquals(Color.GRAY, bitmap.getPixel(0, cy)); // outside it
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(300, square.getMeasuredWidth()); // the smaller side, whatever the modes
        assertEquals(300, square.getMeasuredHeight());
    }

    @Test
    public void previewBindsAndTheZoomBarFollowsTheCamera() {
        MainActivity activity = launchWithCamera();
        SeekBar zoom = activity.findViewById(R.id.zoom_bar);
        TextView zoomText = activity.findViewById(R.id.zoom_textview);
        assertEquals(View.GONE, zoom.getVisibility()); // the default camera offers no zoom
        assertTrue(captureListener(activity) != null);

        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(preview(activity), "cameraView"), "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The settings are changed on the camera's own parameters object, and onReady is then
        // called again so the fragment picks up the new zoom support.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 4);
        // Each ratio is in hundredths and indexed by zoom level: level 0 is 100, shown as 1.0x,
        // and level 2 is 150, shown as 1.5x.
        parameters.set("zoom-ratios", "100,125,150,175,200");
        parameters.set("zoom", 0);
        // Auto focus is offered, so a touch on the surface can request it.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        preview(activity).onReady();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // The bar's maximum equals max-zoom.
        assertEquals(4, zoom.getMax());
        assertEquals("Zoom 1.0x", zoomText.getText().toString());
        shadowOf(zoom).getOnSeekBarChangeListener().onProgressChanged(zoom, 2, true);
        assertEquals("Zoom 1.5x", zoomText.getText().toString());

        View surface = activity.findViewById(R.id.preview_view);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void pictureIsCroppedUploadedAndOpensTheEditScreen() throws Exception {
        // The server reads the bundled coin type workbook, and the category it returns is later
        // expected to exist in the catalogue.
        DetectionServer server = new DetectionServer(new File("src/main/res/raw/eur_coin_types.xls"));
        System.setProperty("coindetect.detection.url", server.baseUrl());
        try {
            MainActivity activity = launchWithCamera();
            // A 320 by 240 JPEG goes straight to onPictureTaken, and the captured image comes out
            // 240 square, so the picture is cropped to its shorter side.
            preview(activity).onPictureTaken(jpeg(Color.YELLOW), Camera.open());
            Bitmap captured = MainApp.get(activity).getCapturedImage();
            assertEquals(240, captured.getWidth());
            assertEquals(240, captured.getHeight());

            ShadowActivity.IntentForResult started = null;
            // The upload completes on its own schedule, so the loop idles the main looper and
            // sleeps 10 ms, up to 300 times (about 3 s), until the edit screen has been started.
            for (int i = 0; i < 300 && started == null; i++) {
                MainActivityTest.idle();
                started = shadowOf(activity).getNextStartedActivityForResult();
                Thread.sleep(10);
            }
            assertEquals(101, started.requestCode);
            Intent edit = started.intent;
            assertEquals(CoinEditActivity.class.getName(), edit.getComponent().getClassName());
            DetectionResult result = (DetectionResult) edit.getSerializableExtra("detection_result");
            assertNotNull(MainApp.get(activity).getModelRegistry().getCoinTypeModel().findFirstByCategory(result.getCategory()));
            assertTrue(result.getCertainty() > 0 && result.getCertainty() < 1);
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void detectionErrorIsToastedAndThePreviewResumes() throws Exception {
        pointDetectionAtAClosedPort();
        MainActivity activity = launchWithCamera();
        preview(activity).takePicture(); // the camera shadow delivers a picture
        // Right after taking a picture, the test expects capture to be disarmed while detection
        // runs.
        assertEquals(null, captureListener(activity));
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            MainActivityTest.idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // After the error toast the listener is back, so capture is armed again.
        assertNotNull(captureListener(activity));
        // With a null message, the toast falls back to the exception's string form, which is its
        // class name.
        preview(activity).onDetectionError(new java.io.IOException()); // an error with no message
        assertEquals("Error: java.io.IOException", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadEndingAfterTheScreenStoppedIsStillToasted() throws Exception {
        ActivityController<MainActivity> controller = launchControllerWithCamera();
        // The socket is bound and listening but never answers, so the upload waits until the
        // socket is closed.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("coindetect.detection.url", "http://127.0.0.1:" + silent.getLocalPort());
            preview(controller.get()).takePicture();
            // The activity stops before the upload fails, and the error must still be toasted
            // afterwards.
            controller.pause().stop(); // the camera is released
        } // closing the socket fails the upload
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            MainActivityTest.idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void cancellingTheProgressDialogResumesThePreview() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("coindetect.detection.url", "http://127.0.0.1:" + silent.getLocalPort());
            MainActivity activity = launchWithCamera();
            preview(activity).takePicture();
            for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
                MainActivityTest.idle();
                Thread.sleep(10);
            }
            // Cancelling the progress dialog while the upload is still waiting must rearm capture
            // and start no edit screen.
            ShadowDialog.getLatestDialog().cancel();
            MainActivityTest.idle();
            assertNotNull(captureListener(activity));
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}
