// Stand-in for the game center server's DTO: a recommended quick (instant) game.
package com.heytap.game.sdk.domain.dto.pushresource;

public class PushLittleGame {
    private String url;
    private String picUrl;
    private String gameName;
    private String playerNumDesc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPlayerNumDesc() {
        return playerNumDesc;
    }

    public void setPlayerNumDesc(String playerNumDesc) {
        this.playerNumDesc = playerNumDesc;
    }
}
