// Stand-in for the game-side SDK's I/O helper: reads back an object that the game serialized to bytes.
package com.nearme.game.sdk.common.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class IOUtil {

    /** Returns the object serialized in bytes, or null when bytes is null or unreadable. */
    public static Object ByteArrToObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
