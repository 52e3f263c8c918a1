/*
 * Shows a dialog that plays a frame animation of a treasure box opening and then reveals the
 * award. newInstance stores the award as JSON in the arguments, and parseArguments restores it.
 * onFragmentStart binds that award and subscribes to the view model's award LiveData, so a later
 * award rebinds the views. bindAward picks a Box from the award type, loads frame images from the
 * unpacked animation folder and starts a CountDownTimer that swaps one frame per tick. Until
 * showViews runs, back presses and outside touches cannot close the dialog; the jump button posts
 * the award's URL on the event bus.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxAwardResp;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.CollectionUtils;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.FileUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.viewmodel.TreasureBoxViewModel;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment.SelectedWelfareViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <strong>宝箱领取动画</strong>.
 *
 */
public class TBAnimatorFragment extends AbstractDialogFragment {

    /**
     * 1916 ms at 41 ms per tick gives roughly 46 ticks, so frames beyond that count are never
     * shown before onFinish reveals the views.
     */
    public static final long ANIMATION_DURATION = 1916L;
    public static final long ANIMATION_FRAME_INTERVAL = 41L;

    private static final String TAG = "TBAnimatorFragment";

    private TreasureBoxViewModel viewModel;
    private List<Bitmap> frames;
    private ImageView boxImageView;
    private TextView boxNameView;
    private TextView awardView;
    private TextView jumpView;

    private TreasureBoxAwardResp awardResp;

    /**
     * The same map is reused for every statistics event this dialog sends, collecting content
     * type, content id and button type.
     */
    private BuilderMap statParams = new BuilderMap();

    /**
     * awardReady gates cancelling the dialog; animationFinished prevents the animation from
     * restarting after the timer has completed.
     */
    private boolean awardReady = false;
    private boolean animationFinished = false;
    private CountDownTimer countDownTimer;

    /**
     * 新建一个宝箱动画弹窗fragment实例.
     *
     * @param pageId 页面id
     * @param awardResp 领取展示的数据（服务器下发）
     * @return fragment实例
     */
    public static DialogFragment newInstance(String pageId, TreasureBoxAwardResp awardResp) {
        // Registers the page id as an extra field of the click statistics event before the dialog
        // exists.
        StatisticsEnum.addMapField(new BuilderMap.KeyValuePair("page_id", String.valueOf(pageId)), StatisticsEnum.TREASURE_BOX_DIALOG_CLICKED);
        Bundle args = new Bundle();
        // The award travels as a JSON string in the arguments, so the dialog can rebuild it from
        // the Bundle.
        args.putString("BUNDLE_KEY_DTO_JSON_STRING", JsonUtil.toJson(awardResp));

        TBAnimatorFragment fragment = new TBAnimatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle args) {
        // Opening the dialog clears red dot 3 and refreshes the cached red dots.
        RedDotManager.getInstance().removeRedDot(3);
        RedDotManager.getInstance().refreshCachedRedDot();
        titleStyle = 4;
        // The view model is scoped to the plugin activity, so it is shared with any other fragment
        // that requests it from that activity.
        viewModel = ViewModelProviderHelper.of(getPluginActivity()).get(TreasureBoxViewModel.class);
        // The list is created before the early returns, so onReleaseResources and the timer can
        // use it even when no award was passed.
        frames = new ArrayList<>();
        if (args == null) {
            return;
        }
        String awardString = args.getString("BUNDLE_KEY_DTO_JSON_STRING");
        if (TextUtils.isEmpty(awardString)) {
            return;
        }
        awardResp = JsonUtil.fromJson(awardString, TreasureBoxAwardResp.class);
    }

