/*
 * Makes Firebase components that each add one VersionInfo to the set LibraryVersionProvider
 * consumes. A component takes either fixed strings, or a version that an Extractor reads from the
 * Context when the container builds the component.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class VersionComponents {

    /**
     * Turns a T into a version string; createComponent uses it with the container's Context.
     */
    public interface Extractor<T> {
        String extract(T t);
    }

    public static Component<?> fromStrings(String name, String version) {
        return Component.intoSet(VersionInfo.of(name, version), VersionInfo.class);
    }

    /**
     * Declares Context as a required dependency. The extractor runs only when the container builds
     * this component, not when this method is called.
     */
    public static Component<?> createComponent(String name, Extractor<Context> versionExtractor) {
        return Component.intoSetBuilder(VersionInfo.class).add(Dependency.required(Context.class)).factory(c -> {
            return createFromContext(name, versionExtractor, c);
        }).build();
    }

    private static VersionInfo createFromContext(String name, Extractor<Context> versionExtractor, ComponentContainer c) {
        Context context = c.get(Context.class);
        String version = versionExtractor.extract(context);
        return VersionInfo.of(name, version);
    }
}
