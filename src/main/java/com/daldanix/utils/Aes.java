package com.daldanix.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding with the app's fixed key. It carries the password tokens: MS gets the
 * whole ciphertext in Base64, TS the first 16 bytes of it (encrypt is deterministic, so a server
 * can compare tokens), and the demo account's password comes back as one 16-byte block.
 * The key is the one the app and its stand-in servers share.
 */
public class Aes {

    /**
     * AES needs a 16, 24 or 32 byte key; these 16 ASCII bytes give AES-128.
     */
    private static final byte[] KEY = "DaldanixAesKey16".getBytes(StandardCharsets.US_ASCII);

    /** Encrypts the UTF-8 bytes of text: 16 bytes per started block, 32 for a 16-byte text. */
    public static byte[] encrypt(String text) {
        // n input bytes give (n / 16 + 1) * 16 bytes, so 5 gives 16 and 20 gives 32.
        return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Decrypts a whole ciphertext; a wrong length or padding throws IllegalArgumentException. */
    public static byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            // ECB takes no IV, so init needs only the key, and equal text always gives equal
            // ciphertext.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Checked crypto exceptions, bad padding included, become unchecked, so callers
            // declare nothing.
            throw new IllegalArgumentException("AES failed", e);
        }
    }
}
