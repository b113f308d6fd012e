/*
 * Supplies one version string made of name/version entries. It starts with the VersionInfo set
 * injected through Firebase components, which is fixed at construction, and adds whatever
 * LibraryRegistry holds at the moment getVersion is called. component declares the set dependency,
 * and create builds the provider from the container.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionProvider implements VersionProvider {
    private final LibraryRegistry libraryRegistry;
    private final String versionInfo;

    LibraryVersionProvider(Set<VersionInfo> versionInfos, LibraryRegistry libraryRegistry) {
        this.versionInfo = buildVersionString(versionInfos);
        this.libraryRegistry = libraryRegistry;
    }

    /**
     * The set dependency makes the container gather every VersionInfo contributed with intoSet,
     * such as those from VersionComponents.
     */
    public static Component<VersionProvider> component() {
        return Component.builder(VersionProvider.class).add(Dependency.setOf(VersionInfo.class)).factory(c -> {
            return create(c);
        }).build();
    }

    private static VersionProvider create(ComponentContainer c) {
        Set<VersionInfo> infos = c.setOf(VersionInfo.class);
        LibraryRegistry libraryRegistry = LibraryRegistry.getInstance();
        return new LibraryVersionProvider(infos, libraryRegistry);
    }

    /**
     * Entries a/1 and b/2 give "a/1 b/2", with no trailing space; an empty set gives "". Order
     * follows the set's iteration order.
     */
    private static String buildVersionString(Set<VersionInfo> infoSet) {
        StringBuilder sb = new StringBuilder();
        Iterator<VersionInfo> iter = infoSet.iterator();
        while (iter.hasNext()) {
            VersionInfo info = iter.next();
            sb.append(info.getName());
            sb.append('/');
            sb.append(info.getVersion());
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override // app.version.VersionProvider
    public String getVersion() {
        // The registry is read on each call, so libraries registered after construction still
        // appear. An empty registry returns the fixed part alone, with no added space.
        if (this.libraryRegistry.getLibraries().isEmpty()) {
            return this.versionInfo;
        }
        return this.versionInfo + " " + buildVersionString(this.libraryRegistry.getLibraries());
    }
}
