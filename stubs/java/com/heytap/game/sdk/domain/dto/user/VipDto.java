// Stand-in for the game center server's DTO: the VIP level of the user.
package com.heytap.game.sdk.domain.dto.user;

public class VipDto {
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
