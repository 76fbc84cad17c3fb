/*
 * Encrypts and decrypts strings with DES in ECB mode. Both methods build the key afresh from the
 * shared desKey on each call, so reassigning that public field changes every later call.
 */
package com.cyvorio.rc.base.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesEncryptUtil {
    public static String desKey = "CHANGEME";
    private static String keyFragmentB = "XXXX";
    private static String keyFragmentC = "YYYY";

    /**
     * Returns the raw ciphertext, not Base64, and returns null on any failure, including a null
     * content. Text is encoded with the platform default charset.
     */
    public static byte[] encryptBytes(String content) {
        try {
            byte[] byteSrc = content.getBytes();
            DESKeySpec spec = new DESKeySpec(desKey.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey key = factory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(byteSrc);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects Base64 input and returns an empty string on failure, so callers cannot tell a
     * failure from an empty plaintext.
     */
    public static String decryptBase64String(String base64Str) {
        try {
            DESKeySpec spec = new DESKeySpec(desKey.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey key = factory.generateSecret(spec);

            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] bt = cipher.doFinal(Base64.decodeBase64(base64Str.getBytes()));
            return new String(bt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
