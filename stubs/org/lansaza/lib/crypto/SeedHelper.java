// Stand-in: the unlock seeds come from a native library that is not part of this tree; none is available here.
package org.lansaza.lib.crypto;

public final class SeedHelper {
    private SeedHelper() {
    }

    private static String unavailable() {
        throw new IllegalStateException("Unlock seeds are not available in this build");
    }

    public static String getPresetUnlockSeed() {
        return unavailable();
    }

    public static String getKomponentUnlockSeed() {
        return unavailable();
    }

    public static String getGlobalDESSeed() {
        return unavailable();
    }

    public static String getServiceDESSeed() {
        return unavailable();
    }
}
