/*
 * Encodes a string's UTF-8 bytes as Base64 without line breaks; null input or any encoding error
 * is printed and yields an empty string.
 */
package com.sydevia.xuesong.util;

import android.util.Base64;

public class Base64Util {
    public static String encode(String data) {
        String result = "";
        try {
            result = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
