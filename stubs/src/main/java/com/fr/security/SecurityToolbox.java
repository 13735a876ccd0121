// Stand-in of the host: RSA encryption with a public key.
package com.fr.security;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

public class SecurityToolbox {

    /**
     * Encrypts the UTF-8 text in blocks the key can take (RSA, PKCS#1 padding) and returns the
     * blocks' ciphertext as Base64 text.
     */
    public static String encrypt(String text, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int from = 0; from < plain.length; from += block) {
                out.write(cipher.doFinal(plain, from, Math.min(block, plain.length - from)));
            }
            return Base64.getMimeEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RSA public key of Base64 X.509 text.
     */
    public static PublicKey string2PublicKey(String text) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(new BASE64Decoder().decodeBuffer(text)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
