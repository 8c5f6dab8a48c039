package com.sollavo.im.sdk.utils.local;

/**
 * Bit, binary-text and big-endian number helpers of the frame header.
 */
public class DataUtils {

    public static byte[] longToByteArray(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static long byteArrayToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Left-pads bits with '0' to len, which keeps its value. With cut, a longer string keeps only
     * its last len characters.
     */
    public static String supplyZero(String bits, int len, boolean cut) {
        StringBuilder padded = new StringBuilder(bits);
        while (padded.length() < len) {
            padded.insert(0, '0');
        }
        return cut && padded.length() > len ? padded.substring(padded.length() - len) : padded.toString();
    }

    /**
     * Left-pads bits to len and keeps the last len characters, so a sign-extended byte reads back
     * as its unsigned value.
     */
    public static String supplyZeroEx(String bits, int len) {
        return supplyZero(bits, len, true);
    }

    public static class BIT {
        public static byte setHigh(byte b, byte value) {
            return (byte) ((b & 0x0F) | (value << 4));
        }

        public static byte setLow(byte b, byte value) {
            return (byte) ((b & 0xF0) | (value & 0x0F));
        }

        public static int getHigh4(byte b) {
            return (b >> 4) & 0x0F;
        }

        public static int getLow4(byte b) {
            return b & 0x0F;
        }
    }

    public static class BIN {
        public static String binaryString2hexString(String bits) {
            return Integer.toHexString(Integer.parseInt(bits, 2));
        }
    }

    public static class INT {
        public static byte[] convertBigEndian(int value) {
            return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
        }

        /** The two header bytes (command stack, command id) as one big-endian 16-bit key. */
        public static int setHighAndLow(int high, long low) {
            return ((high & 0xFF) << 8) | (int) (low & 0xFF);
        }
    }

    public static class BYTE {
        public static int byteToInt(byte[] bytes) {
            return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        }
    }

    public static class LONG {
        public static byte[] longToByteArray(long value) {
            return DataUtils.longToByteArray(value);
        }
    }
}
