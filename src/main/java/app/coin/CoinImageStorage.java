/*
 * Keeps coin bitmaps as JPEG files under the app's files directory, with one subdirectory per
 * PrintResolution and one file per coin key. save clears every size and then writes only the LARGE
 * file. load builds any other size on its first request by scaling the LARGE file and writing the
 * result, so later loads read that cached file. deleteCoin removes the files of every size for a
 * key.
 */
package app.coin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.coins.PrintResolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CoinImageStorage {
    /**
     * getExtension derives the file suffix from this format, and store compresses with it.
     */
    private static final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private Context context;
    private File directory;

    public CoinImageStorage(Context context) {
        this.context = context;
        // The result of mkdir is not checked, so a failure shows up only later, when files can't
        // be written.
        this.directory = new File(context.getFilesDir(), "coins");
        if (!this.directory.exists()) {
            this.directory.mkdir();
        }
    }

    private void deleteImages(long pk) {
        for (PrintResolution res : PrintResolution.values()) {
            File target = fileOf(pk, res);
            if (target.exists()) {
                target.delete();
            }
        }
    }

    private static String getExtension() {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.JPEG) {
            return ".jpg";
        }
        return ".unknown";
    }

    /**
     * Also creates the resolution folder on demand, so even a plain existence check can create it.
     * The name joins the key, a dot and getExtension's value, which itself starts with a dot; for
     * example, key 42 becomes 42..jpg. Renaming this would hide files already stored.
     */
    private File fileOf(long pk, PrintResolution res) {
        String dirName = res.toString().toLowerCase();
        File resDir = new File(this.directory, dirName);
        if (!resDir.exists()) {
            resDir.mkdir();
        }
        return new File(resDir, String.valueOf(pk) + "." + getExtension());
    }

    /**
     * Quality 100 has no effect on the file size for lossless formats. An IOException is only
     * logged, so callers can't tell the write failed.
     */
    private void store(long pk, PrintResolution res, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(fileOf(pk, res))) {
            bitmap.compress(format, 100, fos);
        } catch (IOException e) {
            Log.e("CoinImageStorage", "Error storing coin image", e);
        }
    }

    public void deleteCoin(long pk) {
        deleteImages(pk);
    }

    /**
     * Returns null when neither the requested size nor LARGE exists, or when LARGE can't be
     * decoded. The scaled bitmap is square whatever the source's shape. Its side is getDpi times
     * the screen density, truncated: a getDpi of 100 on a density-2.0 screen gives 200×200 pixels.
     */
    public Bitmap load(long pk, PrintResolution res) {
        Bitmap output = null;
        if (!fileOf(pk, res).exists()) {
            // Scale the large image down to the requested size and cache it
            File sourceFile = fileOf(pk, PrintResolution.LARGE);
            if (!sourceFile.exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Turns off density scaling while decoding, so the source keeps its pixel size before
            // the explicit resize.
            options.inScaled = false;
            Bitmap source = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
            if (source == null) {
                return null;
            }
            int dim = (int) (res.getDpi() * this.context.getResources().getDisplayMetrics().density);
            output = Bitmap.createScaledBitmap(source, dim, dim, true);
            store(pk, res, output);
        }
        try {
            // output is still null only when the requested file already existed, so it is decoded
            // from disk.
            if (output == null) {
                return BitmapFactory.decodeFile(fileOf(pk, res).getAbsolutePath());
            }
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike load, this never generates a missing size; it returns null instead. The caller must
     * close the returned stream.
     */
    public InputStream openStream(long pk, PrintResolution res) {
        File file = fileOf(pk, res);
        if (!file.exists()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            Log.e("CoinImageStorage", "Error reading file " + file.getAbsolutePath(), e);
            return null;
        }
    }

    public boolean hasImage(long pk, PrintResolution res) {
        return fileOf(pk, res).exists();
    }

    /**
     * Clearing every size first drops scaled copies of the old image, so load regenerates them
     * from the new one.
     */
    public void save(long pk, Bitmap bitmap) {
        deleteImages(pk);
        store(pk, PrintResolution.LARGE, bitmap);
    }
}
