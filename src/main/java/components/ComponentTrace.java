package components;

import android.os.Trace;

/**
 * Marks a section of the system trace while a component is created.
 */
public final class ComponentTrace {
    private ComponentTrace() {
    }

    public static void begin(String name) {
        Trace.beginSection(name);
    }

    public static void end() {
        Trace.endSection();
    }
}
