/*
 * Computes MD5 of a string's UTF-8 bytes, or of a file read in 8 KB blocks, and renders each
 * digest through hex().
 */
package com.solsabex.framework.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits. */
public class MD5Util {

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return hex(digest().digest(text.getBytes("UTF-8")));
        } catch (IOException e) {
            // getBytes fails only on an unknown charset name, and Java always provides UTF-8, so
            // the checked exception is wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the file's content, or null when the file can't be read. */
    public static String getFileMd5(String path) {
        try {
            MessageDigest digest = digest();
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return hex(digest.digest());
        } catch (IOException e) {
            // A missing file and a read error both yield null.
            return null;
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops sign extension: byte 0xAB is -85, shifting gives -6, and & 0xf makes
            // it 10, printed as a. Byte 0x05 still prints as 05, so leading zeros stay.
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
