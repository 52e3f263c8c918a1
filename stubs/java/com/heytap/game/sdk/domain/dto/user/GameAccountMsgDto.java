// Stand-in for the game center server's DTO: the role information of one game account.
package com.heytap.game.sdk.domain.dto.user;

public class GameAccountMsgDto {
    private String accountId;
    private String roleName;
    private String realmName;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRealmName() {
        return realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }
}
