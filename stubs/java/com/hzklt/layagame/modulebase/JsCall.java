// Stand-in for the game maker's module base: how a platform module answers the game script.
package com.hzklt.layagame.modulebase;

import org.json.JSONObject;

public interface JsCall {

    /** Sends type, mess and data (may be null) to the script. */
    void CallBackToJS(int type, int mess, JSONObject data);
}
