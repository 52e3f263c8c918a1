/*
 * Reconciles a server treasure-box response with the play time stored locally for the logged-in
 * account. handleResponse first calls calibratePlayTime, which raises the stored counters to the
 * longest task duration already claimed. It then walks type 1 and type 2 tasks and marks an unset
 * award as claimable once the local time covers that task's minutes, before passing the response
 * to TreasureBoxTaskHelper.apply and commit. The find methods read the same nested task lists to
 * choose which task to show. Task durations arrive in minutes and are compared against millisecond
 * counters keyed by uid and activity id.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.dto;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxResp;
import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxTask;
import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TreasureBoxTaskHelper;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TreasureBoxTimeHelper;

import java.util.List;

/**
 * 宝箱数据处理器.
 *
 */
public class TreasureBoxDtoHelper {

    private static final String TAG = "TreasureBoxDtoHelper";

    /**
     * Task type codes. Throughout this class type 1 is paired with the cumulative counter
     * (getAddUpPlayTime/setAddUpPlayTime) and type 2 with the play-time counter.
     */
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;

    /**
     * Award status codes. STATE_DONE and STATE_1 share the value 1, so a check against either
     * matches the same awards.
     */
    public static final int STATE_UNSET = -1;
    public static final int STATE_NONE = 0; // 待领取
    public static final int STATE_DONE = 1; // 已领取
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;

    /**
     * 处理服务器下发的数据.
     *
     * @param dto 服务器下发的数据
     * @return 处理后的数据
     */
    public TreasureBoxResp handleResponse(TreasureBoxResp dto) {
        // 1. 校准时长
        calibratePlayTime(dto);

        // 2.把resp的状态进行转换
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // State conversion runs only with a logged-in account, because every counter is keyed by
        // its uid; without login the response reaches apply with its statuses unchanged.
        if (account != null && account.getGameLoginInfo() != null) {
            List<List<TreasureBoxTask>> taskListList = dto.getTreasureBoxTasks();

            for (List<TreasureBoxTask> taskList : taskListList) {
                for (TreasureBoxTask task : taskList) {
                    //只处理时长类任务
                    if (task.getTaskType() != ACTION_2 && task.getTaskType() != ACTION_1) {
                        continue;
                    }
                    // This break ends the scan of the current inner list only, so later tasks in
                    // that list keep their status while the next list is still processed.
                    if (task.getAward() != null && task.getAward().getAwardStatus() == STATE_NONE) {
                        //已经被服务器设置为可领取状态
                        break;
                    }
                    String uid = account.getGameLoginInfo().getUid();
                    // getTaskPlayTime selects the counter that matches the task type;
                    // calibratePlayTime has already raised that counter to at least the longest
                    // claimed duration.
                    long addUpPlayTime = TreasureBoxTimeHelper.getTaskPlayTime(uid, dto.getActId(), task.getTaskType());
                    // Minutes become milliseconds here: a 30-minute task needs 30 * 60 * 1000 =
                    // 1,800,000 ms of local time before it turns claimable.
                    if (task.getAward() != null && task.getAward().getAwardStatus() == STATE_UNSET
                            && task.getTaskContent() * 60 * 1000L <= addUpPlayTime) {
                        task.getAward().setAwardStatus(STATE_NONE);
                        LogUtil.info(TAG, "宝箱待领取", task);
                        // The counter is set to exactly the task's duration, so time beyond the
                        // threshold is not kept; type 2 writes the play-time counter and type 1
                        // the cumulative one.
                        if (task.getTaskType() == ACTION_2) {
                            TreasureBoxTimeHelper.setPlayTime(uid, dto.getActId(), task.getTaskContent() * 60 * 1000L);
                        } else {
                            TreasureBoxTimeHelper.setAddUpPlayTime(uid, dto.getActId(), task.getTaskContent() * 60 * 1000L);
                        }
                        // At most one task per inner list is promoted per response; later tasks
                        // wait for a later response.
                        break;
                    }
                    // 已领取的任务在后台再上报一次
                    if (task.getAward() != null && task.getAward().getAwardStatus() == STATE_DONE) {
                        // Reporting is handed to the shared executor so it does not run on the
                        // caller's thread; reportTask logs any exception instead of throwing.
                        ExecutorHolder.INSTANCE.execute(() -> reportTask(uid, dto, task));
                    }
                }
            }
        }

        // apply and commit run for every response, whether or not an account is logged in, and
        // commit always follows apply.
        TreasureBoxTaskHelper.apply(dto);
        TreasureBoxTaskHelper.commit();
        return dto;
    }

