/*
 * Decrypts a Base64 string with AES, using the raw bytes of seed as the key, and returns the
 * trimmed text. The key must be a valid AES length and the decoded data a whole number of 16-byte
 * blocks; otherwise a GeneralSecurityException is thrown.
 */
package org.lansaza.lib.remoteconfig;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AesDecryptor {

    private static final String ALGORITHM = "AES";

    public static String decryptAes(String data, String seed) throws GeneralSecurityException {
        byte[] encrypted = Base64.decode(data.getBytes(), Base64.DEFAULT);
        Key key = new SecretKeySpec(seed.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(encrypted)).trim();
    }

    private AesDecryptor() {
    }

}
