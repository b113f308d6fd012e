/*
 * Picks one picture size and one preview size in the constructor from the camera's supported
 * lists, and the getters return the stored result. chooseSizes tries four steps in turn. First it
 * looks for a 4:3 picture and a 4:3 preview, then a 16:9 pair. Next it takes the first large
 * picture whose exact ratio some preview shares. Last, it takes the largest-area picture and
 * preview whatever their ratio. The filter helpers always build new lists, so the lists passed in
 * are never reordered or trimmed.
 */
package app.coin2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraSizeChooser {

    private List<CameraSize> previewSizes;
    private List<CameraSize> pictureSizes;
    private CameraSize previewSize;
    private CameraSize pictureSize;

    public CameraSizeChooser(List<CameraSize> pictureSizes, List<CameraSize> previewSizes) {
        this.pictureSizes = pictureSizes;
        this.previewSizes = previewSizes;
        chooseSizes();
    }

    private void chooseSizes() {
        List<CameraSize> previewSizes = getPreviewSizes();
        List<CameraSize> candidatePreview = filterByAspect(previewSizes, 4, 3);
        List<CameraSize> candidatePreviewWide = filterByAspect(previewSizes, 16, 9);
        List<CameraSize> candidatePicture = filterByAspect(getLargePictureSizes(), 4, 3);

        // Both lists must be non-empty, so the chosen picture and preview always share the same
        // ratio.
        if (candidatePicture.size() > 0 && candidatePreview.size() > 0) {
            pictureSize = pickLargest(candidatePicture);
            previewSize = pickLargest(candidatePreview);
        }
        else {
            candidatePicture = filterByAspect(getLargePictureSizes(), 16, 9);

            if (candidatePicture.size() > 0 && candidatePreviewWide.size() > 0) {
                pictureSize = pickLargest(candidatePicture);
                previewSize = pickLargest(candidatePreviewWide);
            }
            else {
                for (CameraSize pictureSize : getLargePictureSizes()) {
                    // The ratio comes from the picture itself: 1600x1200 keeps previews within
                    // 0.001 of 1.333.
                    candidatePreview = filterByAspect(previewSizes, pictureSize.width, pictureSize.height);

                    if (candidatePreview.size() > 0) {
                        this.pictureSize = pictureSize;
                        this.previewSize = pickLargest(candidatePreview);
                        // The first matching picture in list order wins, not the largest one.
                        return;
                    }
                }

                // Last resort over the unfiltered lists: the largest width-times-height wins and
                // ties keep the earlier entry. Previews under 480 wide are eligible here.
                pictureSize = pictureSizes.get(0);
                for (CameraSize x : pictureSizes) {
                    if (x.width * x.height > pictureSize.width * pictureSize.height) {
                        pictureSize = x;
                    }
                }

                previewSize = this.previewSizes.get(0);
                for (CameraSize x : this.previewSizes) {
                    if (x.width * x.height > previewSize.width * previewSize.height) {
                        previewSize = x;
                    }
                }
            }
        }
    }

    /**
     * Large means 1500 to 1999 pixels wide inclusive, at any height.
     */
    private List<CameraSize> getLargePictureSizes() {
        return CameraSizeChooser.filterByRange(pictureSizes, 1500, 0, 1999, 99999);
    }

    private static CameraSize pickLargest(List<CameraSize> candidates) {
        if (candidates.size() == 0) {
            return null;
        }
        CameraSize selection = candidates.get(0);

        // A candidate replaces the pick only when it is at least as wide and at least as tall.
        // After 1280x720, a later 1920x1080 is taken but a wider, shorter size is skipped. An
        // equal size replaces the pick, so the later duplicate wins.
        for (CameraSize x : candidates) {
            if (x.width >= selection.width && x.height >= selection.height) {
                selection = x;
            }
        }

        return selection;
    }

    /**
     * Previews must be at least 480 wide, with no other effective limit.
     */
    private List<CameraSize> getPreviewSizes() {
        return CameraSizeChooser.filterByRange(previewSizes, 480, 0, 99999, 99999);
    }

    private static List<CameraSize> filterByAspect(List<CameraSize> sizes, int aspectX, int aspectY) {
        List<CameraSize> result = new ArrayList<>();
        float aspect = (float)aspectX / (float)aspectY;

        for (CameraSize x : sizes) {
            float sizeAspect = (float)x.width / (float)x.height;
            // The tolerance absorbs float error. 1920x1080 gives 1.7777778 and matches 16/9, while
            // 854x480 gives 1.7791667, off by about 0.0014, and is rejected.
            if (Math.abs(aspect - sizeAspect) < 0.001f) {
                result.add(x);
            }
        }

        return result;
    }

    private static List<CameraSize> filterByRange(List<CameraSize> candidates, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        List<CameraSize> result = new ArrayList<>();

        for (CameraSize x : candidates) {
            // All four bounds are inclusive.
            if (x.width >= minWidth && x.width <= maxWidth && x.height >= minHeight && x.height <= maxHeight) {
                result.add(x);
            }
        }

        return result;
    }

    public CameraSize getPictureSize() {
        return pictureSize;
    }

    public CameraSize getPreviewSize() {
        return previewSize;
    }
}
