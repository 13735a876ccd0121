// Stand-in of the host: decodes Base64 text.
package com.fr.security;

import java.util.Base64;

public class BASE64Decoder {

    public BASE64Decoder() {
    }

    /**
     * Decodes Base64 text; line breaks are ignored.
     */
    public byte[] decodeBuffer(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
