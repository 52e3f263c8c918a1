// Stand-in for the game center server's DTO: the body of the player (role) information report.
package com.heytap.game.sdk.domain.dto.request;

public class PlayerInfoRequest {
    private String token;
    private String roleName;
    private long roleLoginTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleLoginTime() {
        return roleLoginTime;
    }

    public void setRoleLoginTime(long roleLoginTime) {
        this.roleLoginTime = roleLoginTime;
    }
}
