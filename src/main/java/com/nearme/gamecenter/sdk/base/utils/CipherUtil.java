package com.nearme.gamecenter.sdk.base.utils;

/**
 * Reads the values that the game center's server sends encrypted (ages, play time, verify
 * secrets): the same AES and Base64 as {@link EncryptUtil}, under the server's key.
 */
public class CipherUtil {
    public static final String DEFAULT_KEY = "gcsdk_server_values";

    public static String decrypt(String key, String encrypted) throws Exception {
        return EncryptUtil.decrypt(key, encrypted);
    }
}
