/*
 * A list item view for one treasure-box task that shows a cover image, title, reward description,
 * a countdown of remaining play time for timed tasks (types 1 and 2), and a claim button.
 * onBindData calls refreshItem, which fills the texts, works out the remaining time from locally
 * stored play time and sets the button's state and click handler. A click either shows a toast
 * while the task is still in progress or sends a claim request. A successful claim posts a
 * "treasure_box_received" event, rewrites the stored play time, may move the item on to the next
 * task in the shared list, and opens the reward dialog. Each item registers on the event bus in
 * onCreateView and unregisters in onDestroy, so it also reacts to claims posted by other items for
 * the same task id.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxAwardResp;
import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxTask;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.EventMessage;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.widget.SansTextView;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.widget.CountDownTextView;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.fragment.TBAnimatorFragment;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TimeKeeperManager;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TreasureBoxHelper;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TreasureBoxStatistics;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TreasureBoxTimeHelper;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.request.TreasureBoxAwardRequest;
import com.nearme.imageloader.CornerOptions;
import com.nearme.imageloader.DisplayOptions;
import com.nearme.network.internal.NetWorkError;

import java.util.List;

/**
 * 宝箱倒计时type 1和type 2
 */
public class TBPlayCountDownItem extends BaseView<TreasureBoxTask> implements Subscriber {

    private static final String TAG = "TBPlayCountDownItem";
    private ImageView coverImage;
    private SansTextView titleView;
    private SansTextView timeKeeperView;
    private CountDownTextView countDownView;
    private SansTextView descView;
    private TextView buttonView;
    private int actId;
    /**
     * When true, a successful claim slides this item off to the left and then removes it from its
     * parent.
     */
    private boolean showAnim = false;
    //要刷新的宝箱列表
    private List<TreasureBoxTask> taskList;

    private MainThreadHandler handler = new MainThreadHandler();
    private long mLocalCost = 0;

    public TBPlayCountDownItem(Context context) {
        super(context);
    }

