/*
 * Returns the Kotlin runtime version as text, or null when the Kotlin standard library can't be
 * loaded.
 */
package app.version;

import kotlin.KotlinVersion;

public final class KotlinVersionHelper {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
