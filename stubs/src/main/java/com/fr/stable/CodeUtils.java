// Stand-in of the host: text digests.
package com.fr.stable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodeUtils {

    /**
     * Hex digest of text followed by salt, with the named algorithm (e.g. "MD5").
     */
    public static String md5Encode(String text, String salt, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm)
                    .digest((text + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
