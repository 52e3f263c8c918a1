/*
 * Shows one marquee notice at a time as a floating window above the app, and decides when it
 * appears. loadVoucherStoreMarquee fetches voucher-shop rounds, and scheduleRound with
 * MarqueeRoundTask shows a flash-sale marquee at each future round start. When that request fails,
 * returns no rounds, or the next round is over five minutes away, loadMarqueeNotice runs instead,
 * and its notice is shown five minutes later. Both paths end in processMarquee, which stores the
 * notice in fields that displayMarquee reads later. The shown flag pairs each addView with one
 * removeView, and a dragged y position is kept across hides.
 */
package com.nearme.gamecenter.sdk.operation.notice;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.heytap.game.sdk.domain.dto.MarqueeNoticeDto;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.vouchershop.RoundInfo;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopRoundDTO;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.MarqueInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.MarqueeNoticeRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.widget.AutoScrollTextView;
import com.nearme.gamecenter.sdk.framework.ui.widget.AutoScrollTextView.OnMarqueeCompleteListener;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.WindowUtils;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.request.VoucherShopRoundRequest;
import com.nearme.network.internal.NetWorkError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于处理走马灯信息
 */
public class MarqueeManager implements MarqueInterface {
    public static final String TAG = "MarqueeManager";
    /**
     * How long the marquee stays up after a scroll that ends with overLine false, before it is
     * reset and hidden: 15 000 ms.
     */
    private static final int RETRY_DELAY_MS = 15 * 1000;
    /**
     * Five minutes (300 000 ms): the wait before a SOURCE_DELAYED notice is shown, and in
     * scheduleRound the lead time beyond which the fallback notice is also requested.
     */
    private static final int SHOW_DELAY_MS = 5 * 60 * 1000;
    /**
     * Source 0 means no notice (reset sets it), and displayMarquee refuses any source of 0 or
     * less.
     */
    public static final int SOURCE_DELAYED = 1;
    public static final int SOURCE_FLASH_SALE = 2;
    private static MarqueeManager instance;
    private MarqueeView marqueeView;
    /**
     * True while marqueeView is attached to the window manager; compareAndSet in displayMarquee
     * and removeMarquee keeps adds and removes paired, so the view is never added twice.
     */
    private AtomicBoolean shown = new AtomicBoolean(false);
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private float touchSlop;
    /**
     * Only y is used: the window's top offset, restored on each show and saved from layoutParams
     * on hide so a dragged position survives a hide and show.
     */
    private Point position = new Point();
    private String content;
    private int jumpType;
    private String jumpContent;
    private long id;
    private int source = 0;
    /**
     * displayMarquee proceeds only while this is false; processMarquee clears it just before
     * calling showMarquee and reset sets it back to true.
     */
    private boolean canShow = true;
    private AutoScrollTextView.OnMarqueeCompleteListener completeListener;
    private Context context;
    private SdkSwitchDto switchDto;
    /**
     * Single reusable Runnable for voucher-shop rounds; at most one copy is pending on mainHandler
     * because scheduleRound removes it before each post.
     */
    private MarqueeRoundTask roundTask;
    private MainThreadHandler mainHandler;

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls build only
     * one.
     */
    public static synchronized MarqueeManager getInstance() {
        if (instance == null) {
            instance = new MarqueeManager();
        }
        return instance;
    }

    {
        // Runs once for the singleton, so the plugin context and the switch object are captured at
        // construction, and loadMarqueeNotice always checks that captured switch reference.
        context = SdkUtil2.getApiPluginContext();
        switchDto = ServiceLocator.getService(PreloadInterface.class).getSdkSwitchDto();
        mainHandler = new MainThreadHandler();
    }

