/*
 * Gathers claimable task ids across calls to apply into one shared set and hands them to
 * TreasureBoxTimeHelper on commit, which then empties the set. Both methods lock on the class, so
 * an apply and a commit from different threads don't interleave.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.helper;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxResp;
import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxTask;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes the tasks of a treasure box whose award may be taken (status 0) for the logged-in account
 * (apply), and marks them in the store as waiting (commit).
 */
public class TreasureBoxTaskHelper {
    /**
     * Set by the last apply that found an account. commit writes under this account and activity,
     * including ids gathered by earlier applies.
     */
    private static String uid;
    private static int actId;
    private static final Set<String> claimable = new LinkedHashSet<>();

    public static synchronized void apply(TreasureBoxResp dto) {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // Without a logged-in game account nothing is gathered, and uid keeps its earlier value.
        if (account == null || account.getGameLoginInfo() == null) {
            return;
        }
        uid = account.getGameLoginInfo().getUid();
        actId = dto.getActId();
        for (List<TreasureBoxTask> tasks : dto.getTreasureBoxTasks()) {
            for (TreasureBoxTask task : tasks) {
                if (task.getAward() != null && task.getAward().getAwardStatus() == 0) {
                    claimable.add(String.valueOf(task.getTaskId()));
                }
            }
        }
    }

    public static synchronized void commit() {
        if (uid != null && !claimable.isEmpty()) {
            TreasureBoxTimeHelper.addWaitReceive(uid, actId, claimable);
        }
        // Cleared even when nothing was written, such as when no account was ever seen.
        claimable.clear();
    }
}
