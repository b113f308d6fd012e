/*
 * Checks that a ComponentRuntime using TracingComponentRegistrar as its processor runs a named
 * component's factory inside a trace section carrying that name and closes it afterwards, while an
 * unnamed value component opens no section, as recorded by Robolectric's ShadowTrace.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracingComponentRegistrarTest {

    @Test
    public void namedComponentsAreCreatedInsideATraceSectionUnnamedPassUnchanged() {
        Component<String> named = Component.builder(String.class).name("greeting")
                .factory(c -> "hello").build();
        Component<Integer> unnamed = Component.of(42, Integer.class);
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(() -> Arrays.asList(named, unnamed))
                .setProcessor(new TracingComponentRegistrar())
                .build();

        assertEquals("hello", runtime.get(String.class));
        assertTrue(ShadowTrace.getPreviousSections().contains("greeting"));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(Integer.valueOf(42), runtime.get(Integer.class));
        // Still one section after the Integer was fetched, so only "greeting" opened one.
        assertEquals(1, ShadowTrace.getPreviousSections().size());
    }
}