    /**
     * Wraps the report so that a failure on the executor thread is only logged.
     */
    private static void reportTask(String uid, TreasureBoxResp dto, TreasureBoxTask task) {
        try {
            TreasureBoxTimeHelper.reportTask(uid, dto.getActId(), task.getTaskId());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }


    /**
     * 校准时长.
     *
     * @param dto 服务器返回的数据
     */
    public void calibratePlayTime(TreasureBoxResp dto) {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // Without a logged-in account there is no uid to key the counters, so nothing is
        // calibrated.
        if (account == null || account.getGameLoginInfo() == null) {
            return;
        }
        String uid = account.getGameLoginInfo().getUid();
        int actId = dto.getActId();

        // 1. 计算服务器记录的游戏时长
        long playTime = 0;  // 游戏时长
        long playTimeLocal = 0;
        long addUpPlayTime = 0; // 累计玩游戏时长
        long addUpPlayTimeLocal = 0;
        List<List<TreasureBoxTask>> taskListList = dto.getTreasureBoxTasks();

        for (List<TreasureBoxTask> taskList : taskListList) {
            for (TreasureBoxTask task : taskList) {
                // 已领取的任务，保存最大的游戏时长，累计游戏时长
                if (task.getAward() != null && task.getAward().getAwardStatus() == STATE_DONE) {
                    // Only claimed tasks count. For example, claimed type 2 tasks of 10 and 30
                    // minutes leave playTime at 1,800,000 ms.
                    long t = task.getTaskContent() * 60 * 1000L;
                    if (task.getTaskType() == ACTION_2 && playTime < t) {
                        playTime = t;
                    }
                    if (task.getTaskType() == ACTION_1 && addUpPlayTime < t) {
                        addUpPlayTime = t;
                    }
                }
            }
        }

        playTimeLocal = TreasureBoxTimeHelper.getPlayTime(uid, actId);
        // Counters only move upward here: a local value larger than the server's claimed maximum
        // is kept, and a smaller one is raised to it.
        if (playTime > playTimeLocal) {
            TreasureBoxTimeHelper.setPlayTime(uid, actId, playTime);
        }
        addUpPlayTimeLocal = TreasureBoxTimeHelper.getAddUpPlayTime(uid, actId);
        if (addUpPlayTime > addUpPlayTimeLocal) {
            TreasureBoxTimeHelper.setAddUpPlayTime(uid, actId, addUpPlayTime);
        }

        LogUtil.debug(TAG, "时长校正：playTimeLocal" + playTimeLocal + " playTime = " + playTime + " addUpPlayTimeLocal = " + addUpPlayTimeLocal + " addUpPlayTime = " + addUpPlayTime);
    }


    /**
     * 找到时长宝箱中，时长最短的那个任务.
     *
     * @param dto 服务器返回的数据
     */
    public TreasureBoxTask findShortestTask(TreasureBoxResp dto) {
        // Returns the type 2 task with the fewest minutes, or null if there is none; type 1 tasks
        // fail the second check, award status is ignored, and on a tie the first task found wins.
        TreasureBoxTask task = null;
        List<List<TreasureBoxTask>> taskListList = dto.getTreasureBoxTasks();

        for (List<TreasureBoxTask> taskList : taskListList) {
            for (TreasureBoxTask t : taskList) {
                if (t.getTaskType() != ACTION_1 && t.getTaskType() != ACTION_2) {
                    continue;
                }
                if (t.getTaskType() == ACTION_1) {
                    continue;
                }
                if (task == null || task.getTaskContent() > t.getTaskContent()) {
                    task = t;
                }
            }
        }

        return task;
    }
    /**
     * 找到最需展示的“时长”类任务
     *
     * @param dto 服务器返回的数据
     */
    public TreasureBoxTask findPendingTask(TreasureBoxResp dto, int treasureBoxType) {
        TreasureBoxTask task = null;

        List<List<TreasureBoxTask>> tasksList = dto.getTreasureBoxTasks();
        for (List<TreasureBoxTask> tasks : tasksList) {
            for (TreasureBoxTask item : tasks) {
                if (item.getTaskType() != treasureBoxType) {
                    continue;
                }
                // Without login the counter stays 0 and the task is never pending, so the shortest
                // unclaimed task of the type is chosen.
                long addUpPlayTimeLocal = 0;
                boolean pendingTask = false;
                AccountInterface account = ServiceLocator.getService(AccountInterface.class);
                if (account != null && account.getGameLoginInfo() != null) {
                    String uid = account.getGameLoginInfo().getUid();
                    int actId = dto.getActId();
                    addUpPlayTimeLocal = TreasureBoxTimeHelper.getTaskPlayTime(uid, actId, item.getTaskType());
                    pendingTask = TreasureBoxTimeHelper.isTaskPending(uid, actId, item.getTaskId());
                    // A pending task first clamps its counter to the task's duration and then
                    // makes the method return null, so nothing is shown while a claim is waiting.
                    if (pendingTask) {
                        if (item.getTaskType() == ACTION_1) {
                            TreasureBoxTimeHelper.setAddUpPlayTime(uid, actId, item.getTaskContent() * 60 * 1000L);
                        } else if (item.getTaskType() == ACTION_2) {
                            TreasureBoxTimeHelper.setPlayTime(uid, actId, item.getTaskContent() * 60 * 1000L);
                        }
                    }
                }
                if (pendingTask) {
                    LogUtil.debug(TAG, "有一个任务待领取" + item.getTaskName() + item.getTaskId());
                    return null;
                }
                // Example: with 20 local minutes and unclaimed tasks of 10, 30 and 60 minutes, the
                // 10-minute task is skipped as already covered and the 30-minute task is returned.
                if (item.getAward() != null && item.getAward().getAwardStatus() == STATE_DONE) {
                    // 已经领取过的任务，不显示
                    LogUtil.debug(TAG, item.getTaskName() + "已被领取");
                } else if (item.getTaskContent() * 60 * 1000L <= addUpPlayTimeLocal) {
                    // 本地时长大于此宝箱任务时间，也不显示
                    LogUtil.debug(TAG, "本地时长大过" + item.getTaskName() + "的时长");
                } else if (task == null || task.getTaskContent() > item.getTaskContent()) {
                    task = item;
                }
            }
        }
        return task;
    }

    /**
     * 在所有的taskListList中找到type=1的那个taskList返回.
     *
     * @param dto 服务器返回的数据
     */
    public List<TreasureBoxTask> findTaskListOfType1(TreasureBoxResp dto) {
        // Returns the first inner list that holds any type 1 task; that list may also hold other
        // types, and null is returned when no list has one.
        List<List<TreasureBoxTask>> taskListList = dto.getTreasureBoxTasks();
        for (List<TreasureBoxTask> taskList : taskListList) {
            for (TreasureBoxTask task : taskList) {
                if (task.getTaskType() == ACTION_1) {
                    return taskList;
                }
            }
        }
        return null;
    }

}
