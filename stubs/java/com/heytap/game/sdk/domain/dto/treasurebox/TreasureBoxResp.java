// Stand-in for the game center server's DTO: the treasure box activity with its task lists.
package com.heytap.game.sdk.domain.dto.treasurebox;

import java.util.List;

public class TreasureBoxResp {
    private int actId;
    private List<List<TreasureBoxTask>> treasureBoxTasks;

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public List<List<TreasureBoxTask>> getTreasureBoxTasks() {
        return treasureBoxTasks;
    }

    public void setTreasureBoxTasks(List<List<TreasureBoxTask>> treasureBoxTasks) {
        this.treasureBoxTasks = treasureBoxTasks;
    }
}
