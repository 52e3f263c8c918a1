// Stand-in for the user-center basic library's string provider. The stand-in decodes nothing: it
// returns the string it is given.
package com.platform.usercenter.basic.provider;

public class UCCommonXor8Provider {

    public static String getNormalStrByDecryptXOR8(String str) {
        return str;
    }
}
