/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hexadecimal.
 */
package com.sollavo.im.sdk.utils.local;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        byte[] byteArray = null;
        try {
            messageDigest = MessageDigest.getInstance("md5");
            byteArray = messageDigest.digest(str.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Signum 1 keeps the number positive, and %032x restores the leading zeros that BigInteger
        // drops. For example, a digest that starts with byte 0x00 still gives 32 characters.
        String md5StrBuff = String.format("%032x", new BigInteger(1, byteArray));
        return md5StrBuff;
    }
}
