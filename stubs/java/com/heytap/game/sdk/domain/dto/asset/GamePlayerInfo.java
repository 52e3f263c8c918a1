// Stand-in for the game center server's DTO: one game role of an account (oversea assets transfer).
package com.heytap.game.sdk.domain.dto.asset;

public class GamePlayerInfo {
    private String gameName;
    private String playerName;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
}
