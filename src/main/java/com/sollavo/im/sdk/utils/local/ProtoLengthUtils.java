/*
 * Converts ints to and from bytes in two layouts. One is fixed four-byte big-endian; the other is
 * variable-length, with seven value bits per byte and the least significant group first. encode
 * relies on computeLength for its byte count, and decode0 reverses encode.
 */
package com.sollavo.im.sdk.utils.local;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProtoLengthUtils {
    public static byte[] intTobyte2(int res) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] bt = null;
        try {
            // writeInt emits four bytes with the high byte first, so 0x01020304 becomes {1, 2, 3,
            // 4}.
            dos.writeInt(res);
            bt = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bt;
    }


    public static byte[] encode(int res) {

        int size = computeLength(res);

        byte[] bytes = new byte[size];

        // Every byte except the last sets the high bit to show more bytes follow. For 300, size is
        // 2, bytes[0] is 44 | 0x80 = 0xAC, and res then becomes 2.
        for (int i = 0; i < size - 1; i++) {

            //0x7F 表示的二进制数字为：0111 1111
            //0X80 表示的二进制数字为：1000 0000
            bytes[i] = (byte) ((res & 0x7F) | 0x80);

            res = res >> 7;
        }

        // The last byte has no continuation bit; for 300 it is 2.
        bytes[size - 1] = (byte) res;

        return bytes;
    }

    public static int decode0(byte[] buf) {

        int temp = buf.length - 1;

        int value = 0;

        //5字节时，最后一个字节只取低4位
        if (buf.length == 5) {
            //0XF 转二进制为：0000 1111
            value = buf[temp--] & 0xF;
        }

        //从数组的最后一位开始依次向前，每次左移7位后拼上本字节的低7位
        for (; temp >= 0; temp--) {
            // For {0xAC, 0x02}, value is first 2, then 44 | (2 << 7) = 300.
            value = (buf[temp] & 0x7f) | (value << 7);
        }

        return value;

    }

    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // Only the first four bytes are read, big-endian. The shifted bytes never overlap, so
            // += gives the same result as OR.
            value += (bytes[i] & 0x000000FF) << shift;
        }
        return value;
    }


    public static int computeLength(int value) {
        int length = 0;
        if (value == 0) {
            return 1;
        } else {
            while (value != 0) {
                // The unsigned shift makes a negative value count as 5 bytes instead of looping
                // forever.
                value >>>= 7;
                ++length;
            }
            return length;
        }
    }

    private static byte[] toByteArr(int iSource) {
        byte[] bLocalArr = new byte[4];
        bLocalArr[0] = (byte) (iSource >>> 24 & 0xFF);
        bLocalArr[1] = (byte) (iSource >>> 16 & 0xFF);
        bLocalArr[2] = (byte) (iSource >>> 8 & 0xFF);
        bLocalArr[3] = (byte) (iSource & 0xFF);
        return bLocalArr;
    }

    public static byte[] toHH(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        // Uses the same big-endian order as toByteArr. Masking with 0xff makes >> and >>> give the
        // same bytes here.
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }
}
