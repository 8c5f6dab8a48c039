package com.sollavo.im.sdk.utils.local;

import java.util.Arrays;

public class ArrayCopyUtils {

    /** A new array: a, then b. */
    public static byte[] compute(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    /** A copy of src[begin, end). */
    public static byte[] subBytes(byte[] src, int begin, int end) {
        return Arrays.copyOfRange(src, begin, end);
    }
}
