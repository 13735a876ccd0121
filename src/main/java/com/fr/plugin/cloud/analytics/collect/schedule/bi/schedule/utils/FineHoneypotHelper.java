/*
 * Returns the MD5 digest of a payload string, computed by the platform's CodeUtils.md5Encode.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.utils;

import com.fr.stable.CodeUtils;

public class FineHoneypotHelper {
    private static final String MD5 = "MD5";

    public static String encrypt(String payload) {
        return CodeUtils.md5Encode(payload, "", MD5);
    }
}
