package com.nearme.gamecenter.sdk.operation.home.treasurebox.helper;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxTask;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;

/**
 * The treasure box's statistics events, each with the task's page, id and type and the award type.
 */
public class TreasureBoxStatistics {

    public static void report(TreasureBoxTask task, int awardType, StatisticsEnum event) {
        StatisticsEnum.statistics(event, new BuilderMap()
                .put_("page_id", getStatPageId(task))
                .put_("task_id", String.valueOf(task.getTaskId()))
                .put_("task_type", String.valueOf(task.getTaskType()))
                .put_("award_type", String.valueOf(awardType)));
    }

    /**
     * "1" for a play-time task (types 1 and 2), "2" for a pay task.
     */
    public static String getStatPageId(TreasureBoxTask task) {
        return task.getTaskType() == 1 || task.getTaskType() == 2 ? "1" : "2";
    }
}
