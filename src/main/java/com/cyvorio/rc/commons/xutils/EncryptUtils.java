package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.base.utils.DesEncryptUtil;

/**
 * Decrypts the parts of a server answer that come encrypted (DES, Base64 coded).
 */
public class EncryptUtils {

    public static String decrypt(String text) {
        return DesEncryptUtil.decryptBase64String(text);
    }
}
