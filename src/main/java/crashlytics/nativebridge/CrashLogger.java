/*
 * Singleton that writes debug and verbose lines to logcat under one fixed tag.
 */
package crashlytics.nativebridge;

import android.util.Log;

/**
 * Log output of the crash reporting bridge.
 */
public final class CrashLogger {
    private static final String TAG = "FirebaseCrashlytics";
    private static final CrashLogger INSTANCE = new CrashLogger();

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Goes to Log.d, which the system may filter by level.
     */
    public void debug(String text) {
        Log.d(TAG, text);
    }

    public void verbose(String text) {
        Log.v(TAG, text);
    }
}
