/*
 * Turns a hex key string into key bytes and a 16-byte vi copied from the first 16 key bytes, then
 * passes both, with the data, to AES256_2. The two encrypt methods differ only in which AES256_2
 * method they call.
 */
package com.sollavo.im.sdk.utils.local;

import android.text.TextUtils;

import com.sollavo.im.sdk.utils.crypt.AES256_2;

public class SecretUtils {

    public static class KEYAndVI{
        public byte[] key;
        public byte[] vi;
    }

    public static KEYAndVI keyAndVi(String key){
        KEYAndVI keyAndVI = new KEYAndVI();

        byte[] bytes = hexStr2bytes(key);
        byte[] vi = new byte[16];
        // The parsed key must hold at least 16 bytes for this copy. For a null or empty hex string
        // the copy is skipped and key stays null.
        if(bytes!=null){
            System.arraycopy(bytes, 0, vi, 0, 16);
        }

        keyAndVI.key = bytes;
        keyAndVI.vi = vi;

        return keyAndVI;
    }

    public static String encrypt(String key,String data){
        KEYAndVI keyAndVI = keyAndVi(key);

        return AES256_2.encode(
                keyAndVI.key,
                keyAndVI.vi,
                data
        );
    }

    public static String encryptNo64(String key, String content){
        KEYAndVI keyAndVI = keyAndVi(key);

        return AES256_2.encodeNo64(
                keyAndVI.key,
                keyAndVI.vi,
                content
        );
    }

    public static byte[] hexStr2bytes(String hexStr){
        if(TextUtils.isEmpty(hexStr)){
            return null;
        }
        String str;
        int i;

        // Odd-length input gets a leading zero, so "abc" is parsed as "0abc" into {0x0A, 0xBC}.
        if(hexStr.length()%2 != 0){
            str = "0"+hexStr;
        }else{
            str = hexStr;
        }

        int len=str.length()/2;
        char[] hexArray =str.toCharArray();
        byte[] result = new byte[len];
        for (i = 0; i <len ; i++) {
            char[] temp = new char[]{hexArray[2*i],hexArray[2*i+1]};
            // Values above 127 wrap when cast, so "ff" becomes -1. Non-hex characters make
            // parseInt throw NumberFormatException.
            result[i] = (byte)(Integer.parseInt(String.valueOf(temp),16));
        }
        return result;
    }
}
