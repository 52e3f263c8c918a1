package o_com.cdo.oaps;

import android.util.Base64;

/**
 * Data sent with a launch travels in the URI as URL-safe Base64.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
