/*
 * Supplies coin images by catalogue number and image tag. Small images come from drawables bundled
 * with the app. Large images come from a file cache under the app's files directory, and a missing
 * or stale file is downloaded on a background task. Results arrive through BitmapCallback:
 * immediately for drawables, cache hits and a null catalogue number, or later from onPostExecute
 * after a download.
 */
package app.coin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.coin2.BitmapCallback;
import app.coins.ImageTag;

public class CoinImageLoader {

	private Context context;
	private File coinTypesDir;

	public CoinImageLoader(Context context) {
		this.context = context;
		// The cache root sits under the app's internal files directory, which already exists, so a
		// single-level mkdir is enough.
		this.coinTypesDir = new File(context.getFilesDir(), "coin_types");
		if (!this.coinTypesDir.exists()) {
			this.coinTypesDir.mkdir();
		}
	}

	private File fileFor(String catno, ImageTag tag) {
		// The cache path is coin_types/<tag text lowercased>/<catno>.jpg; for example, catalogue
		// number X1 with a tag whose text is LARGE gives coin_types/large/X1.jpg.
		File dir = new File(this.coinTypesDir, tag.toString().toLowerCase());
		if (!dir.exists()) {
			dir.mkdir();
		}
		return new File(dir, catno + ".jpg");
	}

	public Bitmap getBitmap(String catno, ImageTag tag) {
		if (catno == null) return null;
		Bitmap result = null;
		int resourceId = this.getResourceId(catno, tag);
		if (resourceId != 0) {
			result = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		return result;
	}

	public int getResourceId(String catno, ImageTag tag) {
		if (catno == null) return 0;
		// The drawable name is the tag's getTag value, an underscore and the lowercased catalogue
		// number, cut to 100 characters. getIdentifier returns 0 when no drawable has that name,
		// and getBitmap then returns null.
		String resourceName = tag.getTag() + "_" + catno.toLowerCase();
		if (resourceName.length() > 100) {
			resourceName = resourceName.substring(0, 100);
		}
		String packageName = context.getPackageName();
		Resources res = context.getResources();
		return res.getIdentifier(resourceName, "drawable", packageName);
	}

	/**
	 * The callback is always called synchronously, except on a large-image cache miss, where it is
	 * called later and only if the download decodes.
	 */
	public void loadBitmap(String catno, ImageTag tag, BitmapCallback callback) {
		Bitmap result = null;
		if (catno != null) {
			if (tag == ImageTag.LARGE) {
				File file = this.fileFor(catno, tag);
				// cached large images are reused for 30 days
				if (file.exists() && System.currentTimeMillis() - file.lastModified() < 2592000000L) {
					result = BitmapFactory.decodeFile(file.getAbsolutePath());
				} else {
					// Returning here stops the synchronous callback from firing with null while
					// the download is still running.
					new ImageDownloadTask(callback).execute(catno);
					return;
				}
			} else {
				result = this.getBitmap(catno, tag);
			}
		}
		callback.onBitmapLoaded(result);
	}
	
	private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
		
		private BitmapCallback callback;
		
		public ImageDownloadTask(BitmapCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Bitmap doInBackground(String... codes) {
			Bitmap bitmap = null;
			String catno = codes[0];
			// A system property can override the media base URL, and /large is appended. A
			// catalogue number ABC becomes <base>/large/ABC.jpg.
			String baseUrl = System.getProperty("coindetect.media.url", "https://media.example/res/title") + "/large";
		    String urlString = baseUrl + "/" + catno + ".jpg";
			try {
				HttpsURLConnection con = (HttpsURLConnection) new URL(urlString).openConnection();
				try (InputStream in = con.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				// Writing the downloaded image refreshes the file's modified time, which restarts
				// its 30-day window. Data that does not decode leaves no cache file.
				if (bitmap != null) {
					File file = CoinImageLoader.this.fileFor(catno, ImageTag.LARGE);
					try (FileOutputStream fos = new FileOutputStream(file)) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}
				}
			} catch (Exception e) {
				// Any download, decode or write failure is logged. A bitmap that decoded before a
				// failed cache write is still returned.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download never calls the callback, so callers waiting on a large image get
			// no answer in that case.
			if (result != null) {
				this.callback.onBitmapLoaded(result);
			}
		}
		
	}
	
}
