// Stand-in: locked presets and secret globals are encrypted with seeds this build does not have; every call refuses.
package org.lansaza.lib.crypto;

public final class SeedCipher {
    private SeedCipher() {
    }

    public static String encrypt(String key, String value) {
        throw new UnsupportedOperationException("Encryption is not available in this build");
    }

    public static String decrypt(String key, String value) {
        throw new UnsupportedOperationException("Decryption is not available in this build");
    }
}
