package com.welraro.util.welraro;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the chat-comm payloads between mod users: AES with the SHA-256 of the key, written as
 * unpadded Base64, so the result is plain ASCII without spaces.
 */
public final class Cipher {
    private Cipher() {
    }

    public static String encrypt(String text, String key) {
        return Base64.getEncoder().withoutPadding()
                .encodeToString(run(javax.crypto.Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Throws IllegalArgumentException when the text was not encrypted with this key. */
    public static String decrypt(String text, String key) {
        return new String(run(javax.crypto.Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] input) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Cannot " + (mode == javax.crypto.Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " text", e);
        }
    }
}
