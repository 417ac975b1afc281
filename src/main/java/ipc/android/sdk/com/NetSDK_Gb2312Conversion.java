/*
 * Converts text to and from a string of lowercase hex digits. Characters with codes 0 to 128 are
 * encoded as one byte; all other characters are encoded as their GB2312 bytes.
 */
package ipc.android.sdk.com;

import java.io.UnsupportedEncodingException;

public class NetSDK_Gb2312Conversion {
    public static String gb2312ToString(String s) {
        String result = "";
        for (int i = 0; i < s.length(); i++) {
            result += stringToHexString(s.substring(i, i + 1));
        }
        return result;
    }

    public static String stringToHexString(String s) {
        long a = s.charAt(0);
        String result = "";
        // Codes 0 to 128 become two hex digits, the low digit first with the high digit prepended.
        // For 'A', 65 % 16 = 1 and 65 / 16 = 4, giving "41".
        if (a >= 0 && a <= 128) {
            result += asciiToHexString(a % 16);
            a /= 16;
            result = asciiToHexString(a) + result;
        } else {
            try {
                byte[] buff = s.getBytes("GB2312");
                for (byte value : buff) {
                    int k = value;
                    // Java bytes are signed, so adding 256 turns a byte such as -80 back into 176,
                    // which prints as "b0".
                    if (k < 0) {
                        k += 256;
                    }
                    result += Integer.toHexString(k);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String asciiToHexString(long n) {
        if (n >= 0 && n < 10) {
            return Character.toString((char) ('0' + n));
        } else {
            return String.valueOf((char) ('a' + n - 10));
        }
    }

    // ASC码为16进制字符数组转换为字符串
    public static String stringToGb2312(String s) {
        // Needs an even-length input made of lowercase letters or digits; chToHexInt maps any
        // other character to 0.
        int[] b = new int[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            int high = chToHexInt(s.charAt(i));
            int low = chToHexInt(s.charAt(i + 1));
            int c = high * 16 + low;
            // Stores the bytes in reverse, and the loop below walks from the end, so they are read
            // back in their original order.
            b[s.length() / 2 - 1 - i / 2] = c;
        }
        String value = "";
        for (int i = s.length() / 2 - 1; i >= 0; i--) {
            int code = b[i];
            if (code >= 0 && code <= 128) {
                value += Character.toString((char) code);
            } else {
                // A byte above 128 is combined with the next one into a two-byte GB2312 character,
                // so it must be followed by another byte.
                i--;
                byte[] gbBytes = new byte[2];
                gbBytes[0] = (byte) code;
                gbBytes[1] = (byte) b[i];
                try {
                    value += new String(gbBytes, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static int chToHexInt(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return (ch + 10) - 'a';
        } else if (ch >= '0' && ch <= '9') {
            return ch - '0';
        } else {
            return 0;
        }
    }
}
