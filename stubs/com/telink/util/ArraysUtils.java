// Stand-in for Telink's mesh SDK helper com.telink.util.ArraysUtils (not served by any registry),
// written for this project: only the members the app calls.
package com.telink.util;

public class ArraysUtils {

    /**
     * Two upper-case hex digits per byte, joined by separator; null or empty gives "".
     */
    public static String bytesToHexString(byte[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        if (array == null) {
            return "";
        }
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", array[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Parses hex without separators, in either case.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
