/*
 * Collects name and version pairs in registration order behind one lock.
 */
package app.version;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The global set of libraries that registered their version.
 */
public final class LibraryRegistry {
    private static final LibraryRegistry INSTANCE = new LibraryRegistry();
    private final Set<VersionInfo> libraries = new LinkedHashSet<>();

    public static LibraryRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, String version) {
        // VersionInfo does not override equals, so registering the same name and version twice
        // keeps both entries.
        libraries.add(VersionInfo.of(name, version));
    }

    public synchronized Set<VersionInfo> getLibraries() {
        // Returns a copied snapshot; later registrations do not show in it.
        return Collections.unmodifiableSet(new LinkedHashSet<>(libraries));
    }
}
