/*
 * Holds encoded string constants and returns their decoded form through
 * UCCommonXor8Provider.getNormalStrByDecryptXOR8. Every accessor decodes again on each call;
 * nothing is cached. Constants A, B and C are public, so callers can also read the encoded text,
 * while D to G are private and reachable only through their accessors.
 */
package o_com.heytap.service.accountsdk;

import com.platform.usercenter.basic.provider.UCCommonXor8Provider;

/**
 * XOR8-encrypted constants and accessors returning their decrypted values.
 */
public class AccountSdkStrings {

    /**
     * Any new value here must be given already encoded in the form the provider decodes, since the
     * accessors apply no other step.
     */
    public static final String encryptedA="gxxg&af|mf|&ik|agf&{mdmk|&ikkg}f|";
    public static final String encryptedB ="gxxg&af|mf|&ik|agf&n}fk|agffi~aoi|agf";

    public static final String decryptA(){ return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedA); }

    public static final String decryptB(){ return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedB); }

    public static final String encryptedC = "kge&gxxg&{mz~akm&ikkg}f|&}xli|mikkg}f|afngzmkma~mz";

    public final static String decryptC(){ return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedC); }

    /**
     * Private, so decryptD is the only way to get this value.
     */
    private static final String encryptedD = "kgf|mf|2''kge&gxxg&{mz~akm&ikkg}f|&|gcmfxzg~almz"; // xor8加密

    public static String decryptD(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedD);
    }

    private static final String encryptedE="kgf|mf|2''kge&gxxg&}{mzkmf|mz&ikkg}f|afng"; // xor8加密

    public final static String decryptE(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedE);
    }

    private static final String encryptedF="kge&fmizem&{mz~mz&gxxg{mz~akm"; // xor8加密

    public final static String decryptF(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedF);
    }

    private static final String encryptedG="kge&fmizem&{mz~mz&gxxg{mz~akmjqixxkglm"; // xor8加密

    public final static String decryptG(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8(encryptedG);
    }

    /**
     * H to M pass their encoded text straight in with no named constant, so each string exists
     * only inside its own method.
     */
    public static String decryptH(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("IxxKglm");
    }

    public static String decryptI(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AKiddJikc");
    }

    public static String decryptJ(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c[aofaf");
    }

    public static String decryptK(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c[aofafJqIxxKglm");
    }

    public static String decryptL(){
        // In Java source "\\" is one backslash character, so the encoded text passed to the
        // provider holds a single backslash there.
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c\\gcmf");
    }

    public static String decryptM(){
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c\\gcmfJqIxxKglm");
    }

}
