// Stand-in for the game center server's DTO: the result of a login, the user and their game accounts.
package com.heytap.game.sdk.domain.dto.user;

import java.util.List;

public class GameAccountsDto {
    private String code;
    private String msg;
    private String channel;
    private String adId;
    private String ticket;
    private UserDto userDto;
    private List<GameAccountDto> gameAccounts;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public UserDto getUserDto() {
        return userDto;
    }

    public void setUserDto(UserDto userDto) {
        this.userDto = userDto;
    }

    public List<GameAccountDto> getGameAccounts() {
        return gameAccounts;
    }

    public void setGameAccounts(List<GameAccountDto> gameAccounts) {
        this.gameAccounts = gameAccounts;
    }
}
