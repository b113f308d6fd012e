/*
 * An unchangeable pair of two strings, built only through of; neither value is checked, so a null
 * name or version is kept as given.
 */
package app.version;

/**
 * A library's name and version, as LibraryVersionProvider reports it.
 */
public final class VersionInfo {
    private final String name;
    private final String version;

    private VersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static VersionInfo of(String name, String version) {
        return new VersionInfo(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
