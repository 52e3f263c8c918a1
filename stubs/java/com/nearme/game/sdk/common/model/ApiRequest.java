// Stand-in for the game-side SDK's request to the plug-in: it crosses a Messenger as the Bundle value "requst".
package com.nearme.game.sdk.common.model;

import java.io.Serializable;

public class ApiRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What the game asks for (e.g. 7027 for a renewal pay). */
    public int requestCode;
    /** Number of the call, echoed in the ApiResult. */
    public long seq;
    /** The request's argument (PayInfo, GameCenterSettings, ...) as serialized bytes. */
    public byte[] params;
}
