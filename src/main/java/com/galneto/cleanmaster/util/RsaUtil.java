/*
 * Encrypts text with an RSA public key given as Base64 of an X.509-encoded key. Input longer than
 * 53 bytes is split into pieces that are encrypted one by one and concatenated.
 * encryptWithPublicKey wraps rsaEncrypt with Base64 on both sides.
 */
package com.galneto.cleanmaster.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    /**
     * 使用公钥加密原始字符串
     *
     * @param plainText
     *            原始字符串
     * @param publicKeyStr
     *            公钥匙
     * @return 加密后字符串
     */
    public static String encryptWithPublicKey(String plainText,
                                              String publicKeyStr) {
        String encryptedText = "";
        // Any failure, such as an undecodable key or a cipher error, is swallowed and leaves the
        // result as "".
        try {
            byte[] bytes = publicKeyStr.getBytes();
            byte[] publicKeyBytes = Base64.decode(bytes, Base64.DEFAULT);
            // The plain text is encoded as UTF-8, and NO_WRAP keeps the Base64 output on one line.
            encryptedText = Base64.encodeToString(
                    rsaEncrypt(plainText.getBytes("UTF8"), publicKeyBytes),
                    Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return encryptedText;
    }

    public static byte[] rsaEncrypt(byte[] content, byte[] publicKey)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey keyPublic = kf.generatePublic(new X509EncodedKeySpec(
                publicKey));
        int contentLength = content.length;
        // The transformation is just the key algorithm, so mode and padding are the provider's
        // defaults.
        Cipher cipher = Cipher.getInstance(kf.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
        if (contentLength <= 53) {
            return cipher.doFinal(content);
        } else {
            ByteArrayInputStream bais = new ByteArrayInputStream(content);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = null;
            int i = 0;
            // Example: 120 bytes go as 53, 53 and 14. Each doFinal output is one block of the
            // key's modulus length, so the result is three blocks back to back. doFinal resets the
            // cipher, so it can be reused for the next piece.
            while (i < contentLength) {
                if (contentLength - i < 53) {
                    buff = new byte[contentLength - i];
                    // This sets i to contentLength, ending the loop after the last short piece.
                    i += contentLength - i;
                } else {
                    buff = new byte[53];
                    i += 53;
                }
                bais.read(buff);
                byte[] encrypted = cipher.doFinal(buff);
                baos.write(encrypted);
            }
            bais.close();
            baos.close();
            return baos.toByteArray();
        }
    }
}