    public TBPlayCountDownItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBPlayCountDownItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated into this view itself with attachToRoot set to true, so the
        // returned root is this item and the children below are found under it.
        View root = inflater.inflate(R.layout.gcsdk_item_tb_play_count_down, this, true);
        coverImage = (ImageView) findViewById(R.id.gcsdk_tb_play_count_down_img);
        titleView = (SansTextView) findViewById(R.id.gcsdk_tb_play_count_down_title);
        timeKeeperView = (SansTextView) findViewById(R.id.gcsdk_tb_play_count_down_timekeeper);
        countDownView = (CountDownTextView) findViewById(R.id.gcsdk_wel_cent_tb_detail_cdtv);
        descView = (SansTextView) findViewById(R.id.gcsdk_tb_play_count_down_desc);
        buttonView = (TextView) findViewById(R.id.gcsdk_tb_play_count_down_btn);
        // From here until onDestroy unregisters it, this item receives every event posted on the
        // bus, including the ones it posts itself.
        EventBusHelper.getInstance().register(this);
        return root;
    }

    @Override
    public void subscript(Object event) {
        if (mData == null) {
            return;
        }
        if (!(event instanceof EventMessage)) {
            return;
        }
        EventMessage eventMessage = (EventMessage) event;
        if ("treasure_box_received".equals(eventMessage.getType())) {
            // The cast assumes the event data is an Integer, which is what onAwardReceived posts.
            int taskId = (int) eventMessage.getData();
            if (taskId == mData.getTaskId()) {
                if (mData.getTaskType() != 4) {
                    TreasureBoxTask next = null;
                    if (taskList != null) {
                        int len = taskList.size();
                        // The loop does not stop at a match. With ids [5, 7, 9], claiming 7 gives
                        // next = 9, while claiming 9 leaves next null.
                        for (int i = 0; i < len; i++) {
                            if (taskList.get(i).getTaskId() == taskId) {
                                if (i < len - 1) {
                                    next = taskList.get(i + 1);
                                }
                            }
                        }
                    }
                    if (next == null) {
                        buttonView.setText(getString(R.string.gcsdk_got));
                        buttonView.setEnabled(false);
                    } else {
                        refreshItem(next, true);
                    }
                } else {
                    buttonView.setText(getString(R.string.gcsdk_wait_pay));
                    buttonView.setEnabled(true);
                }
            }
        }
    }

    public void setTreasureBoxTaskList(List<TreasureBoxTask> taskList) {
        this.taskList = taskList;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    private void applyData(TreasureBoxTask itemData) {
        super.setData(itemData);
    }

    @Override
    public void setData(final TreasureBoxTask itemData) {
        post(() -> applyData(itemData));
    }

    /**
     * Rebinds the item to data and redraws it. Because the award is read without a null check,
     * data must carry one. isRefreshNext is true when moving on after a claim, and then the time
     * elapsed since the timekeeper started is not subtracted again.
     */
    private void refreshItem(final TreasureBoxTask data, final boolean isRefreshNext) {
        mData = data;

        Logger.debug(TAG, "refresh:当前刷新的任务：" + data.getTaskType() + data.getTaskName(), new Object[0]);

        //数据埋点
        TreasureBoxStatistics.report(data, data.getAward() != null ?
                data.getAward().getAwardType() : -1, StatisticsEnum.TREASURE_BOX_EXPOSED);

        DisplayOptions options = new DisplayOptions.Builder()
                .setCornerOptions(new CornerOptions.Builder(8)
                        .build())
                .build();
        ImageLoaderHelper.getInstance().loadImage(data.getTaskPicUrl(), coverImage, options);
        titleView.setText(data.getTaskName());
        descView.setText(data.getAward().getAwardDescription());

        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        // Play time already stored for this user, activity and task type. The uid is empty when
        // there is no account service or login info. This local name hides the field of the same
        // name.
        long mLocalCost = TreasureBoxTimeHelper.getTaskPlayTime(accountInterface != null
                && accountInterface.getGameLoginInfo() != null
                ? accountInterface.getGameLoginInfo().getUid() : "", actId, data.getTaskType());

        updateCountDownView(data, mLocalCost, isRefreshNext);

        updateButtonText(data);

        bindClickListener(data, accountInterface, mLocalCost);
    }

    private void bindClickListener(final TreasureBoxTask data, AccountInterface accountInterface,
            long mLocalCost) {
        if (data.getAward().getAwardStatus() == 1) {
            buttonView.setEnabled(false);
        } else {
            buttonView.setEnabled(true);
            buttonView.setOnClickListener(v -> onButtonClick(data, accountInterface, v));
        }
    }

    private void onButtonClick(final TreasureBoxTask data, AccountInterface accountInterface,
            View v) {
        if (data.getAward() != null && data.getAward().getAwardStatus() == -1) {//等待领取时的点击
            switch (data.getTaskType()) {
                case 1:
                case 2: {
                    String toastText = getString(R.string.gcsdk_treasure_box_count_down_toast,
                            countDownView.getShowedTime());
                    ToastUtil
                            .show(getContext(),
                                    toastText);
                }
                break;
                case 3:
                case 4: {
                    ToastUtil.show(getContext(),
                            data.getTaskName() + getString(R.string.gcsdk_treasure_box_pay_toast_suffix));
                }
                break;
                default:
                    break;
            }
            return;
        }

        String token;
        AccountInterface accountInterface1 = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface1 != null) {
            token = accountInterface1.getGameToken();
        } else {
            token = "";
        }
        TreasureBoxAwardRequest treasureBoxAwardRequest = new TreasureBoxAwardRequest(
                token, SdkConfig.getGamePackageName(), actId, mData.getTaskId(), mData.getTaskType());
        NetworkManager.getInstance().sendRequest(treasureBoxAwardRequest, new ResponseListener<TreasureBoxAwardResp>() {
            @Override
            public void onResponse(TreasureBoxAwardResp treasureBoxAwardResp) {
                // Only the response code "200" counts as a claim. Any other code shows the
                // server's message, and network failures show a generic error.
                if ("200".equals(treasureBoxAwardResp.getCode())) {
                    onAwardReceived(treasureBoxAwardResp, data, accountInterface,
                            accountInterface1);
                    // The slide-out starts after onAwardReceived, so the event, the stored time
                    // and the dialog are already handled before the view leaves.
                    if (showAnim) {
                        slideOutAndRemove();
                    }
                } else {
                    ToastUtil.show(getContext(), treasureBoxAwardResp.getMsg());
                }

            }

            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
                ToastUtil.show(getContext(), getString(R.string.gcsdk_network_error));
            }
        });
    }

    private void onAwardReceived(TreasureBoxAwardResp treasureBoxAwardResp,
            TreasureBoxTask data, AccountInterface accountInterface,
            AccountInterface accountInterface1) {
        Logger.debug(TAG, "删除掉" + data.getTaskName() + "的待领取本地缓存",
                new Object[0]);
        String[] usrId = new String[]{""};
        try {
            usrId[0] = accountInterface.getGameLoginInfo().getUid();
            TreasureBoxTimeHelper.reportTask(usrId[0], actId, data.getTaskId());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        EventMessage eventMessage = new EventMessage();
        eventMessage.setType("treasure_box_received");
        eventMessage.setData(Integer.valueOf(data.getTaskId()));
        // This item is also subscribed, so subscript sees this event for its own task id.
        EventBusHelper.getInstance().post(eventMessage);
        // Only the timed types 1 and 2 notify the helper.
        if (mData.getTaskType() == 1
                || mData.getTaskType() == 2) {
            TreasureBoxHelper.onTimedAwardReceived();
        }

        //记录领取时间，领取的时间覆盖为领取的时间
        if (mData.getTaskType() == 1) {
            // A task of 30 minutes stores 30 * 60 * 1000 = 1,800,000 ms. The cast to long is done
            // before multiplying, so large minute counts do not overflow int. Type 1 writes the
            // added-up time and type 2 the play time.
            TreasureBoxTimeHelper.setAddUpPlayTime(usrId[0], actId,
                    ((long) data.getTaskContent()) * 60 * 1000);
        } else if (mData.getTaskType() == 2) {
            TreasureBoxTimeHelper.setPlayTime(usrId[0], actId,
                    ((long) data.getTaskContent()) * 60 * 1000);
        }

        // Only type 2 moves on to the following task here. The last task in the list has no
        // successor and keeps its current binding.
        if (taskList != null && mData.getTaskType() == 2) {
            for (int i = 0; i < taskList.size(); i++) {
                if (i < taskList.size() - 1
                        && taskList.get(i).getTaskId() == data.getTaskId()) {
                    TreasureBoxTask next = taskList.get(i + 1);
                    refreshItem(next, true);
                    break;
                }
            }
        }
        // The page id is taken from the claimed task before any rebinding can change the bound
        // data.
        final String statPageIdTemp = TreasureBoxStatistics.getStatPageId(data);
        //数据埋点
        TreasureBoxStatistics.report(data,
                treasureBoxAwardResp.getAwardType(), StatisticsEnum.TREASURE_BOX_CLICKED);
        //启动动画打开弹窗
        if (!((Activity) getContext()).isFinishing()) {
            DialogFragment tbAnimatorFragment = TBAnimatorFragment.newInstance(
                    statPageIdTemp, treasureBoxAwardResp);
            tbAnimatorFragment.show(((Activity) getContext()).getFragmentManager(), "tb");
        }
        // The uid lookup and the time write run again on a background executor.
        ExecutorHolder.INSTANCE.execute(() -> recordReceiveTime(accountInterface1, usrId, data));
    }

    /**
     * Runs off the UI thread. It takes the uid again from the second account lookup when login
     * info exists, and any exception is logged. The branch is chosen by the type of the currently
     * bound task, while the duration comes from the claimed task's content.
     */
    private void recordReceiveTime(AccountInterface accountInterface1, String[] usrId, TreasureBoxTask data) {
        try {
            if (accountInterface1 != null && accountInterface1.getGameLoginInfo() != null) {
                usrId[0] = accountInterface1.getGameLoginInfo().getUid();
            }
            if (mData != null) {
                Logger.debug(TAG, "receiveSuccess:领取了" + data.getTaskContent() + "时间覆盖为"
                        + "领取的时间", new Object[]{});
            }
            if (mData != null && mData.getTaskType() == 1) {
                TreasureBoxTimeHelper.setAddUpPlayTime(usrId[0], actId,
                        ((long) data.getTaskContent()) * 60 * 1000);
            } else if (mData != null && mData.getTaskType() == 2) {
                TreasureBoxTimeHelper.setPlayTime(usrId[0], actId,
                        ((long) data.getTaskContent()) * 60 * 1000);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Moves the root view left by its full width over 200 ms. fillAfter keeps it in the end
     * position until it is removed from its parent when the animation ends. A failure there, such
     * as a missing parent, is only logged.
     */
    private void slideOutAndRemove() {
        TranslateAnimation animation = new TranslateAnimation(0, -mRootView.getWidth(), 0, 0);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    ((ViewGroup) mRootView.getParent()).removeView(mRootView);
                } catch (Throwable e) {
                    LogUtil.logException(e);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(animation);
    }

    /**
     * Status -1 (in progress) or a missing award shows the timing text for types 1 and 2 and the
     * wait-to-pay text for other types. Status 0 shows the get text, and any other status shows
     * the already-received text.
     */
    private void updateButtonText(TreasureBoxTask data) {
        String text;
        if (data.getTaskType() == 1
                || data.getTaskType() == 2) {
            if (data.getAward() != null) {
                switch (data.getAward().getAwardStatus()) {
                    case -1:
                        text = getString(R.string.gcsdk_time_keeping);
                        break;
                    case 0:
                        text = getString(R.string.gcsdk_get);
                        break;
                    default:
                        text = getString(R.string.gcsdk_got);
                        break;
                }
            } else {
                text = getString(R.string.gcsdk_time_keeping);
            }
        } else {
            if (data.getAward() != null) {
                switch (data.getAward().getAwardStatus()) {
                    case -1:
                        text = getString(R.string.gcsdk_wait_pay);
                        break;
                    case 0:
                        text = getString(R.string.gcsdk_get);
                        break;
                    default:
                        text = getString(R.string.gcsdk_got);
                        break;
                }
            } else {
                text = getString(R.string.gcsdk_wait_pay);
            }
        }
        buttonView.setText(text);
    }

    /**
     * The remaining time is the task's minutes in ms minus the stored play time, and on a first
     * bind also minus the time since the timekeeper started. For example, 10 minutes with 240,000
     * ms stored and a start 60,000 ms ago gives 600,000 − 240,000 − 60,000 = 300,000 ms. Other
     * cases show the task document with %d replaced by the task's minute count.
     */
    private void updateCountDownView(final TreasureBoxTask data, long mLocalCost, boolean isRefreshNext) {
        long cost;
        if (data.getTaskType() == 1) {
            if (data.getAward().getAwardStatus() == 0) {
                // Type 1 with status 0 is claimable, so no countdown is shown.
                timeKeeperView.setText(data.getTaskDocument().replace("%d", data.getTaskContent() + ""));
                countDownView.setText("");
            } else if (data.getAward().getAwardStatus() == -1) {
                countDownView.setText(getString(R.string.gcsdk_treasure_box_count_down));
                timeKeeperView.setText("");
                cost = ((long) data.getTaskContent()) * 60 * 1000 - mLocalCost;

                if (!isRefreshNext) {
                    long nativeCost = System.currentTimeMillis() - TimeKeeperManager.getInstance().getStartTime();
                    cost = cost - nativeCost;
                }
                countDownView.setCountDownTime(cost, CountDownTextView.TimeStyle.GRAY_AND_ORANGE,
                        () -> onCountDownFinished(data));
            } else {
                countDownView.setText("");
                timeKeeperView.setText(data.getTaskDocument().replace("%d", data.getTaskContent() + ""));
            }
        } else if (data.getTaskType() == 2) {
            // Type 2 runs a countdown only while the status is -1. Unlike type 1, it sets no
            // countdown label first.
            if (data.getAward().getAwardStatus() == -1) {
                timeKeeperView.setText("");
                cost = ((long) data.getTaskContent()) * 60 * 1000 - mLocalCost;

                if (!isRefreshNext) {
                    long nativeCost = System.currentTimeMillis() - TimeKeeperManager.getInstance().getStartTime();
                    cost = cost - nativeCost;
                }

                countDownView.setCountDownTime(cost, CountDownTextView.TimeStyle.GRAY_AND_ORANGE,
                        () -> onPlayTimeFinished(data));
            } else {
                countDownView.setText("");
                timeKeeperView.setText(data.getTaskDocument().replace("%d", data.getTaskContent() + ""));
            }
        } else {
            countDownView.setText("");
            timeKeeperView.setText(data.getTaskDocument().replace("%d", data.getTaskContent() + ""));

        }
    }

    /**
     * Marks the task claimable by setting award status 0 on the task object. The next click then
     * sends a claim request instead of showing a toast. The button is already enabled, because
     * bindClickListener only disables status 1.
     */
    private void onCountDownFinished(TreasureBoxTask data) {
        countDownView.setText("");
        timeKeeperView.setText(data.getTaskDocument().replace("%d", data.getTaskContent() + ""));
        buttonView.setText(getString(R.string.gcsdk_get));
        data.getAward().setAwardStatus(0);
        Logger.info("TBPlayCountDownItem",
                "宝箱待领取", new Object[]{data});
    }

    /**
     * Does the same as onCountDownFinished, and also posts a "treasure_box_wait_receive_play_time"
     * event carrying the task for other subscribers. Type 1 tasks post no such event.
     */
    private void onPlayTimeFinished(TreasureBoxTask data) {
        countDownView.setText("");
        timeKeeperView.setText(data.getTaskDocument().replace("%d", data.getTaskContent() + ""));
        buttonView.setText(getString(R.string.gcsdk_get));
        data.getAward().setAwardStatus(0);
        Logger.info("TBPlayCountDownItem",
                "宝箱待领取", new Object[]{data});
        EventMessage eventMessage = new EventMessage();
        eventMessage.setType("treasure_box_wait_receive_play_time");
        eventMessage.setData(data);
        EventBusHelper.getInstance().post(eventMessage);
    }

    @Override
    public void onBindData(View view, TreasureBoxTask data) {
        refreshItem(data, false);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelCountDown();
        Logger.debug(TAG, "倒计时消耗了" + mLocalCost + "回写到本地", new Object[0]);
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * The null check covers calls made before onCreateView has looked up the countdown view.
     */
    public void cancelCountDown() {
        if (countDownView != null) {
            countDownView.cancelCountDownTime();
        }
    }
}
