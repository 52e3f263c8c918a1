// Stand-in for the game center server's DTO: the profile (avatar) of the user.
package com.heytap.game.sdk.domain.dto.user;

public class UserInformationDto {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
