/*
 * Exercises DeferredNativeComponent, which wraps a Deferred CrashlyticsNativeComponent. Before the
 * deferred value arrives it answers false and session files with null directories, and it holds
 * openSession calls. Once Later.set supplies the real component, it replays the held call and
 * forwards every later call. Later is a minimal Deferred that queues handlers until a value is set
 * and runs handlers added afterwards at once.
 */
package crashlytics.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.inject.Deferred;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.SessionData;

@RunWith(RobolectricTestRunner.class)
public class DeferredNativeComponentTest {

    /** Holds handlers until the value is set, as the component runtime's deferred values do. */
    private static final class Later<T> implements Deferred<T> {
        private final List<DeferredHandler<T>> handlers = new ArrayList<>();
        private T value;

        @Override
        public void whenAvailable(DeferredHandler<T> handler) {
            // A handler added after set runs at once, while one added before waits in the list
            // until set runs it; a null value counts as not yet set.
            if (value != null) {
                handler.handle(() -> value);
            } else {
                handlers.add(handler);
            }
        }

        void set(T v) {
            value = v;
            for (DeferredHandler<T> h : handlers) {
                h.handle(() -> value);
            }
        }
    }

    @Test
    public void answersEmptyUntilAvailableThenForwardsIncludingDeferredSession() {
        List<String> opened = new ArrayList<>();
        // The store the fake real component returns comes from a second wrapper that never gets a
        // value, so it is the empty answer. The assertSame below then shows the real component's
        // answer is passed through unchanged.
        SessionFileStore store = new DeferredNativeComponent(new Later<>()).getSessionFiles("x");
        CrashlyticsNativeComponent real = new CrashlyticsNativeComponent() {
            public boolean hasCrashData() { return true; }
            public SessionFileStore getSessionFiles(String id) { return store; }
            public boolean hasSessionCrashData(String id) { return id.equals("s1"); }
            public void openSession(String id, String gen, long at, SessionData data) { opened.add(id + "/" + gen + "/" + at); }
        };
        Later<CrashlyticsNativeComponent> later = new Later<>();
        DeferredNativeComponent component = new DeferredNativeComponent(later);

        assertFalse(component.hasCrashData());
        assertFalse(component.hasSessionCrashData("s1"));
        assertNull(component.getSessionFiles("s1").getNativeDir());
        assertNull(component.getSessionFiles("s1").getMinidumpDir());
        component.openSession("s1", "gen", 5L, new SessionData());
        assertTrue(opened.isEmpty());

        later.set(real);
        assertEquals(List.of("s1/gen/5"), opened);
        assertTrue(component.hasCrashData());
        assertTrue(component.hasSessionCrashData("s1"));
        assertFalse(component.hasSessionCrashData("s2"));
        assertSame(store, component.getSessionFiles("s1"));
        component.openSession("s2", "g", 6L, null);
        assertEquals(List.of("s1/gen/5", "s2/g/6"), opened);
    }
}
