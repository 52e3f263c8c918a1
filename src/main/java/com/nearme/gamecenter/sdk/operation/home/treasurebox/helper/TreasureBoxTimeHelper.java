package com.nearme.gamecenter.sdk.operation.home.treasurebox.helper;

import android.text.TextUtils;

import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The treasure box's local store, per account (uid) and activity (actId): the play time of this
 * game (type 2 tasks) and the added-up play time (type 1 tasks), in ms, and the tasks whose award
 * waits to be taken.
 */
public class TreasureBoxTimeHelper {
    private static final String PLAY_TIME_KEY = "tb_play_time_";
    private static final String ADD_UP_PLAY_TIME_KEY = "tb_add_up_play_time_";
    private static final String WAIT_RECEIVE_KEY = "tb_wait_receive_";

    public static long getPlayTime(String uid, int actId) {
        return PreferenceUtil.getInstance().getLong(PLAY_TIME_KEY + uid + "_" + actId);
    }

    public static void setPlayTime(String uid, int actId, long playTime) {
        PreferenceUtil.getInstance().putLong(PLAY_TIME_KEY + uid + "_" + actId, playTime);
    }

    public static long getAddUpPlayTime(String uid, int actId) {
        return PreferenceUtil.getInstance().getLong(ADD_UP_PLAY_TIME_KEY + uid + "_" + actId);
    }

    public static void setAddUpPlayTime(String uid, int actId, long playTime) {
        PreferenceUtil.getInstance().putLong(ADD_UP_PLAY_TIME_KEY + uid + "_" + actId, playTime);
    }

    /**
     * The stored time that counts toward a task of the type: 0 for types other than 1 and 2.
     */
    public static long getTaskPlayTime(String uid, int actId, int taskType) {
        if (taskType == 1) {
            return getAddUpPlayTime(uid, actId);
        }
        return taskType == 2 ? getPlayTime(uid, actId) : 0;
    }

    public static boolean isTaskPending(String uid, int actId, int taskId) {
        return waitReceive(uid, actId).contains(String.valueOf(taskId));
    }

    /**
     * Marks the tasks as waiting for their award to be taken.
     */
    public static void addWaitReceive(String uid, int actId, Set<String> taskIds) {
        Set<String> waiting = waitReceive(uid, actId);
        waiting.addAll(taskIds);
        PreferenceUtil.getInstance().putString(WAIT_RECEIVE_KEY + uid + "_" + actId, TextUtils.join(",", waiting));
    }

    /**
     * The task's award was taken: it no longer waits.
     */
    public static void reportTask(String uid, int actId, int taskId) {
        Set<String> waiting = waitReceive(uid, actId);
        waiting.remove(String.valueOf(taskId));
        PreferenceUtil.getInstance().putString(WAIT_RECEIVE_KEY + uid + "_" + actId, TextUtils.join(",", waiting));
    }

    private static Set<String> waitReceive(String uid, int actId) {
        String stored = PreferenceUtil.getInstance().getString(WAIT_RECEIVE_KEY + uid + "_" + actId);
        Set<String> waiting = new LinkedHashSet<>(Arrays.asList(stored.split(",")));
        waiting.remove("");
        return waiting;
    }
}
