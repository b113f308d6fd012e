package crashlytics.nativebridge;

import session.SessionData;

/**
 * Crash manager that deals with native events.
 */
public interface CrashlyticsNativeComponent {

    /**
     * @return {@code true} if there are currently any stored crash reports.
     */
    boolean hasCrashData();

    /**
     * @param sessionId a session ID
     * @return a {@link SessionFileStore} instance which contains the native crash files for the given
     *     session ID, if any.
     */
    SessionFileStore getSessionFiles(String sessionId);

    /**
     * @param sessionId a session ID
     * @return {@code true} if there are stored native crash reports for the given session ID, {@code false}
     *     otherwise.
     */
    boolean hasSessionCrashData(String sessionId);

    /**
     * Opens a native crash reporting session which will capture native crash reports.
     *
     * @param sessionId a session ID
     */
    void openSession(String sessionId, String generator,
                     long startedAtSeconds, SessionData sessionData);
}
