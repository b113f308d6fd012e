/*
 * Single method that reports a version string; implementations choose its format.
 */
package app.version;

public interface VersionProvider {
    String getVersion();
}
