package com.braviza.watchsdk;

/**
 * Byte and number conversions used by the protocol classes. Every byte read is taken as unsigned.
 */
public class DataConvertUtils {

    /**
     * 4 bytes, least significant first.
     */
    public static byte[] intToBytesLittle(int value) {
        return intToBytesLittle(value, 4);
    }

    /**
     * The low length bytes, least significant first.
     */
    public static byte[] intToBytesLittle(int value, int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (value >> (8 * i));
        }
        return data;
    }

    /**
     * The low length bytes, most significant first.
     */
    public static byte[] intToBytesBig(int value, int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[length - 1 - i] = (byte) (value >> (8 * i));
        }
        return data;
    }

    /**
     * 4 bytes from off, little-endian.
     */
    public static int bytesToIntLittle(byte[] data, int off) {
        return bytesToIntLittle(data, off, 4);
    }

    /**
     * length bytes (1, 2 or 4) from off, little-endian, so 1 and 2 bytes are never negative.
     */
    public static int bytesToIntLittle(byte[] data, int off, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[off + i] & 0xff);
        }
        return value;
    }

    /**
     * Up to 4 bytes from off, big-endian; a short array gives only the bytes it holds.
     */
    public static int bytesToIntBig(byte[] data, int off) {
        int value = 0;
        for (int i = off; i < off + 4 && i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    /**
     * Two upper-case hex digits per byte, no separators.
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * One byte per char, its ASCII code.
     */
    public static byte[] stringToASCII(String content) {
        byte[] data = new byte[content.length()];
        for (int i = 0; i < content.length(); i++) {
            data[i] = (byte) content.charAt(i);
        }
        return data;
    }

    /**
     * The low length bits as exactly length chars of '0'/'1', most significant first.
     */
    public static String toBinary(int value, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = length - 1; i >= 0; i--) {
            builder.append(i < 32 && ((value >>> i) & 1) == 1 ? '1' : '0');
        }
        return builder.toString();
    }
}
