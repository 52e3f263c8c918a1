// Stand-in for the game center server's DTO: one game role of an account (oversea assets transfer).
package com.heytap.game.sdk.domain.dto.asset;

public class GamePlayerInfo {
}
