// Stand-in for the game center server's DTO: the privilege list part of the VIP (amber) privileges.
package com.heytap.game.sdk.domain.dto.amber;

import java.util.List;

public class AmberPrivilegeMsg {
    private List<String> privileges;

    public List<String> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }
}
