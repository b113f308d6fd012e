package crashlytics.nativebridge;

import java.io.File;

/**
 * The folders that hold one session's native crash files.
 */
public interface SessionFileStore {
    File getFilesDir();

    File getCacheDir();

    File getSessionsDir();

    File getReportsDir();

    File getNativeDir();

    File getMinidumpDir();
}
