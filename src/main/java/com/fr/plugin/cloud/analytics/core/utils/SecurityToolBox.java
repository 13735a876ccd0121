/*
 * Turns Base64 text into an RSA public key and uses such a key to decrypt bytes into a UTF-8
 * string. string2PublicKey yields keys of the kind decryptByPublicKey takes, and the cipher is
 * chosen from the key's own algorithm.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.security.BASE64Decoder;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class SecurityToolBox {

    private static final String ALGORITHM_RSA = "RSA";

    public static byte[] base64Decode(String keyString) throws Exception {
        return new BASE64Decoder().decodeBuffer(keyString);
    }

    /**
     * Key bytes are read as an X.509 encoded public key. Any decoding or key error is logged and
     * null is returned, so callers must check for null.
     */
    public static PublicKey string2PublicKey(String keyString) {
        try {
            // 解码公钥
            byte[] keyBytes = base64Decode(keyString);
            // 获取密钥
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory factory = KeyFactory.getInstance(ALGORITHM_RSA);
            return factory.generatePublic(keySpec);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            return null;
        }
    }

    public static String decryptByPublicKey(byte[] data, PublicKey key) throws Exception {
        // 对数据解密
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, key);
        cipher.update(data);
        return new String(cipher.doFinal(), StandardCharsets.UTF_8);
    }
}
