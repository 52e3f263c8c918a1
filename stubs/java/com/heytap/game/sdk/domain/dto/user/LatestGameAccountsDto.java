// Stand-in for the game center server's DTO: the latest role information of the user's game accounts.
package com.heytap.game.sdk.domain.dto.user;

import java.util.List;

public class LatestGameAccountsDto {
    private String code;
    private List<GameAccountMsgDto> accountMsgDtoList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<GameAccountMsgDto> getAccountMsgDtoList() {
        return accountMsgDtoList;
    }

    public void setAccountMsgDtoList(List<GameAccountMsgDto> accountMsgDtoList) {
        this.accountMsgDtoList = accountMsgDtoList;
    }
}
