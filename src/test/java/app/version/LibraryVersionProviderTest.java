/*
 * Builds a Firebase ComponentRuntime from the application Context and three other components, then
 * takes its VersionProvider. The components are a fixed version, a version read from the Context's
 * package name, and LibraryVersionProvider's own component. The version string is expected to list
 * name/version pairs separated by spaces. Libraries registered on the global LibraryRegistry are
 * expected to come after them.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryVersionProviderTest {

    private static VersionProvider provider() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run runs startup work on the calling thread, and with the empty registrar list
        // only the components passed here exist.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                VersionComponents.fromStrings("fixed", "1.0"),
                VersionComponents.createComponent("pkg", ctx -> ctx.getPackageName()),
                LibraryVersionProvider.component())
                .get(VersionProvider.class);
    }

    @Test
    public void versionStringListsInfosThenRegisteredLibraries() {
        String own = provider().getVersion();
        assertEquals(2, own.split(" ").length);
        assertEquals(true, own.contains("fixed/1.0"));
        assertEquals(true, own.contains("pkg/" + RuntimeEnvironment.getApplication().getPackageName()));

        LibraryRegistry.getInstance().register("global", "7");
        // A fresh runtime is built after registering, so the new provider sees the registry entry
        // whether it reads it when created or on each call.
        String withGlobal = provider().getVersion();
        assertEquals(true, withGlobal.endsWith(" global/7"));
        assertEquals(3, withGlobal.split(" ").length);
    }
}