    /**
     * 创建视图.
     *
     * @param inflater           视图的LayoutInflater
     * @param container          视图的父ViewGroup
     * @param savedInstanceState activity被回收前保存的Bundle
     * @return View
     */
    @Override
    protected View createContentView(LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_operation_home_tb_open_animator_layout,
                container, false);
    }

    @Override
    protected void initView(View view) {
        boxImageView = view.findViewById(R.id.gcsdk_operation_home_tb_animator_box_iv);
        boxNameView = view.findViewById(R.id.gcsdk_operation_home_tb_animator_box_tv);
        awardView = view.findViewById(R.id.gcsdk_operation_home_tb_animator_award_tv);
        jumpView = view.findViewById(R.id.gcsdk_operation_home_tb_animator_jump_tv);
        // The text views start invisible; only the box image shows while the animation runs.
        hideViews();
        DensityUtil.adaptDensity(getActivity());
        // A tap on the content dismisses the dialog at any time; dismiss does not go through
        // onCancel, so no button type 3 event is recorded.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBAnimatorFragment.this.dismiss();
            }
        });
    }

    private void hideViews() {
        boxNameView.setVisibility(View.INVISIBLE);
        awardView.setVisibility(View.INVISIBLE);
        jumpView.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancelling the timer here stops further frames from overwriting the image; a timer cancelled
     * from onTick never reaches onFinish, so animationFinished stays false.
     */
    private void showViews() {
        boxNameView.setVisibility(View.VISIBLE);
        awardView.setVisibility(View.VISIBLE);
        jumpView.setVisibility(View.VISIBLE);
        awardReady = true;
        setCancelable(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtil.debug(TAG, "尝试关闭宝箱动画弹窗");
        // 弹窗出来的动画没有完毕时，不关闭弹窗
        if (!awardReady) {
            return;
        }
        StatisticsEnum.statistics(StatisticsEnum.TREASURE_BOX_DIALOG_CLICKED, statParams.put_("button_type", "3"));
        super.onCancel(dialog);
    }

    @Override
    protected void onFragmentStart() {
        getDialog().setCanceledOnTouchOutside(true);
        bindAward(awardResp);
        // Until the award shows, back and a touch outside leave the dialog open.
        setCancelable(awardReady);
        // If the LiveData already holds an award, the observer receives it at once and bindAward
        // runs again; frames are not reloaded, but the timer restarts unless the animation has
        // finished.
        viewModel.getAwardLiveData().observe(this, this::bindAward);
    }

    private void bindAward(TreasureBoxAwardResp wrapper) {
        // With no award there is nothing to animate, so the dialog becomes closable at once.
        if (wrapper == null) {
            awardReady = true;
            setCancelable(true);
            return;
        }
        statParams.put_("content_type", String.valueOf(wrapper.getAwardType()))
                .put_("content_id", String.valueOf(wrapper.getAwardId()));
        awardView.setText(wrapper.getGrantAwardDesc());
        jumpView.setOnClickListener((view) -> onJumpClick(wrapper, view));
        // For an unknown award type the default image stays, no animation runs and awardReady
        // stays false, so only a tap on the content closes the dialog.
        Box box = Box.match(wrapper.getAwardType());
        if (box == null) {
            return;
        }
        boxImageView.setImageDrawable(getContext().getResources().getDrawable(box.getBoxDrawableRes()));
        boxNameView.setText(box.getBoxName());
        // The lowercased enum name, for example "green", is matched against folder and file names
        // in the assets.
        loadFrames(box.name().toLowerCase());
        startAnimation();
    }

    private void onJumpClick(TreasureBoxAwardResp wrapper, View view) {
        EventBusHelper.getInstance().post(wrapper.getJumpUrl());
        StatisticsEnum.statistics(StatisticsEnum.TREASURE_BOX_DIALOG_CLICKED, statParams.put_("button_type", "1"));
        dismiss();
    }

    private void startAnimation() {
        // Without the unpacked animation assets, the award is revealed immediately.
        if (!FileUtil.isExist(SelectedWelfareViewModel.ANIMATION_RES_PATH)) {
            showViews();
            LogUtil.debug(TAG, "宝箱动画素材还没有下载或解压完");
            return;
        }
        if (animationFinished) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The AtomicInteger serves as a mutable frame index captured by the anonymous timer.
        AtomicInteger index = new AtomicInteger();
        countDownTimer = new CountDownTimer(ANIMATION_DURATION, ANIMATION_FRAME_INTERVAL) {
            @Override
            public void onTick(long curTime) {
                // When the frames run out before the duration ends, the views are revealed early.
                if (frames.size() <= index.get()) {
                    showViews();
                    return;
                }
                boxImageView.setImageBitmap(frames.get(index.getAndIncrement()));
            }

            @Override
            public void onFinish() {
                if (!animationFinished) {
                    animationFinished = true;
                }
                showViews();
            }
        }.start();
    }

    private void loadFrames(String boxName) {
        // Frames load only once; later calls reuse the list whatever box name they pass.
        if (!CollectionUtils.isEmpty(frames)) {
            return;
        }
        // Frames are expected under the first entry of ANIMATION_RES_PATH, in subfolders whose
        // names contain the box name, in files whose names also contain it.
        File zipRootFile = new File(SelectedWelfareViewModel.ANIMATION_RES_PATH);
        if (!zipRootFile.exists() || !zipRootFile.isDirectory()) {
            return;
        }

        File[] files = zipRootFile.listFiles();
        if (files.length <= 0 || !files[0].isDirectory()) {
            return;
        }

        File[] subs = files[0].listFiles();
        for (File file : subs) {
            if (!file.isDirectory()
                    || !file.getName().contains(boxName)) {
                continue;
            }
            File[] imgs = file.listFiles((dir, name) -> matchFileName(boxName, dir, name));
            List<File> imageFiles = Arrays.asList(imgs);
            // Files are ordered by plain string comparison of their names, which sets the frame
            // order.
            Collections.sort(imageFiles, (o1, o2) -> compareFileNames(o1, o2));
            LogUtil.debug(TAG, "image file list = ", imageFiles);
            for (File imgFile : imageFiles) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(imgFile);
                } catch (FileNotFoundException e) {
                    LogUtil.error(TAG, "treasure box image not found:", e);
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                        // 关闭失败不影响已解码的图片
                    }
                }
                frames.add(bitmap);
            }
        }
    }

    private static boolean matchFileName(String boxName, File dir, String name) {
        return name.contains(boxName);
    }

    private static int compareFileNames(File o1, File o2) {
        return o1.getName().compareTo(o2.getName());
    }

    @Override
    protected void onReleaseViews() {
        // Cancelling the timer keeps ticks from touching views that are being released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onReleaseResources() {
        viewModel = null;
        frames.clear();
    }

    /**
     * Maps award types 1 to 4 to a display name and a drawable; the lowercased constant name
     * selects the animation frames.
     */
    enum Box {

        GREEN(1, "青铜宝箱", R.drawable.gcsdk_green_box_animation),
        SILVER(2, "白银宝箱", R.drawable.gcsdk_green_box_animation),
        ORANGE(3, "黄金宝箱", R.drawable.gcsdk_green_box_animation),
        PURPLE(4, "钻石宝箱", R.drawable.gcsdk_green_box_animation);

        private final int mType;
        private final String mBoxName;
        private final int mBoxDrawableRes;

        Box(int type, String boxName, int boxDrawableRes) {
            mType = type;
            mBoxName = boxName;
            mBoxDrawableRes = boxDrawableRes;
        }

        /**
         * Linear search over the constants; returns null when no constant has the given type.
         */
        public static Box match(int type) {
            for (Box box : values()) {
                if (box.mType != type) {
                    continue;
                }
                return box;
            }
            return null;
        }

        public int getType() {
            return mType;
        }

        public String getBoxName() {
            return mBoxName;
        }

        public int getBoxDrawableRes() {
            return mBoxDrawableRes;
        }
    }

}
