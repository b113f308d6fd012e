/*
 * Told by CameraPreviewView once the camera is open, configured and attached to its surface.
 */
package app.ui;

public interface CameraReadyListener {
    void onReady();
}
