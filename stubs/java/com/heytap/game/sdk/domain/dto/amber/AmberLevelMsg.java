// Stand-in for the game center server's DTO: the level part of the VIP (amber) privileges.
package com.heytap.game.sdk.domain.dto.amber;

public class AmberLevelMsg {
}
