/*
 * Encodes bytes as Base64 on a single line, with no line breaks.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

public class EncryptUtils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
