// Stand-in for the game-side SDK's init settings of the game; it crosses from the game as serialized bytes.
package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

public class GameCenterSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    public String app_key;
    public String app_secret;
    public boolean isSingleGame;
    public boolean isDebugModel;
    public boolean isOrientationPort;
    public String pkgName;
    public int versionCode;
    public String versionName;
    public int payGameType;
    public int appType;
}
