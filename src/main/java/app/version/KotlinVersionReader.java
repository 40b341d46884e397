/*
 * Returns the Kotlin runtime's version string, or null when the KotlinVersion class cannot be
 * loaded.
 */
package app.version;

import androidx.annotation.Nullable;

import kotlin.KotlinVersion;

public final class KotlinVersionReader {
    @Nullable
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignore) {
            return null;
        }
    }
}
