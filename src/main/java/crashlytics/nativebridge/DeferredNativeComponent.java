/*
 * Wraps a component that arrives later through a Deferred: a callback registered in the
 * constructor stores it in an atomic reference once available, and the query methods read that
 * reference, answering false or an empty file store while it is still null. Opening a session does
 * not use the reference; it registers its own callback so the call reaches the component as soon
 * as it exists.
 */
package crashlytics.nativebridge;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import session.SessionData;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A CrashlyticsNativeComponent that forwards to the native component once it becomes available.
 * Until then, queries return empty results, and opening a session is deferred until the native
 * component is loaded.
 */
public final class DeferredNativeComponent implements CrashlyticsNativeComponent {

    /**
     * Shared empty store returned while the component is absent; each of its directory getters
     * returns null, so callers must handle null directories.
     */
    private static final SessionFileStore noOpFileStore = new NoOpFileStore();
    private final Deferred<CrashlyticsNativeComponent> deferredComponent;
    /**
     * Written by the availability callback and read by the query methods; the atomic reference
     * publishes the stored component to readers on any thread.
     */
    private final AtomicReference<CrashlyticsNativeComponent> nativeComponentRef = new AtomicReference<>(null);

    public DeferredNativeComponent(Deferred<CrashlyticsNativeComponent> deferredComponent) {
        this.deferredComponent = deferredComponent;
        deferredComponent.whenAvailable(handler -> onNativeComponentAvailable(handler));
    }

    private void onNativeComponentAvailable(Provider handler) {
        CrashLogger.getInstance().debug("Crashlytics native component now available.");
        this.nativeComponentRef.set((CrashlyticsNativeComponent) handler.get());
    }

    private static void openSessionDeferred(
            final String sessionId,
            final String generator,
            final long startedAtSeconds,
            final SessionData sessionData, Provider handler) {
        ((CrashlyticsNativeComponent) handler.get())
                .openSession(sessionId, generator, startedAtSeconds, sessionData);
    }

    @Override
    public SessionFileStore getSessionFiles(String sessionId) {
        CrashlyticsNativeComponent component = nativeComponentRef.get();
        return component == null ? noOpFileStore : component.getSessionFiles(sessionId);
    }

    @Override
    public boolean hasCrashData() {
        CrashlyticsNativeComponent comp = nativeComponentRef.get();
        return (comp != null) && comp.hasCrashData();
    }

    @Override
    public void openSession(final String sessionId, final String sessionName,
                            final long startedAtSeconds, final SessionData sessionData) {
        CrashLogger.getInstance().verbose("Deferring native open session: " + sessionId);
        // Each call queues its own callback with its own arguments, so a session opened before the
        // component loads is still opened once the component arrives.
        deferredComponent.whenAvailable(
                handler -> openSessionDeferred(
                        sessionId, sessionName, startedAtSeconds, sessionData, handler));
    }

    @Override
    public boolean hasSessionCrashData(String sessionId) {
        CrashlyticsNativeComponent component = nativeComponentRef.get();
        return (component != null) && component.hasSessionCrashData(sessionId);
    }

    private static final class NoOpFileStore implements SessionFileStore {

        @Override
        public File getFilesDir() {
            return null;
        }

        @Override
        public File getCacheDir() {
            return null;
        }

        @Override
        public File getSessionsDir() {
            return null;
        }

        @Override
        public File getReportsDir() {
            return null;
        }

        @Override
        public File getNativeDir() {
            return null;
        }

        @Override
        public File getMinidumpDir() {
            return null;
        }
    }
}
