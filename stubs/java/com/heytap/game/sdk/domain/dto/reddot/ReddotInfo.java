// Stand-in for the game center server's DTO: one red dot (expireTime in epoch ms).
package com.heytap.game.sdk.domain.dto.reddot;

public class ReddotInfo {
    private long id;
    private String idStr;
    private long expireTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
