/*
 * Static AES/CBC helpers built on one private run method, which makes a new Cipher for each call
 * and turns any exception into null. The encrypt forms turn UTF-8 text into Base64 text, hex text
 * or raw bytes; the decrypt form takes raw bytes and returns raw bytes. Callers therefore get null
 * both for a bad key or IV and for damaged cipher bytes, and cannot tell the two cases apart.
 */
package com.sollavo.im.sdk.utils.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV that SecretUtils.keyAndVi gives. The "No64" forms
 * work on raw bytes (or hex text); encode gives Base64 text. A failure gives null.
 */
public class AES256_2 {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            // A Cipher object is not thread-safe, so making one per call lets these static methods
            // run on several threads at once.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes long and the IV 16 bytes long; otherwise init
            // throws and the result is null.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // With PKCS5 padding, the output is the plain length rounded up to the next multiple
            // of 16: a 5-byte input gives 16 bytes, and a 16-byte input gives 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(byte[] key, byte[] iv, String plain) {
        // A null plain text throws a NullPointerException here rather than returning null, because
        // getBytes runs outside run's try block.
        byte[] encrypted = encodeNo64WithByte(key, iv, plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 text on one line, without line breaks.
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String encodeNo64(byte[] key, byte[] iv, String plain) {
        byte[] encrypted = encodeNo64WithByte(key, iv, plain.getBytes(StandardCharsets.UTF_8));
        if (encrypted == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            // A Byte argument is formatted as its unsigned value, so 10 becomes 0a and -1 becomes
            // ff, and the hex text is twice as long as the cipher bytes: 32 characters for 16
            // bytes.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static byte[] encodeNo64WithByte(byte[] key, byte[] iv, byte[] plain) {
        return run(Cipher.ENCRYPT_MODE, key, iv, plain);
    }

    /**
     * A wrong key or IV, or damaged input, usually fails the padding check and gives null.
     */
    public static byte[] decodeNo64(byte[] key, byte[] iv, byte[] cipher) {
        return run(Cipher.DECRYPT_MODE, key, iv, cipher);
    }
}
