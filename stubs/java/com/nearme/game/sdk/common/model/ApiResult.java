// Stand-in for the game-side SDK's result from the plug-in: it crosses a Messenger as the Bundle value "result".
package com.nearme.game.sdk.common.model;

import java.io.Serializable;

public class ApiResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The seq of the ApiRequest answered. */
    public long seq;
    /** The requestCode of the ApiRequest answered. */
    public int requestCode;
    public int resultCode;
    public String resultMsg;
}
