/*
 * Copies coins between a local cache and a Dropbox account as one JPG image per coin plus an
 * optional .txt note, grouped in one folder per series. importCoins walks the top-level folders
 * and their files, creating coins for new images and syncing the notes of known ones. exportCoins
 * uploads each cached coin's large image if it is absent and rewrites its note when the note
 * differs. Both reset a shared SyncStats and the cancelled flag, report progress from 0 to 1, and
 * stop early when cancel() sets the flag from another thread. An exception ends the run and is
 * stored in the stats, not thrown.
 */
package dropbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.coins.Coin;
import app.coins.CoinListing;
import app.coins.PrintResolution;

import coins.model.CacheModel;
import coins.model.CoinTypeModel;
import coins.model.ModelRegistry;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class DropboxSync {

    /**
     * Volatile so that a cancel() from another thread is seen by the running loop, which checks it
     * before each folder, file or coin.
     */
    private volatile boolean cancelled = false;

    private DbxClientV2 dropboxClient;
    /**
     * Replaced at the start of every import or export, so getStats returns the counts of the
     * latest run only.
     */
    private SyncStats stats;

    /**
     * Counters for one run. On import, total counts JPG files seen; on export it counts all cached
     * coins. saved counts new coins or uploaded images, and updated counts changed notes on coins
     * that already existed. error holds the exception that ended the run, or null.
     */
    public class SyncStats {

        public int total;
        public int saved;
        public int updated;
        public Exception error;
    }

    /**
     * Receives fractions from 0 to 1, called on the thread running the import or export.
     */
    public interface ProgressListener {
        void onProgress(float value);
    }

    public DropboxSync(String dropboxToken) {
        dropboxClient = createDropboxClient(dropboxToken);
    }

    private String readNoteFile(String noteFilePath) throws DbxException, IOException {
        // Only .txt paths are read. A file that is not there gives null, which means "no note";
        // any other read error is thrown.
        if (!noteFilePath.endsWith(".txt")) {
            return null;
        }

        String note = null;
        try {
            ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
            dropboxClient.files().download(noteFilePath).download(snapshot);
            note = new String(snapshot.toByteArray(), "UTF-8");

        } catch (DownloadErrorException ignored) {
        }

        return note;
    }

    /**
     * Two nulls count as equal, so a coin without a note matches an absent note file.
     */
    private boolean equalsNullSafe(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        } else if (a != null && b != null) {
            return a.equals(b);
        } else {
            return false;
        }
    }

    /**
     * The date is the number before the first underscore, read as epoch milliseconds when it has
     * at least 13 characters. For example, 1500000000000_x gives that instant, while 123_x or a
     * name without an underscore gives null; a non-numeric prefix makes Long.valueOf throw, which
     * also leaves null.
     */
    private Date parseCoinDate(String fileName) {
        // Parse date from fileName starting with milliseconds
        Date date = null;

        int posUnderscore = fileName.indexOf('_');
        if (posUnderscore >= 0) {
            String dateText = fileName.substring(0, posUnderscore);
            if (dateText.length() >= 13) {
                try {
                    date = new Date(Long.valueOf(dateText));
                } catch (Exception ignored) {
                }
            }
        }

        return date;
    }

    private DbxClientV2 createDropboxClient(String dropboxToken) {
        String clientIdentifier = "CoinDetect/1.0";
        DbxRequestConfig requestConfig = new DbxRequestConfig(clientIdentifier);
        // The setting "coindetect.dropbox.host" points the client at another Dropbox API server,
        // such as one on this machine, trusted through the platform's default certificates.
        String host = System.getProperty("coindetect.dropbox.host");
        if (host != null) {
            requestConfig = DbxRequestConfig.newBuilder(clientIdentifier).withHttpRequestor(
                    new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                        @Override
                        protected void configureConnection(HttpsURLConnection connection) {
                            connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                        }
                    }).build();
            // The one given host serves as the API, content, web and notification endpoint.
            return new DbxClientV2(requestConfig, dropboxToken, new DbxHost(host, host, host, host));
        }
        // Without the host setting, the client uses the standard Dropbox hosts.
        return new DbxClientV2(requestConfig, dropboxToken);
    }

    public String getAccountName() throws DbxException {
        return dropboxClient.users().getCurrentAccount().getEmail();
    }

    public SyncStats getStats() {
        return stats;
    }

    public void importCoins(ModelRegistry modelRegistry, ProgressListener progressListener) {
        // Fresh stats and a cleared flag keep each call independent of an earlier cancelled or
        // failed run.
        stats = new SyncStats();
        cancelled = false;

        progressListener.onProgress(0);

        CacheModel cacheModel = modelRegistry.getCacheModel();
        CoinTypeModel coinTypeModel = modelRegistry.getCoinTypeModel();

        try {
            // Only FolderMetadata entries are listed as series; other entries still advance the
            // progress.
            List<Metadata> entries = dropboxClient.files().listFolder("").getEntries();
            for (int i = 0; i < entries.size(); i++) {
                if (cancelled) {
                    Log.d("DropboxSync", "Breaking...");
                    break;
                }
                Metadata folderEntry = entries.get(i);
                if (folderEntry instanceof FolderMetadata) {
                    Log.d("DropboxSync", i + " / " + entries.size() + " Folder " + folderEntry.getName());

                    String seriesName = folderEntry.getName();

                    // Folder names are looked up as series. A folder with no matching series takes
                    // the NOT_EUR listing, whose catalogue number and category then go on every
                    // new coin from that folder.
                    CoinListing coinListing = coinTypeModel.findByName(seriesName);
                    if (coinListing == null) {
                        coinListing = coinTypeModel.findByName("NOT_EUR");
                    }

                    // A break on cancel here leaves only this inner loop; progress for the current
                    // folder is still reported, and the outer check then ends the import.
                    for (Metadata fileEntry : dropboxClient.files().listFolder("/" + folderEntry.getName()).getEntries()) {
                        if (cancelled) {
                            Log.d("DropboxSync", "Breaking...");
                            break;
                        }

                        Log.d("DropboxSync", "   File " + fileEntry.getName());

                        // The test ignores case, so .JPG files are imported too; the later path
                        // replacements work because getPathLower and normalizeCoinName lower-case
                        // first.
                        if (!fileEntry.getName().toLowerCase().endsWith(".jpg")) {
                            Log.d("DropboxSync", "   Not a JPG, skip");
                            continue;
                        }

                        // Every JPG counts toward total, whether it becomes a new coin, a note
                        // update, an unchanged coin or an undecodable image. The code comes from
                        // normalizeCoinName, the date from that code and the note from the .txt
                        // file with the same lower-case path.
                        stats.total++;

                        // Parse coin code from fileName
                        String coinCode = normalizeCoinName(fileEntry.getName());

                        // Parse created date from file name
                        Date date = parseCoinDate(coinCode);

                        // Read note
                        String note = readNoteFile(fileEntry.getPathLower().replace(".jpg", ".txt"));
                        if (note != null) {
                            Log.d("DropboxSync", "      Note file found: " + note);
                        }

                        // Check for already existing coin -> update note
                        Coin existingCoin = cacheModel.findByName(coinCode);
                        // For a coin that already exists, only its note is synced with the
                        // note file; the image is not downloaded again.
                        if (existingCoin != null) {
                            Log.d("DropboxSync", "      Coin already exists");
                            // When the note file has been deleted, note is null and the stored
                            // note is cleared to null.
                            if (!equalsNullSafe(existingCoin.getNote(), note)) {
                                existingCoin.setNote(note);
                                cacheModel.update(existingCoin);
                                Log.d("DropboxSync", "      Updated coin note");

                                stats.updated++;
                            }
                            continue;
                        }

                        // Create coin entity
                        Coin coin = new Coin();
                        // Names without a parsable date prefix get the import time.
                        coin.setDate(date != null ? date : new Date());
                        coin.setCode(coinCode);
                        coin.setCatalogueCode(coinListing.getCatalogNumber());
                        coin.setCategory(coinListing.getCategory());
                        coin.setCertainty(1.0);
                        coin.setNote(note);

                        // Download image file
                        ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
                        Log.d("DropboxSync", "      Downloading...");
                        dropboxClient.files().download(fileEntry.getPathLower()).download(snapshot);
                        byte[] imageBytes = snapshot.toByteArray();
                        Log.d("DropboxSync", "      Downloaded " + imageBytes.length + " bytes");

                        // Generate bitmap
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        // An image that cannot be decoded counts in total but is not stored, so
                        // the next import finds no coin by that code and tries it again.
                        if (bitmap != null) {
                            long pk = cacheModel.insert(coin, bitmap);
                            Log.d("DropboxSync", "      Coin saved with pk " + pk);
                            stats.saved++;
                        } else {
                            Log.d("DropboxSync", "      No bitmap");
                        }
                    }
                }

                // Progress steps per top-level entry, not per file: with 4 entries, finishing the
                // second reports 0.5.
                progressListener.onProgress((float) (i + 1) / entries.size());
            }

            // Also reached after a cancel, since the breaks leave the loops but not the try block.
            progressListener.onProgress(1);

        } catch (Exception e) {
            Log.e("DropboxSync", "Error during Dropbox import", e);
            stats.error = e;
        }

        Log.d("DropboxSync", "Import finished");
    }

    /**
     * Reverses the export naming: CD123.JPG and cd123.jpg both give 123. The cd prefix is removed
     * only at the start, and every .jpg occurrence is dropped.
     */
    private String normalizeCoinName(String fileName) {
        fileName = fileName.toLowerCase();
        if (fileName.startsWith("cd")) {
            fileName = fileName.substring(2);
        }

        return fileName.replace(".jpg", "");
    }

    public void exportCoins(ModelRegistry modelRegistry, ProgressListener progressListener) {
        stats = new SyncStats();
        cancelled = false;

        progressListener.onProgress(0);

        CacheModel cacheModel = modelRegistry.getCacheModel();
        List<Coin> coins = cacheModel.getAll();
        // total covers every cached coin, including coins later skipped for a missing image or not
        // reached because of a cancel.
        stats.total = coins.size();

        try {
            for (int i = 0; i < coins.size(); i++) {
                if (cancelled) {
                    Log.d("DropboxSync", "Breaking...");
                    break;
                }

                Coin coin = coins.get(i);
                Log.d("DropboxSync", (i + 1) + " / " + coins.size() + " Export coin to Dropbox: " + coin.getCode());
                // Only the large print resolution is exported; a coin without that file is skipped
                // and its note is not touched.
                InputStream imageFileStream = cacheModel.openStream(coin.getSerial(), PrintResolution.LARGE);
                if (imageFileStream == null) {
                    Log.d("DropboxSync", "No image file for coin " + coin.getCode());
                    continue;
                }

                // The catalogue code names the series folder, which importCoins reads back as the
                // series name; coins without one go to UNKNOWN.
                String series = coin.getCatalogueCode();
                if (series == null) {
                    series = "UNKNOWN";
                }

                // The cd prefix and .jpg suffix are what normalizeCoinName strips on import, so a
                // coin with a lower-case code maps back to the same code.
                String coinFileName = "/" + series + "/cd" + coin.getCode() + ".jpg";

                boolean imageFileExists;
                try {
                    // Only GetMetadataErrorException is read as "file absent"; any other exception ends
                    // the whole export.
                    dropboxClient.files().getMetadata(coinFileName);
                    imageFileExists = true;
                } catch (GetMetadataErrorException e) {
                    imageFileExists = false;
                }

                // An existing image is never overwritten; only missing images are uploaded and
                // counted as saved.
                if (!imageFileExists) {
                    Log.d("DropboxSync", "   Writing image to Dropbox...");
                    dropboxClient.files().uploadBuilder(coinFileName).uploadAndFinish(imageFileStream);
                    stats.saved++;
                }
                imageFileStream.close();

                // Write note to dropbox folder
                String noteFilePath = coinFileName.replace(".jpg", ".txt");
                // The current note file is read first, so an unchanged note causes no upload.
                String note = readNoteFile(noteFilePath);
                if (!equalsNullSafe(coin.getNote(), note)) {
                    String forSave = coin.getNote();
                    // A null note is written as an empty note file.
                    if (forSave == null) {
                        forSave = "";
                    }

                    Log.d("DropboxSync", "   Writing note to Dropbox: " + forSave);
                    InputStream noteFileStream = new ByteArrayInputStream(forSave.getBytes("UTF-8"));
                    dropboxClient.files().uploadBuilder(noteFilePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(noteFileStream);

                    // A note written next to a freshly uploaded image counts only as saved, not
                    // also as updated.
                    if (imageFileExists) {
                        stats.updated++;
                    }
                }

                progressListener.onProgress((float) (i + 1) / coins.size());
            }

            // As in importCoins, this line is also reached after a cancel.
            progressListener.onProgress(1);

        } catch (Exception e) {
            Log.e("DropboxSync", "Error during Dropbox export", e);
            stats.error = e;
        }

        Log.d("DropboxSync", "Export finished");
    }

    /**
     * Only sets the flag; the running import or export finishes the file or coin in progress and
     * stops at its next check.
     */
    public void cancel() {
        cancelled = true;
    }
}