    /**
     * 处理走马灯信息，可以对走马灯进行调度，例如稍后进行展示
     *  @param source  表明走马灯来源
     * @param content 走马灯内容
     * @param jumpType 走马灯跳转类型
     * @param jumpContent 走马灯要跳转的内容(比如url)
     */
    public void processMarquee(int source, String content, int jumpType,
        String jumpContent, long id) {
        // The notice is kept in fields, so a later call overwrites what a pending delayed show
        // will display; the delayed Runnable reads the fields when it fires, not now.
        this.content = content;
        this.jumpType = jumpType;
        this.jumpContent = jumpContent;
        this.source = source;
        this.id = id;
        Logger.log(TAG, "接收到走马灯展示信息::processMarquee:: source = " + source + ", mSource = "+
            this.source);
        if (this.source == SOURCE_DELAYED) {
            Logger.log(TAG, "走马灯将在5分钟后展示");
            // After five minutes the notice shows only if the app is then in the foreground;
            // otherwise it is dropped and nothing is rescheduled.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "processMarquee:: do postDelayed.");
                    if (SdkUtil2.isAppInForeground(context)){
                        canShow = false;
                        showMarquee();
                    }
                }
            }, SHOW_DELAY_MS);
        } else if (this.source == SOURCE_FLASH_SALE) {
            // Flash-sale notices show at once, but likewise only with the app in the foreground.
            if (SdkUtil2.isAppInForeground(context)){
                Logger.log(TAG, "秒杀类型的走马灯立即展示");
                canShow = false;
                showMarquee();
            }
        } else {
            Logger.log(TAG, "没识别到走马灯类型，隐藏走马灯");
            // Any other source, including 0, takes down a marquee that is showing.
            hideMarquee();
        }
    }

    @Override
    public synchronized void showMarquee() {
        // Exceptions from view setup or window-manager calls are logged, not thrown to the caller;
        // synchronized with hideMarquee so a show and a hide never interleave.
        try {
            displayMarquee();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void displayMarquee() {
        // Gate one: a timestamp stored under the key TAG+id that is less than 86 400 000 ms (24 h)
        // old suppresses the notice. Rounds run by MarqueeRoundTask all pass id 0, so they share
        // the key MarqueeManager0.
        long lastTime = PreferenceUtil.getInstance().getLong(TAG+id);
        //一天内已展示过，就不再重复展示
        if (System.currentTimeMillis() - lastTime < 86400000L) {
            return;
        }
        //是否可以进行展示
        if ((source <= 0 || canShow)) {
            return;
        }
        //走马灯内容为空,或者context为空
        if (TextUtils.isEmpty(content) || context == null) {
            Logger.log(TAG, "走马灯内容为空，不展示");
            return;
        }
        //初始化views
        if (marqueeView == null) {
            marqueeView = new MarqueeView(context);
        }
        // Created once and reused for every notice. With overLine false the marquee stays up 15 s
        // more before reset and hide; with overLine true it goes at once. reset runs before the
        // hide either way, so a later showMarquee without a new processMarquee is refused.
        if (completeListener == null) {
            completeListener = new OnMarqueeCompleteListener() {
                @Override
                public void onMarqueeComplete(boolean overLine) {
                    Logger.log(TAG, "走马灯滚动次数:: overLine = " + overLine );
                    if (!overLine) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                                hideMarquee();
                            }
                        }, RETRY_DELAY_MS);
                    } else {
                        reset();
                        hideMarquee();
                    }
                }
            };
        }
        if (windowManager == null) {
            windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            // The slop is divided as a float. Example: a slop of 24 gives 4.8.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 5f;
        }

        //UI展示相关
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            WindowUtils.setupLayoutParams(layoutParams);
            // Width leaves a 40 dp margin on each side; for example, a 1080 px screen at density 3
            // gives 1080 - 2*120 = 840 px. Height -2 is WRAP_CONTENT. These and the first 40 dp
            // offset are set only once.
            layoutParams.width = DensityUtil.getScreenWidth(context)-DensityUtil.dip2px(context, (float) 40)*2;
            layoutParams.height = -2;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            position.y = DensityUtil.dip2px(context, 40);
        }
        // Restores the y saved by removeMarquee, so a marquee dragged down reappears where it was
        // left.
        layoutParams.y = position.y;
        // Only the first call after a hide attaches the view; data binding, touch listener, show
        // statistic and scrolling are all set up before addView.
        if (shown.compareAndSet(false, true)) {
            marqueeView.bindData(context, content, jumpType, jumpContent, completeListener, id);
            setupTouchListener();
            StatHelper.statSimple(marqueeView.getContext(), "100156", "5606", String.valueOf(id), false);
            marqueeView.startScroll();
            windowManager.addView(marqueeView, layoutParams);
            Logger.log(TAG, "开始展示走马灯mSource = " + source);
        } else {
            Logger.log(TAG, "走马灯已展示，不重复展示");
        }
    }

    @Override
    public synchronized void hideMarquee() {
        try {
            removeMarquee();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private void removeMarquee() {
        // Does nothing unless the view is attached, so repeated hides are harmless; y is saved
        // first because the drag listener changes only layoutParams.
        if (shown.compareAndSet(true, false)) {
            position.y = layoutParams.y;
            windowManager.removeView(marqueeView);
            Logger.log(TAG, "hideMarquee :: hide view. mSource = " + source);
        }
    }

    /**
     * Clears the notice and sets canShow, so displayMarquee rejects further shows until
     * processMarquee supplies a new notice; id is kept.
     */
    public void reset() {
        canShow = true;
        content = null;
        jumpType = 0;
        jumpContent = null;
        source = 0;
    }

    private void setupTouchListener() {
        if (marqueeView == null) {
            return;
        }
        // A new listener replaces the previous one on every show. It returns false so the view
        // still receives the events, and a tap calls performClick directly.
        marqueeView.setOnTouchListener(new OnTouchListener() {
            int downX, downY;
            int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Deltas are measured from the last ACTION_DOWN in raw screen coordinates, so
                // moving the window during the drag does not skew them.
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                int deltaX = rawX - downX;
                int deltaY = rawY - downY;
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = rawX;
                        downY = rawY;
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchSlop <= Math.abs(deltaX)
                            || touchSlop <= Math.abs(deltaY)) {
                            // 竖直方向移动
                        }
                        // Only y follows the finger, so the marquee drags vertically; x stays
                        // where ACTION_DOWN found it.
                        layoutParams.y = startY + deltaY;
                        // The window is updated only once it is at least half the slop from its
                        // start; for example, slop 4.8 gives 2.4, so a 3 px drag moves it while a
                        // 2 px drag waits for a later event.
                        if ((touchSlop / 2) <= Math
                            .abs(layoutParams.x - startX)
                            || (touchSlop / 2) <= Math
                            .abs(layoutParams.y - startY)) {
                            updateLayout();
                        }
                        break;
                    // An ACTION_UP counts as a click only when the finger has not moved past the slop.
                    case MotionEvent.ACTION_UP:
                        // 判断为按下事件
                        if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                            marqueeView.performClick();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void updateLayout() {
        try {
            // IllegalArgumentException, which the window manager raises for a view that is not
            // attached, is only logged with its message; other runtime failures go to the
            // exception log.
            windowManager.updateViewLayout(marqueeView, layoutParams);
        } catch (IllegalArgumentException e) {
            Logger.log(TAG, e.getMessage());
        } catch (RuntimeException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 加载代金券商店走马灯信息
     * @param context
     */
    public void loadVoucherStoreMarquee(final Context context) {
        // Without an account service the request is sent with a null token.
        AccountInterface service = ServiceLocator.getService(AccountInterface.class);
        String token = null;
        if (service != null) {
            token = service.getGameToken();
        }
        NetworkManager.getInstance()
            .sendRequest(new VoucherShopRoundRequest(token, SdkConfig.getAppKey()), new ResponseListener() {

                @Override
                public void onResponse(Object o) {
                    final VoucherShopRoundDTO dto = (VoucherShopRoundDTO) o;
                    // Any failure reported on this callback, including later ones from
                    // scheduleRound, falls back to the general notice request; onSuccess does
                    // nothing.
                    processVoucherShopRound(dto, new MarqueeCallback() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            loadMarqueeNotice(context);
                        }

                        @Override
                        public void onSuccess(int code, String msg) {
                        }
                    }, context);
                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    // A network error takes the same fallback.
                    loadMarqueeNotice(context);
                    Logger.log(TAG, error.getMessage());
                }
            });
    }

    private void processVoucherShopRound(final VoucherShopRoundDTO dto,
        final MarqueeCallback callback,
        final Context context) {
        // Reports failure, and so triggers the fallback, when the response is missing, its code is
        // not "200", or it carries no rounds.
        if (dto == null || !"200".equals(dto.getCode())) {
            callback.onFailure(0, null);
            Logger.log(TAG, "dto is invalid.");
            return;
        }

        List<RoundInfo> roundInfoList = dto.getRoundInfoList();
        if (roundInfoList == null || roundInfoList.size() <= 0) {
            callback.onFailure(0, null);
            Logger.log(TAG, "roundInfoList is invalid.");
            return;
        }

        // onSuccess is reported before scheduling, and scheduleRound may still call onFailure on
        // the same callback afterwards.
        callback.onSuccess(0, null);

        scheduleRound(roundInfoList, context, 0, callback);
    }

    /**
     * 加载走马灯数据
     */
    public void loadMarqueeNotice(final Context context) {
        // Nothing is requested unless variant is 0 and the captured switch exists and allows
        // marquee access.
        if (SdkConfig.variant != 0) {
            return;
        }

        if (switchDto == null || switchDto.getMarqueeSwitch() == null) {
            return;
        }

        if (!switchDto.getMarqueeSwitch().getAllowAccess()) {
            return;
        }

        NetworkManager.getInstance()
            .sendRequest(new MarqueeNoticeRequest(SdkConfig.getAppKey()), new ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    MarqueeNoticeDto dto = (MarqueeNoticeDto) o;
                    if (dto == null || !"200".equals(dto.getCode())) {
                        Logger.log(TAG, "loadMarqueeNoticeData :: dto failed. dto = " + dto);
                        return;
                    }
                    // A valid notice always goes in as SOURCE_DELAYED, so it is shown five minutes
                    // later if the app is then in the foreground.
                    MarqueeManager.getInstance()
                        .processMarquee(SOURCE_DELAYED, dto.getContent(), dto.getJumpType(), dto.getJumpContent(),
                            dto.getId());
                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    Logger.log(TAG, "loadMarqueeNoticeData :: onErrorResponse: " + error.getMessage());
                }
            });
    }

    private void scheduleRound(final List<RoundInfo> roundInfoList, final Context context,
        final int index, final MarqueeCallback callback) {
        // Walks the rounds from index, skipping started ones, and posts roundTask for the first
        // future one; each run calls back with index+1. Example with rounds at now-1 min, now+2
        // min and now+10 min: round 0 is skipped and round 1 is posted for 120 000 ms. When it
        // fires, round 2 is 8 min away, over SHOW_DELAY_MS, so onFailure is reported and round 2
        // is still posted. After it fires the list is exhausted and onFailure is reported again.
        if (index < roundInfoList.size()) {
            RoundInfo info = roundInfoList.get(index);
            // A null entry stops the walk: any pending round is cancelled and failure reported.
            if (info == null) {
                if (roundTask != null) {
                    mainHandler.removeCallbacks(roundTask);
                }
                callback.onFailure(0, null);
                return;
            }

            long delta = info.getStartTime() - System.currentTimeMillis();
            if (delta <= 0) {
                // Recursion depth grows with the number of consecutive rounds that have already
                // started.
                scheduleRound(roundInfoList, context, index + 1, callback);
            } else {
                // A round more than five minutes off reports failure, which starts the fallback
                // notice, but the round is still scheduled below.
                if (delta > SHOW_DELAY_MS) {
                    callback.onFailure(0, null);
                }

                if (roundTask == null) {
                    roundTask = new MarqueeRoundTask(roundInfoList, context, index, callback);
                } else {
                    roundTask.roundInfoList = roundInfoList;
                    roundTask.update(context, index, callback);
                }

                // Removing first leaves only one pending copy of the shared task and replaces any
                // earlier schedule.
                mainHandler.removeCallbacks(roundTask);
                mainHandler.postDelayed(roundTask, delta);
                Logger.log(TAG, "processVouStoreMarquee :: " + "index = " + index
                    + ", " + "delta = " + delta);
            }
        } else {
            // Past the end of the list: cancel anything pending and report failure.
            if (roundTask != null) {
                mainHandler.removeCallbacks(roundTask);
            }
            callback.onFailure(0, null);
        }
    }

    /**
     * Holds the state for the next voucher-shop round; scheduleRound updates the single instance
     * rather than creating new ones.
     */
    private class MarqueeRoundTask implements Runnable {
        private List<RoundInfo> roundInfoList;
        private Context context;
        private int index;
        private MarqueeCallback callback;

        public MarqueeRoundTask(List<RoundInfo> roundInfoList, Context context, int index,
            MarqueeCallback callback) {
            this.roundInfoList = roundInfoList;
            this.context = context;
            this.index = index;
            this.callback = callback;
        }

        /**
         * Only context, index and callback are replaced here. The list is set by scheduleRound
         * before each update, and run() chains through that list.
         */
        public void update(Context context, int index, MarqueeCallback callback) {
            this.context = context;
            this.index = index;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Shows the fixed voucher-store text as a flash-sale marquee with jump type 11, no
            // jump content and id 0.
            MarqueeManager.getInstance().processMarquee(SOURCE_FLASH_SALE,
                context.getString(R.string.gcsdk_vou_store_marquee),
                11, null, 0L);
            Logger.log(TAG, "processVouStoreMarquee::SHOW MARQUEE, index = " + index);
            // Drops any queued copy of this task before chaining on; scheduleRound may post it
            // again for the next round.
            mainHandler.removeCallbacks(this);
            scheduleRound(roundInfoList, context, index + 1, callback);
        }
    }
}
