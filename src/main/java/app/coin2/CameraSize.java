/*
 * Copies the width and height of a Camera.Size into a plain object, so sizes can be filtered and
 * compared without the camera, and maps a chosen size back to the camera's own Camera.Size object.
 */
package app.coin2;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraSize {
    public int width;
    public int height;

    public CameraSize(Camera.Size size) {
        this.width = size.width;
        this.height = size.height;
    }

    public static List<CameraSize> fromCameraSizes(List<Camera.Size> sizes) {
        List<CameraSize> result = new ArrayList<>();

        for (Camera.Size size : sizes) {
            result.add(new CameraSize(size));
        }

        return result;
    }

    /**
     * Returns the first entry whose width and height both equal this size, or null when none
     * matches exactly.
     */
    public Camera.Size findMatchingSize(List<Camera.Size> sizes) {
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }

        return null;
    }
}
