/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS7 padding, using key and IV bytes
 * passed in by the caller. It also builds random alphanumeric byte arrays. Each call creates its
 * own Cipher, so no state is shared between calls.
 */
package com.cyvorio.rc.modules.utils;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支持CBC加密和模式加密
 */
public class AESUtils {

    /**
     * Returns length bytes, each picked by SecureRandom from the character table; AES itself
     * accepts keys of 16, 24 or 32 bytes and a 16-byte IV.
     */
    public static byte[] generateRandomString(int length) throws Exception {

        String randomString = "abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        Random rnd = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(randomString.charAt(rnd.nextInt(randomString.length())));
        }
        return sb.toString().getBytes();
    }

    public static byte[] encrypt(byte[] key, byte[] iv, String clearText) throws Exception{
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher;
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        // getBytes here and new String in decrypt both use the platform default charset, so both
        // ends need the same charset for text to round-trip.
        byte[] encryptedData = cipher.doFinal(clearText.getBytes());

        return encryptedData;
    }

    public static String decrypt(byte[] key, byte[] iv, byte[] encryptedData) throws Exception{
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher= Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] decryptedData = cipher.doFinal(encryptedData);
        String decrypted = new String(decryptedData);

        return decrypted;
    }
}
