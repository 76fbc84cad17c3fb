/*
 * Loads an RSA public key bundled in the app's assets and encrypts bytes with it. loadPublicKey
 * picks the asset by environment, reads it through readStreamToBytes and copyStream, and parses it
 * with parsePublicKey for use by encryptWithPublicKey.
 */
package com.cyvorio.rc.modules.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    public static PublicKey loadPublicKey() throws Exception {
        String pubKeyName;
        switch (CommonOnlineServices.getEnv()) {
            // Only the debug environment uses the test key file; preview, online and any other
            // mode share id_rsa_pub.key.
            case mode_debug:
                pubKeyName = "id_rsa_test_pub.key";
                break;
            case mode_preview:
                pubKeyName = "id_rsa_pub.key";
                break;
            case mode_online:
                pubKeyName = "id_rsa_pub.key";
                break;
            default:
                pubKeyName = "id_rsa_pub.key";
                break;

        }
        InputStream in = BaseApp.getAppContext().getResources().getAssets().open(pubKeyName);
        byte[] pubKeyBytes;
        try {
            pubKeyBytes = readStreamToBytes(in);
        } finally {
            in.close();
        }
        PublicKey publicKey = parsePublicKey(pubKeyBytes);
        return publicKey;
    }

    public static byte[] readStreamToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            copyStream(in, out);
        } finally {
            out.close();
        }
        // toByteArray still works after close, because closing a ByteArrayOutputStream has no
        // effect.
        return out.toByteArray();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream; the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * The bytes must be a DER-encoded X.509 SubjectPublicKeyInfo, not PEM text with header lines,
     * or generatePublic throws.
     */
    public static PublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(keySpec);
    }

    public static byte[] encryptWithPublicKey(byte[] data, PublicKey key) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11; longer data
            // makes doFinal throw, which is caught below.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns null after printing the stack trace, so callers must check for null.
        return null;
    }
}
