// Stand-in for the game center server's DTO: a page of game roles of an account.
package com.heytap.game.sdk.domain.dto.asset;

import java.util.List;

public class GamePlayerResp {
    private List<GamePlayerInfo> gamePlayerInfoList;
    private int total;

    public List<GamePlayerInfo> getGamePlayerInfoList() {
        return gamePlayerInfoList;
    }

    public void setGamePlayerInfoList(List<GamePlayerInfo> gamePlayerInfoList) {
        this.gamePlayerInfoList = gamePlayerInfoList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
