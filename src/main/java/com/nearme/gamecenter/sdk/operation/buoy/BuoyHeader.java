/*
 * Shows a draggable game-SDK floating button in its own window and keeps it docked to a screen
 * edge. A touch drags the button by rewriting the window's layout params. On release it either
 * hides (when dropped in the bottom-centre zone) or slides in steps to the top or a side edge,
 * adjusting for camera holes in landscape, and then half-hides after a delay. Red-dot and bubble
 * state comes from the red-dot manager and the event bus. Every step is posted on one main-thread
 * handler, cached per task id and tracked so that a new touch or hide can cancel it. The static
 * position, hide-delay and flag fields are shared by all instances.
 */
package com.nearme.gamecenter.sdk.operation.buoy;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.reddot.ReddotInfo;
import com.heytap.game.sdk.domain.dto.reddot.SDKReddotDTO;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.EventMessage;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ServiceInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.redpoint.BubbleMessageEnum;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.redpoint.RedPointListener;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.WindowUtils;
import com.nearme.gamecenter.sdk.operation.buoy.anim.BuoyAnimations;
import com.nearme.gamecenter.sdk.operation.buoy.presenter.BuoyPresenter;
import com.nearme.gamecenter.sdk.operation.buoy.presenter.DomesticBuoyPresenter;
import com.nearme.gamecenter.sdk.operation.buoy.presenter.OverseaBuoyPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives event-bus messages through subscript and red-dot updates through onGetRedPointMessage,
 * and passes taps on to a presenter chosen by region.
 */
public class BuoyHeader extends BuoyBaseView implements Subscriber, RedPointListener {
	
	private static final String TAG = "BuoyHeader";

	/**
	 * 需要显示气泡
	 */
	public static final int NEED_SHOW_BUBBLE = 1;
	/**
	 * 不需要显示气泡
	 */
	public static final int NEED_SHOW_BUBBLE_NORMAL = 0;

	/**
	 * 已显示气泡
	 */
	public static final int BUBBLE_SHOWED = 2;
	/**
	 * sBuoyPosition holds values from this set and also from BUOY_LEFT, BUOY_RIGHT and BUOY_TOP,
	 * because execDelayTask stores its direction argument in it. BUOY_POS_TOP and BUOY_LEFT share
	 * the value 1, so either means "left side" to the readers.
	 */
	public static final int BUOY_POS_NORMAL = 0;
	public static final int BUOY_POS_TOP = 1;
	public static final int BUOY_POS_BOTTOM = 2;
	public static final int BUOY_POS_RIGHT = 3;

	/**
	 * 浮标距离左边
	 */
	public static final int BUOY_LEFT = 1;
	/**
	 * 浮标距离右边
	 */
	public static final int BUOY_RIGHT = 2;

	/**
	 * 浮标距离顶边
	 */
	public static final int BUOY_TOP = 0;

	private static final int SHOW_DELAY_MS = 500;

	public static final float ALPHA_1F = 1.0f;

	private BuoyPresenter presenter;//浮标

	/**
	 * Static, so every instance shares it. updateRedDotVisibility reads it to pick a red-dot side,
	 * and EdgeMoveTask reads it to pick the final edge.
	 */
	public static int sBuoyPosition = BUOY_POS_TOP;

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;

	/**
	 * 半屏前的模式
	 */
	public static final int MODE_NORMAL = 0;
	/**
	 * Set to a half value only after a half-hide animation starts, and set back to MODE_NORMAL by
	 * restoreFromEdge.
	 */
	public static final int MODE_LEFT_HALF = 1;
	public static final int MODE_RIGHT_HALF = 2;
	public static final int MODE_TOP_HALF = 3;
	/**
	 * 屏幕中心x坐标
	 */
	private int centerX;

	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * 最小滑动距离
	 */
	private int touchSlop;
	private RelativeLayout rootLayout;
	//消息文案
	private TextView msgText;
	//红点
	private ImageView redDotLeft, redDotRight, redDotBottom;
	//标签图标
	private ImageView labelImage;
	//红点和头像的宽
	private int buoyWidth;
	//隐藏区域
	private int hideAreaLeft;
	//隐藏区域
	private int hideAreaRight;
	//隐藏区域（纵向边界）
	private int hideAreaBottom;

	/**
	 * While true, a tap on the buoy or on a non-type-1 bubble does not call the presenter;
	 * showBuoyView2 resets it to false.
	 */
	public static boolean openActivity;

	private BuoyHideGuideView guideView;

	// 移动边缘Task
	private EdgeMoveTask edgeMover;

	private int mode;

	// 主线程Handler
	private MainThreadHandler mainHandler;

	/**
	 * Static. hide sets it to true and show clears it; showHideGuide shows the drag guide only
	 * while it is false.
	 */
	private static AtomicBoolean hidden = new AtomicBoolean(false);

	/**
	 * Example: a 1080 px screen height gives an initial y of (int) 501.12 = 501.
	 */
	private static final float POS_Y_RATIO = 0.464f;//浮标默认位置 -> 屏幕高度 * 0.464

	/**
	 * Delay before the docked buoy half-hides. Each TASK_HIDE_DELAYED run sets it back to 3000, so
	 * a value from setHideEdgeTime lasts for one hide only.
	 */
	private static int hideEdgeTime = 3000;//吸边后半隐的延时（3秒）

	// InnerHole
	private int holeTop = 0;
	/**
	 * Written as a side effect of getYInHoleArea and read by EdgeMoveTask right after it calls
	 * that method.
	 */
	private int holeBottom = 0;

	// BorderMargin
	private static final int BUOY_HOLE_EDGE_PX = 72;// 挖孔屏的浮标吸边
	/**
	 * Used only when the platform reports no cutout rect: a 324 px hole band and a 180 px centre
	 * band, both centred on screen height.
	 */
	private static final int HOLE_HEIGHT_PX = 324;//最大挖孔高度
	private static final int HOLE_CENTER_HEIGHT_PX = 180;//挖孔中点区域高度
	private static final int EDGE_MARGIN_PX = 80;//吸边浮标距屏幕边距离
	private static final int TOUCH_SPACING_PX = 10;

	private MainThreadHandler handler = new MainThreadHandler();

	/**
	 * Runnable cache keyed by taskId * 10 + direction, so each task/direction pair reuses one
	 * Runnable object.
	 */
	private SparseArray<Runnable> delayedTasks = new SparseArray<Runnable>();

	/**
	 * Runnables posted through execDelayTask that have not run yet; removeAllCallbacks2 walks this
	 * list to cancel them.
	 */
	private List<Runnable> activeTasks = new ArrayList<Runnable>();

	//任务Id Start
	//贴边移动
	private static final int TASK_MOVE_EDGE = 1;
	//静止
	private static final int TASK_IDLE_CHECK = 2;
	//延时隐藏
	private static final int TASK_HIDE_DELAYED = 3;
	//气泡消失，转小红点
	private static final int TASK_BUBBLE_DISMISS = 4;
	//任务Id End

	//任务状态 - 初始状态
	private static final int TASK_NONE = 0;

	/**
	 * 按下时是否处于半隐状态
	 */
	boolean halfMode;
	/**
	 * Moves from NORMAL to NEED_SHOW_BUBBLE in refreshBubble and on to BUBBLE_SHOWED once the
	 * bubble is hidden or removed. Nothing shown here sets it back.
	 */
	private int bubbleState = NEED_SHOW_BUBBLE_NORMAL;
	private AtomicBoolean hasBubble = new AtomicBoolean(false);
	private BubbleMessageEnum bubbleMessage;//获取 要显示的气泡文案
	private Animator bubbleAnimator;//气泡动画

	//移除红点并刷新布局
	private Runnable dismissTask = new Runnable() {

		@Override
		public void run() {
			clearRedPointAndUpdate();
		}
	};

	/**
	 * Builds the window at x = 0 and at computeInitialY, using the plugin context.
	 */
	public BuoyHeader() {
		this(SdkUtil2.getApiPluginContext(),
				WindowUtils.getWindowManager(SdkUtil2.getApiPluginContext()),
				WindowUtils.createLayoutParams(SdkUtil2.getApiPluginContext(), 0, computeInitialY(SdkUtil2.getApiPluginContext())));
	}

	/**
	 * The presenter is created before the views because the touch and bubble listeners call it.
	 * initViews must run before registerCallbacks, since the red-dot callback it fires changes
	 * msgText and labelImage.
	 */
	public BuoyHeader(Context context, WindowManager windowManager, WindowManager.LayoutParams param) {
		super(context, windowManager, param);
		if (DeviceUtil.isOversea()) {
			presenter = new OverseaBuoyPresenter(this);
		} else {
			presenter = new DomesticBuoyPresenter(this);
		}
		this.screenWidth = DensityUtil.getScreenWidth(context);
		this.centerX = this.screenWidth / 2;
		this.screenHeight = DensityUtil.getScreenHeight(context);

		updateScreenMetrics();
		isOnRightHalf();
		// Example: a system slop of 24 px gives 4. That value is the drag threshold, half of it
		// gates layout refreshes, and twenty times it (80) is the EdgeMoveTask step.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 5;
		initViews();
		registerCallbacks();

		Logger.d("ViewChange", "screenWidth = " + this.screenWidth + ",screenHeight = " + this.screenHeight);
	}

	/**
	 * Picks 0.464 of the screen height when SdkConfig.useHeightRatioPosition is set, otherwise a
	 * fixed 40 dp.
	 */
	private static int computeInitialY(Context context) {
		int screenHeight = DensityUtil.getScreenHeight(context);
		int posY = (int) (SdkConfig.useHeightRatioPosition ? screenHeight * POS_Y_RATIO : DensityUtil.dip2px(context, 40.0F));
		Logger.d(TAG, "posY is " + posY + ", " + SdkConfig.useHeightRatioPosition);
		return posY;
	}

	/**
	 * Always subscribes to both sources. The red-dot pull happens only when red points are enabled
	 * and an account service is registered.
	 */
	private void registerCallbacks() {
		EventBusHelper.getInstance().register(this);
		RedDotManager.getInstance().addRedPointListener(this);

		if (!SdkConfig.isRedPointEnabled()) {
			return;
		}

		AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
		if (accountInterface == null) {
			return;
		}
		String gameToken = accountInterface.getGameToken();
		RedDotManager instance = RedDotManager.getInstance();
		instance.pullRedDotData(gameToken);
		// Applies the map the manager already holds right away instead of waiting for a listener
		// callback.
		onGetRedPointMessage(instance.getRedDotMap());
	}

	/**
	 * Reacts only to a "show_red_dot_message" event whose Integer data is 313. Any pending
	 * dismissTask is removed first so the red point isn't cleared under the upgrade bubble, and
	 * the bubble is then posted to the main thread.
	 */
	@Override
	public void subscript(final Object event) {
		Logger.d(TAG, new Object[]{"subscript"});
		if (event instanceof EventMessage) {// 接受消息
			EventMessage messageEvent = (EventMessage) event;
			if ("show_red_dot_message".equals(messageEvent.getType())) {
				Integer msgId = (Integer) messageEvent.getData();
				if (msgId == 313) {
					if (mainHandler == null) {
						mainHandler = new MainThreadHandler();
					}
					mainHandler.removeCallbacks(dismissTask);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showUpgradeToast();
						}
					});
				}
			}
		}
	}

	/**
	 * 显示升级成功的气泡
	 */
	private void showUpgradeToast() {
		// Records a statistic and then shows the string as a normal bubble through showMessage.
		String toastText = getContext().getResources().getString(R.string.gcsdk_upgrade_success_toast);
		StatHelper.statCategory(getContext(), "100166", "108", true, null, null, true);
		showMessage(toastText);
	}

	public synchronized static void setOpenActivity(boolean isOpenActivity) {
		openActivity = isOpenActivity;
	}


	/**
	 * 已跳转到页面的标记
	 */
	public static boolean sJumpToActivityAlready;

	public synchronized static void setJumpToActivityAlready(boolean isJumpToActivity) {
		sJumpToActivityAlready = isJumpToActivity;
	}

	public static boolean isJumpToActivityAlready() {
		return sJumpToActivityAlready;
	}

	/**
	 * 更新屏幕尺寸
	 */
	private void updateScreenMetrics() {
		this.screenWidth = DensityUtil.getScreenWidth(getContext());
		this.centerX = this.screenWidth / 2;
		this.screenHeight = DensityUtil.getScreenHeight(getContext());
		hideAreaBottom = screenHeight * 2 / 3;
		hideAreaLeft = screenWidth / 3;
		hideAreaRight = screenWidth * 2 / 3;
		Logger.d("ViewChange", "hideAreaLeft = " + hideAreaLeft + ",hideAreaRight = " + hideAreaRight);
	}

	private void initViews() {
		mLayoutInflater.inflate(com.nearme.gamecenter.sdk.operation.R.layout.gcsdk_layout_float_label, this);
		rootLayout = (RelativeLayout) findViewById(com.nearme.gamecenter.sdk.operation.R.id.float_label_root);
		msgText = (TextView) rootLayout.findViewById(com.nearme.gamecenter.sdk.operation.R.id.float_msg);
		redDotLeft = (ImageView) rootLayout.findViewById(com.nearme.gamecenter.sdk.operation.R.id.float_red_dot_left);
		redDotRight = (ImageView) rootLayout.findViewById(com.nearme.gamecenter.sdk.operation.R.id.float_red_dot_right);
		redDotBottom = (ImageView) rootLayout.findViewById(com.nearme.gamecenter.sdk.operation.R.id.float_red_dot_bottom);
		labelImage = (ImageView) rootLayout.findViewById(com.nearme.gamecenter.sdk.operation.R.id.float_label);
		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DATE);
		Logger.d("BuoyHeader", "今天是" + today + "日");
		if (today == 8) {
			setNormalStyle();
		}
		// The icon's intrinsic width is used as the buoy size on both axes; the hole and hide-area
		// checks take y + buoyWidth as the bottom.
		buoyWidth = labelImage.getDrawable().getIntrinsicWidth();
		//移动或点击浮标（手势操作转向）
		setOnTouchListener(new OnTouchListener() {
			// downX/downY are the raw touch point at ACTION_DOWN, startX/startY are the window
			// position at that moment, and moved records whether the slop was passed.
			int downX, downY, startX, startY;
			boolean moved;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Computed for every action. The values seen on ACTION_DOWN come from the previous
				// gesture and are not used there.
				int moveX = (int) event.getRawX() - downX;
				int moveY = (int) event.getRawY() - downY;
				Logger.d(TAG, "downX = " + downX + " downY = " + downY + " event.getRawX() = " + event.getRawX() + " event.getRawY() = " + event.getRawY() + " mTouchSlop = " + touchSlop);
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 按下时，从半隐状态恢复
						restoreFromEdge();
						downX = (int) event.getRawX();
						downY = (int) event.getRawY();
						startX = mParams.x;
						startY = mParams.y;
						moved = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// 手指移动时，取消所有可能的动画和状态
						cancelPendingTasks();
						if (!moved) {
							//=TouchSlop/5
							if (touchSlop <= Math.abs(moveX) || touchSlop <= Math.abs(moveY)) {
								moved = true;
							}
						}
						// 更新浮动窗口位置参数
						int oldx = mParams.x;
						int oldY = mParams.y;
						// The position is start plus the total delta, not an increment, so skipped
						// layout updates cause no drift.
						mParams.x = startX + moveX;
						mParams.y = startY + moveY;
						if (moved) {// 刚开始移动 => showGuide
							showHideGuide();
						}
						// 移动小于 touchSlop/2 时不刷新布局
						if (touchSlop / 2 <= Math.abs(mParams.x - oldx) || touchSlop / 2 <= Math.abs(mParams.y - oldY)) {
							updateWindowLayout();//刷新 WindowManager.LayoutParams mParams
						}
						break;

					case MotionEvent.ACTION_UP:
						// The hide check runs before the tap check. A snap to an edge is posted
						// for every release, whether the gesture was a drag or a tap.
						hideIfInHideArea();
						Logger.d(TAG, "moved = " + moved + " halfMode = " + halfMode + " openActivity = " + openActivity);
						// Only an unmoved gesture counts as a tap. It opens the presenter only if
						// the buoy wasn't half-hidden at press time and no activity is open, but
						// the statistic is recorded for every tap.
						if (!moved) {// 没有显著的移动,认为是一次点击
							if (!halfMode && !openActivity) {
								removeRedPoint();
								updateWindowLayout();
								presenter.onBuoyClick(0);
							}
							StatHelper.statMapped(getContext(), "100159", "5906", halfMode ? "3" : "4", buildStatisticsParams(), false);
						}

						postTask(TASK_MOVE_EDGE, 0);

						break;
				}
				return true;

			}

		});
		//点击气泡
		msgText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the bubble type that refreshBubble stores before it makes the bubble
				// visible. Type 1 opens with argument 1 even when half-hidden; any other type acts
				// like a buoy tap.
				int flag = (Integer) v.getTag();
				if (flag == 1) {
					removeRedPoint();
					updateWindowLayout();
					presenter.onBuoyClick(1);
				} else if (!halfMode && !openActivity) {
					removeRedPoint();
					updateWindowLayout();
					presenter.onBuoyClick(0);
				}

			}
		});
	}

	/**
	 * 设置隐藏时间
	 *
	 * @param time 隐藏延时
	 */
	public synchronized static void setHideEdgeTime(int time) {
		// Applies to the next TASK_HIDE_DELAYED only, because that task resets the value to 3000.
		Logger.d(TAG, "showHalf:setHideEdgeTime = " + time);
		hideEdgeTime = time;
	}

	public synchronized static void setBuoyPosition(int position) {
		sBuoyPosition = position;
	}

	/**
	 * spot is 0 with no red dot, 1 with a red dot but no bubble text, and 2 with bubble text. gc50
	 * is "3" when the press found the buoy half-hidden.
	 */
	private Map<String, String> buildStatisticsParams() {
		RedDotManager redDotManager = RedDotManager.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		int spot = 0;//有无红点
		if (!redDotManager.hasAnyRedDot()) {
			spot = 0;
		} else {
			spot = (bubbleMessage != null && !TextUtils.isEmpty(bubbleMessage.getMessage())) ? 2 : 1;
		}
		params.put("spot", String.valueOf(spot));
		params.put("spot_origin", String.valueOf(redDotManager.getCurrentBubbleType()));
		params.put("vip_lv", String.valueOf(BuilderMap.VIP_LV_VALUE));
		params.put("gc50", halfMode ? "3" : "4");// 吸边状态，3半隐状态

		return params;
	}

	private void restoreFromEdge() {
		// Refreshes metrics and cancels every pending task, animator and tracked runnable, so a
		// half-hide scheduled earlier cannot fire after the restore.
		updateScreenMetrics();
		cancelPendingTasks();
		removeAllCallbacks2();

		if (ALPHA_1F != getAlpha()) {
			setAlpha(ALPHA_1F);
		}
		Logger.d(TAG, "mode = " + getMode());
		// Each half mode plays its own reverse animation and marks halfMode. Restoring from the
		// top also swaps the bottom red dot back to a side dot. In normal mode the bubble
		// collapses to a red dot and halfMode is false.
		if (MODE_LEFT_HALF == getMode()) {
			BuoyAnimations.getInstance().restoreFromLeftHalf(this).start();
			setMode(MODE_NORMAL);
			halfMode = true;
		} else if (MODE_RIGHT_HALF == getMode()) {
			BuoyAnimations.getInstance().restoreFromRightHalf(this).start();
			setMode(MODE_NORMAL);
			halfMode = true;
		} else if (MODE_TOP_HALF == getMode()) {
			BuoyAnimations.getInstance().restoreFromTopHalf(this).start();
			redDotBottom.setVisibility(View.GONE);
			updateRedDotVisibility();
			setMode(MODE_NORMAL);
			halfMode = true;
		} else {//正常模式下
			hideBubbleAndShowRedDot();
			halfMode = false;
		}
	}

	/**
	 * Creates the guide view once and shows it on each move event while the buoy is not hidden,
	 * highlighting it while the buoy is over the hide area.
	 */
	private void showHideGuide() {
		if (!hidden.get()) {
			if (guideView == null) {
				guideView = new BuoyHideGuideView(getContext(), mWindowManager);
			}

			guideView.show();

			if (isInHideArea()) {
				guideView.setHighLight(true);
			} else {
				guideView.setHighLight(false);
			}
		}
	}

	/**
	 * 判断是否在隐藏区域
	 */
	private boolean isInHideArea() {
		Logger.d("TAG", "::isInHideArea:mParams.y = " + mParams.y + " mParams.x = " + mParams.x + " buoyHeaderWidth = " + buoyWidth);
		// Example on a 1080 x 2340 screen with buoyWidth 120: inside when y > 1560 and 300 < x <
		// 720.
		return mParams.y > hideAreaBottom && ((mParams.x < hideAreaRight) && mParams.x > (hideAreaLeft - buoyWidth / 2));
	}

	private void setVipStyle() {
		Logger.d(TAG, "将浮标设置为琥珀大玩家风格");
		labelImage.setImageResource(com.nearme.gamecenter.sdk.operation.R.drawable.gcsdk_float_label_vip);
		msgText.setBackgroundResource(com.nearme.gamecenter.sdk.operation.R.drawable.gcsdk_float_msg_vip);
		msgText.setTextColor(Color.parseColor("#826512"));
	}

	private void setNormalStyle() {
		Logger.d(TAG, "将浮标设置为正常风格");
		labelImage.setImageResource(com.nearme.gamecenter.sdk.operation.R.drawable.gcsdk_float_label);
		msgText.setBackgroundResource(com.nearme.gamecenter.sdk.operation.R.drawable.gcsdk_float_msg);
		msgText.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 气泡提醒
	 */
	@Override
	public void onGetRedPointMessage(SparseArray<List<ReddotInfo>> itemArray) {
		Logger.d(TAG, "onGetRedPointMessage::jumpToActivityAlready = " + sJumpToActivityAlready);
		SDKReddotDTO reddotDTO = RedDotManager.getInstance().getClickedRedDot();
		boolean isVip = false;
		if (reddotDTO.getVipDay() != null && reddotDTO.getVipDay().size() > 0) {
			isVip = true;
		}
		//显示brand_vip
		if (RedDotManager.getInstance().hasRedDot(8) || isVip) {
			setVipStyle();
		} else {
			setNormalStyle();
		}
		checkRedPoint();
	}

	/**
	 * 检查红点信息
	 */
	private void checkRedPoint() {
		// Only ever sets hasBubble to true; with no red dots, nothing changes.
		if (RedDotManager.getInstance().hasAnyRedDot()) {
			hasBubble.set(true);
			loadBubbleFromRedPoint();
		}
	}

	/**
	 * 根据红点检查气泡
	 */
	private void loadBubbleFromRedPoint() {
		bubbleMessage = RedDotManager.getInstance().getBubbleMsg();
		refreshBubble();
	}

	/**
	 * 显示气泡
	 */
	public void showMessage(String message) {
		// Wraps any text as a bubble and marks hasBubble so the later hide steps collapse it into
		// a red dot.
		bubbleMessage = BubbleMessageEnum.getInstance(message);
		hasBubble.set(true);
		refreshBubble();
	}

	/**
	 * 刷新气泡
	 */
	private void refreshBubble() {
		// With text, the bubble is shown and its hide animator is only created here;
		// hideBubbleAndShowRedDot starts it later. Without text, only the side red dot is
		// refreshed.
		if (bubbleMessage != null && !TextUtils.isEmpty(bubbleMessage.getMessage())) {
			//气泡显示
			Logger.d(TAG, "onGetRedPointMessage::bubbleMsg = " + bubbleMessage);
			msgText.setText(bubbleMessage.getMessage());
			int index = RedDotManager.getInstance().getCurrentBubbleType();
			msgText.setTag(index);
			msgText.setVisibility(View.VISIBLE);//气泡
			//消失
			bubbleAnimator = BuoyAnimations.getInstance().createBubbleHideAnimator(this);

			if (bubbleState == NEED_SHOW_BUBBLE_NORMAL) {
				bubbleState = NEED_SHOW_BUBBLE;
			}
			// A bubble arriving while half-hidden brings the buoy back out so the bubble is
			// visible.
			if (getMode() != MODE_NORMAL) {
				restoreFromEdge();
			}

			if (presenter != null) {
				// The presenter decides asynchronously whether a delayed hide should follow the
				// bubble.
				presenter.checkShow(new BuoyPresenter.BuoyPresenterIFCallback() {
					@Override
					public void onCheckCallback(boolean isNeedDelay) {
						handleBubbleCallback(isNeedDelay);
					}
				});
			}
		} else {
			updateRedDotVisibility();
		}
	}

	/**
	 * 处理气泡的回调
	 *
	 * @param isNeedDelay 是否延时隐藏
	 */
	private void handleBubbleCallback(boolean isNeedDelay) {
		if (isNeedDelay) {
			// Always passes BUOY_LEFT, so this hide uses the left-side path and also sets
			// sBuoyPosition to 1.
			execDelayTask(TASK_HIDE_DELAYED, hideEdgeTime, BUOY_LEFT);//延时隐藏
		}
	}

	/**
	 * 移除红点
	 */
	private void removeRedPoint() {

		Logger.d(TAG, "removeBuoyRedPoint");

		// Cancels a running bubble-hide animation before hiding the bubble views. redDotBottom is
		// not touched here.
		if (bubbleAnimator != null && bubbleAnimator.isRunning()) {
			bubbleAnimator.cancel();
		}

		redDotLeft.setVisibility(View.GONE);
		redDotRight.setVisibility(View.GONE);
		msgText.setVisibility(View.GONE);

		// Clears the flag only if it was set; later updateRedDotVisibility calls then leave the
		// side dots alone.
		hasBubble.compareAndSet(true, false);

		bubbleState = BUBBLE_SHOWED;
	}

	/**
	 * 停止所有任务和动画
	 */
	private void cancelPendingTasks() {
		// post and postDelayed go to this handler, so this single call also drops any running
		// EdgeMoveTask step and any pending layout retry.
		handler.removeCallbacksAndMessages(null);
		BuoyAnimations.getInstance().createHalfHideAnimator(this, BUOY_LEFT).cancel();
		BuoyAnimations.getInstance().createHalfHideAnimator(this, BUOY_RIGHT).cancel();
		BuoyAnimations.getInstance().createHalfHideAnimator(this, BUOY_TOP).cancel();
		// On API levels below 23 a visible bubble is hidden at once instead of waiting for its
		// animation.
		if (msgText.getVisibility() == View.VISIBLE && 23 > Build.VERSION.SDK_INT) {
			msgText.setVisibility(View.GONE);
		}
	}

	/*在浮标正常显示模式下-> 隐藏气泡显示小红点*/
	private void hideBubbleAndShowRedDot() {
		// Does nothing when no bubble or red dot is pending.
		if (!hasBubble.get()) {
			return;
		}

		Logger.d(TAG, "hideBubbleAndShowRedDot::needShowRedDot::hideBubbleAnim = " + bubbleAnimator + " needShowBubble = " + bubbleState);

		// The animated hide and red-dot scale run only the first time. Later calls hide the text
		// at once and just re-pick the red-dot side.
		if (bubbleAnimator != null && bubbleState != BUBBLE_SHOWED) { // 气泡动画
			bubbleState = BUBBLE_SHOWED;
			bubbleAnimator.start();
			//红点放大
			BuoyAnimations.getInstance().scaleRedDot(redDotRight);
		} else {
			if (msgText.getVisibility() == View.VISIBLE) {
				Logger.e(TAG, new Object[]{"小尾巴为什么置灰了？"});
				msgText.setVisibility(View.GONE);
			}

			updateRedDotVisibility();
		}
	}

	/**
	 * 移动到顶部边缘
	 */
	private void moveToTopEdge() {
		Logger.d(TAG, "moveToTopEdge");
		// Vertical move: the distance is the current y, and EdgeMoveTask subtracts each step from
		// y. At y == 0 only the top half-hide is scheduled.
		if (mParams.y != 0) {
			if (edgeMover == null) {
				edgeMover = new EdgeMoveTask(mParams.y, false, false);
			} else {
				edgeMover.reset(mParams.y, false, false);
			}
			edgeMover.start2();
			updateRedDotVisibility();
		} else {
			execDelayTask(TASK_HIDE_DELAYED, hideEdgeTime, BUOY_TOP);
		}
	}

	/**
	 * Chooses the nearer side by the buoy centre and computes the signed distance, leaving room
	 * for a hole. Example: width 2340, x 1500 on the right half with no hole gives moveDelta 840
	 * and isSnapToEdge false. A buoy already at an edge is only scheduled to half-hide.
	 */
	private void moveToXEdge() {
		Logger.d(TAG, "moveToXEdge");
		if (!isOnScreenEdge()) {
			Logger.d(TAG, "moveToXEdge::!onScreenEdge()");
			int moveDelta;
			boolean isSnapToEdge; // 是否要吸边
			boolean isAtCenterHoleY = isAtCenterHoleY();// 挖孔中点
			if (isOnRightHalf()) {
				if (isAtCenterHoleY && isReverseLandscape()) {//挖孔 且反向横屏 且 中点位置
					moveDelta = screenWidth - mParams.x - EDGE_MARGIN_PX;
					isSnapToEdge = true;
				} else if (getYInHoleArea() > 0 && isReverseLandscape()) {
					moveDelta = screenWidth - mParams.x - DensityUtil.getNotchHeight();
					isSnapToEdge = true;
				} else {
					moveDelta = screenWidth - mParams.x;
					isSnapToEdge = false;
				}
				// BUOY_POS_BOTTOM (2) equals BUOY_RIGHT and BUOY_POS_TOP (1) equals BUOY_LEFT,
				// which is how EdgeMoveTask tells the target side.
				setBuoyPosition(BUOY_POS_BOTTOM);
			} else {
				if (isAtCenterHoleY && !isReverseLandscape()) {
					moveDelta = -mParams.x + EDGE_MARGIN_PX;
					isSnapToEdge = true;
				} else if (getYInHoleArea() > 0 && !isReverseLandscape()) {
					moveDelta = -mParams.x + DensityUtil.getNotchHeight();
					isSnapToEdge = true;
				} else {
					moveDelta = -mParams.x;
					isSnapToEdge = false;
				}

				setBuoyPosition(BUOY_POS_TOP);
			}
			Logger.d(TAG, "moveToEdge:x=" + mParams.x + "moveDelta=" + moveDelta);
			if (edgeMover == null) {
				edgeMover = new EdgeMoveTask(moveDelta, true, isSnapToEdge);
			} else {
				edgeMover.reset(moveDelta, true, isSnapToEdge);
			}
			edgeMover.start2();
		} else {
			execDelayTask(TASK_HIDE_DELAYED, hideEdgeTime, getEdgeDirection());
		}
	}

	/**
	 * 判断是否在吸边
	 */
	private boolean isOnScreenEdge() {


		// Compares x exactly with the resting positions for three cases: centre-hole band, hole
		// from the cutout rect, or no hole. Either side can count depending on rotation.
		boolean inAtCenterHoleY = isAtCenterHoleY();

		if (inAtCenterHoleY) {//挖孔 && 中点位置，只比较x
			if (isReverseLandscape()) {
				return mParams.x == 0 || screenWidth - buoyWidth - EDGE_MARGIN_PX == mParams.x;
			} else {
				return EDGE_MARGIN_PX == mParams.x || screenWidth - buoyWidth == mParams.x;
			}
		} else {
			//非中点位置
			if (getYInHoleArea() > 0) {
				if (isReverseLandscape()) {
					return mParams.x == 0 || screenWidth - buoyWidth - DensityUtil.getNotchHeight() == mParams.x;
				} else {
					return DensityUtil.getNotchHeight() == mParams.x || screenWidth - buoyWidth == mParams.x;
				}
			} else {
				return mParams.x == 0 || screenWidth - buoyWidth == mParams.x;
			}
		}
	}

	private int getEdgeDirection() {
		// && binds tighter than ||: left when x == 0, or when in the centre-hole band with x ==
		// 80, or when x equals the notch height. Anything else counts as right.
		boolean direction = mParams.x == 0 || isAtCenterHoleY()
				&& mParams.x == EDGE_MARGIN_PX
				|| mParams.x == DensityUtil.getNotchHeight();
		return direction ? BUOY_LEFT : BUOY_RIGHT;
	}

	/**
	 * @return true ~ Y轴中点
	 */
	private boolean isAtCenterHoleY() {
		// True only in landscape with hole support enabled and no platform cutout rect. Example
		// for height 1080: center = (1080 - 180) / 2 = 450, so a 120 px buoy at y 460 (bottom 580,
		// at most 630) matches.
		if (!SdkConfig.supportHoleScreen || !(screenHeight < screenWidth)) {
			return false;
		}

		if (DensityUtil.getCutoutRect() != null) {
			return false;
		}

		float y = mParams.y;
		float y2 = mParams.y + buoyWidth;
		float center = (screenHeight - HOLE_CENTER_HEIGHT_PX) / 2;
		return y >= center && y2 <= center + HOLE_CENTER_HEIGHT_PX;
	}

	private int getHoleSection() {
		// Example for height 1080: tabMin 378, minEdge 450, maxEdge 630, tabMax 702. A buoy
		// spanning 350..470 crosses 378 and gets 1. The strict comparisons give 0 when an edge
		// sits exactly on a boundary.
		if (SdkConfig.supportHoleScreen && screenHeight < screenWidth && DensityUtil.getCutoutRect() == null) {
			float y = mParams.y, y2 = mParams.y + buoyWidth;
			int tabMax = (screenHeight - HOLE_HEIGHT_PX) / 2 + HOLE_HEIGHT_PX;
			int tabMin = (screenHeight - HOLE_HEIGHT_PX) / 2;
			int minEdge = (screenHeight - HOLE_HEIGHT_PX) / 2 + BUOY_HOLE_EDGE_PX;
			int maxEdge = tabMax - BUOY_HOLE_EDGE_PX;
			if ((tabMin < y2 && tabMin > y) || (minEdge < y2 && minEdge > y)) {
				return 1;
			} else if ((maxEdge < y2 && maxEdge > y) || (tabMax < y2 && tabMax > y)) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * 浮标与挖孔区域的相对位置：0 不相交，1 移到挖孔上方，2 移到挖孔下方，3 挖孔在浮标范围内
	 */
	private int getYInHoleArea() {
		int holeState = 0;

		if (SdkConfig.supportHoleScreen) {
			float y = mParams.y;
			float y2 = mParams.y + buoyWidth;
			Rect rect = DensityUtil.getCutoutRect();
			if (rect != null) {
				if (rect.left > 0) {
					if (rect.right > rect.left && rect.right < screenHeight) {
						int ros = mWindowManager.getDefaultDisplay().getRotation();
						// 根据屏幕方向换算挖孔位置
						switch (ros) {
							case 0:
								holeTop = rect.top;
								holeBottom = rect.bottom;
								break;
							case 1:
								holeTop = screenHeight - rect.right;
								holeBottom = screenHeight - rect.left;
								break;
							case 2:
								holeTop = screenHeight - rect.bottom;
								holeBottom = screenHeight - rect.top;
								break;
							case 3:
								holeTop = rect.left;
								holeBottom = rect.right;
								break;
							default:
								break;
						}
						if (holeTop > y && holeBottom < y2) {
							holeState = 3;
						} else if (y2 > holeTop && y2 < holeBottom || isReverseLandscape() && y < 0) {
							if (holeTop >= buoyWidth) {
								holeState = 1;
							} else {
								holeState = 2;
							}
						} else if (y > holeTop && y < holeBottom || !isReverseLandscape() && y2 > screenHeight) {
							if (screenHeight - holeBottom > buoyWidth) {
								holeState = 2;
							} else {
								holeState = 1;
							}
						}
					}
				}
			}
		}
		Logger.d(TAG, "yInHoleArea = " + holeState);
		return holeState;
	}

	private boolean isReverseLandscape() {
		if (mWindowManager != null) {
			Display display = mWindowManager.getDefaultDisplay();
			if (display != null) {
				// Rotation 3 is Surface.ROTATION_270.
				return display.getRotation() == 3;
			}
		}
		return false;
	}

	/**
	 * 发布任务
	 *
	 * @param taskId 任务Id
	 * @param delay  延时
	 */
	private void postTask(int taskId, long delay) {
		// Always uses the BUOY_LEFT direction, which also sets sBuoyPosition to 1 until
		// moveToXEdge or a later task changes it.
		execDelayTask(taskId, delay, BUOY_LEFT);
	}

	/**
	 * 执行任务
	 *
	 * @param taskId 任务Id
	 * @param delay  延时
	 * @param pos    方向
	 */
	private void execDelayTask(final int taskId, final long delay, final int pos) {
		Logger.d(TAG, "execDelayTask ---- id = " + taskId);
		setBuoyPosition(pos);
		final int position = pos;
		// Example: TASK_HIDE_DELAYED (3) with BUOY_RIGHT (2) gives id 32. Posting the same id
		// again while it is pending reuses the cached Runnable but adds another handler entry and
		// another activeTasks entry.
		final int id = taskId * 10 + position;
		Runnable r = delayedTasks.get(id);
		if (r == null) {
			r = new Runnable() {
				@Override
				public void run() {
					//任务
					switch (taskId) {
						case TASK_BUBBLE_DISMISS:
							hideBubbleAndShowRedDot();
							break;

						case TASK_MOVE_EDGE:
							// Goes to the top when y is no larger than the distance to either
							// side. Example: width 1080, x 400, y 300 gives 400 >= 300 and 680 >=
							// 300, so top.
							if (mParams.x >= mParams.y && DensityUtil.getScreenWidth(getContext()) - mParams.x >= mParams.y) {
								moveToTopEdge();
							} else {
								moveToXEdge();
							}
							break;

						case TASK_HIDE_DELAYED:
							try {
								// Read before hideBubbleAndShowRedDot runs, so a bubble with an
								// animator waits 520 ms before the half-hide and any other case
								// half-hides at once.
								int bubbleDelayTime = getDelayHideTime();
								hideBubbleAndShowRedDot();
								postDelayed(new Runnable() {
									@Override
									public void run() {
										Logger.d(TAG, "buoy_pos = " + position);
										// Only the left side marks the bubble read and clears
										// bubbleMessage; the top side moves the red dot to the
										// bottom while hasBubble is set.
										if (position == BUOY_LEFT) {
											if (bubbleMessage != null) {
												RedDotManager.getInstance().scheduleBubbleRead(bubbleMessage);
												bubbleMessage = null;
											}
											BuoyAnimations.getInstance().createHalfHideAnimator(BuoyHeader.this, position).start();
											setMode(MODE_LEFT_HALF);
										} else if (position == BUOY_RIGHT) {
											BuoyAnimations.getInstance().createHalfHideAnimator(BuoyHeader.this, position).start();
											setMode(MODE_RIGHT_HALF);
										} else if (position == BUOY_TOP) {
											BuoyAnimations.getInstance().createHalfHideAnimator(BuoyHeader.this, position).start();
											if (hasBubble.get()) {
												redDotRight.setVisibility(View.GONE);
												redDotBottom.setVisibility(View.VISIBLE);
											}
											setMode(MODE_TOP_HALF);
										}
									}
								}, bubbleDelayTime);

							} catch (RuntimeException e) {
								StatHelper.statThrowable(getContext(), e);
							}

							// Brings the delay back to its default after every hide, including one
							// that threw.
							setHideEdgeTime(3000);
							break;
					}

					// Untracks itself after running so removeAllCallbacks2 doesn't re-cancel it.
					activeTasks.remove(this);
				}

			};
			delayedTasks.put(id, r);
		}

		activeTasks.add(r);
		postDelayed(r, delay);
	}

	/**
	 * @return 延时隐藏时间
	 */
	private int getDelayHideTime() {
		return hasBubble.get() && bubbleAnimator != null ? 520 : 0;
	}

	@Override
	public boolean post(Runnable r) {
		return postDelayed(r, 0);
	}

	@Override
	public boolean postDelayed(Runnable r, long delay) {
		return handler.postDelayed(r, delay);
	}

	/**
	 * 移动到缺口边缘（1 在上边，2 在下边）
	 *
	 * @param boolBottom 移到上边还是下边
	 * @param holeHeight 挖孔屏的高度
	 */
	private void alignToHole(int boolBottom, int holeHeight) {
		// 1 puts the buoy just above the centred hole and 2 just below it. Example: height 1080,
		// hole 324, buoyWidth 120 gives y 258 for 1 and 702 for 2.
		if (boolBottom == 1) {
			mParams.y = (screenHeight - holeHeight) / 2 - buoyWidth;
		} else if (boolBottom == 2) {
			mParams.y = (screenHeight - holeHeight) / 2 + holeHeight;
		}
	}

	/**
	 * 更新红点的显示
	 */
	private void updateRedDotVisibility() {
		// Shows the right dot for positions 0 and 1 (buoy on the left) and the left dot otherwise,
		// but only while hasBubble is set. The view is invalidated in every case.
		if (hasBubble.get()) {
			if (sBuoyPosition == BUOY_POS_NORMAL || sBuoyPosition == BUOY_POS_TOP) {
				redDotLeft.setVisibility(View.GONE);
				redDotRight.setVisibility(View.VISIBLE);
			} else {
				redDotLeft.setVisibility(View.VISIBLE);
				redDotRight.setVisibility(View.GONE);
			}

		}
		invalidate();
	}

	/**
	 * 更新windowLayout 位置
	 */
	private void updateWindowLayout() {
		// An IllegalArgumentException is only logged. A wrong-thread error is retried on the
		// handler, and any other RuntimeException is dropped.
		try {
			mWindowManager.updateViewLayout(BuoyHeader.this, mParams);
		} catch (IllegalArgumentException e1) {
			Logger.d(TAG, e1.getMessage());
		} catch (RuntimeException e1) { // 非创建线程更新时，切回主线程再更新
			if ("Only the original thread that created a view hierarchy can touch its views.".equals(e1.getMessage())) {
				post(new Runnable() {
					@Override
					public void run() {
						updateWindowLayoutOnUiThread();
					}
				});
			}
		}

	}

	private void updateWindowLayoutOnUiThread() {
		try {
			mWindowManager.updateViewLayout(BuoyHeader.this, mParams);
		} catch (RuntimeException e1) {
			StatHelper.statThrowable(getContext(), e1);
		}

	}

	/**
	 * 是否位于屏幕右侧
	 */
	private boolean isOnRightHalf() {
		// Compares the buoy centre with the screen centre. Example: centerX 540, x 500, content
		// width 120 gives 560 > 540, so right.
		return centerX < mParams.x + getContentWidth() / 2;
	}

	/**
	 * 显示全部悬浮按钮
	 */
	@Override
	public void show() {
		// A background app gets hide instead. Otherwise the presenter decides asynchronously
		// whether onShowReady shows the buoy.
		if (!SdkUtil2.isAppInForeground(getContext())) {
			hide();
			return;
		}
		hidden.set(false);
		presenter.checkShow(new BuoyPresenter.BuoyPresenterIFCallback() {
			@Override
			public void onCheckCallback(boolean showBuoy) {
				onShowReady(showBuoy);
			}
		});
	}

	private void onShowReady(boolean showBuoy) {
		if (showBuoy) {
			showBuoyView2();
		}
	}

	/**
	 * 真正显示浮标
	 */
	private void showBuoyView2() {
		Logger.d("BuoyHeader", "showBuoyView()");
		super.show();
		// A buoy away from x 0 is marked left-half so that restoreFromEdge plays its restore
		// animation. Mode is forced to normal afterwards, and a snap to an edge is always posted.
		if (mParams.x == 0) {
			BuoyAnimations.getInstance().createShowAnimator(this, -1).start();
		} else {
			setMode(MODE_LEFT_HALF);
			restoreFromEdge();
		}
		setOpenActivity(false);
		Logger.d(TAG, "show::openActivity = " + openActivity);
		setMode(MODE_NORMAL);
		if (isShow && 1.0f != getAlpha()) {
			setAlpha(ALPHA_1F);
		}
		postTask(TASK_MOVE_EDGE, 0);
	}

	@Override
	public void hide() {
		// Marks the buoy hidden and cancels tracked runnables and root animations before the base
		// class removes it, then records a statistic.
		hidden.set(true);
		Logger.d("BuoyHeader", "hideBuoyView()");
		removeAllCallbacks2();
		rootLayout.clearAnimation();

		if (guideView != null) {
			guideView.hide();
		}
		super.hide();
		StatHelper.statSimple(getContext(), "100159", "5910", "", false);
	}

	private void hideIfInHideArea() {
		// The guide is always dismissed on release. Dropping inside the hide area hides the buoy
		// and tells the service layer. hidden is then cleared so the next drag can show the guide
		// again.
		if (guideView != null) {
			guideView.hide();
		}

		if (isInHideArea()) {
			hide();
			ServiceInterface interactiveLabelService = ServiceLocator.getService(ServiceInterface.class);
			if (interactiveLabelService != null) {
				interactiveLabelService.hideBuoy();
			}
		}
		hidden.set(false);
	}

	@Override
	public boolean removeCallbacks(Runnable r) {
		// Only the private handler is cleared, and the result is always true.
		Logger.d(TAG, "removeCallbacks");
		handler.removeCallbacks(r);
		return true;
	}

	/**
	 * 移除所有动画和状态
	 */
	private void removeAllCallbacks2() {
		// Cancels each tracked runnable and empties the list so the cancelled entries don't pile
		// up.
		Logger.d(TAG, "removeAllCallbacks() ---- activeTasks.size() = " + activeTasks.size());
		for (Runnable r : activeTasks) {
			removeCallbacks(r);
		}

		activeTasks.clear();
	}

	@Override
	public float getAlpha() {
		// Alpha lives on rootLayout, where the fades act. The view itself is used only while
		// rootLayout is still null.
		if (rootLayout != null) {
			return rootLayout.getAlpha();
		} else {
			return super.getAlpha();
		}
	}

	/**
	 * 设置透明度 -> 控件浮标
	 */
	@Override
	public void setAlpha(final float alpha) {
		// A wrong-thread failure is retried on the handler, with failures reported to statistics.
		// Any other exception is printed and not rethrown.
		try {
			setAlpha_(alpha);
		} catch (RuntimeException e) { // 过滤异常，不影响后续用户操作
			if ("Only the original thread that created a view hierarchy can touch its views.".equals(e.getMessage())) {
				post(new Runnable() {
					@Override
					public void run() {
						try {
							setAlpha_(alpha);
						} catch (RuntimeException e) {
							StatHelper.statThrowable(getContext(), e);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAlpha_(float alpha) {
		if (rootLayout != null) {
			rootLayout.setAlpha(alpha);
		} else {
			super.setAlpha(alpha);
		}
	}

	public int getXPos() {
		return mParams.x;
	}

	public int getYPos() {
		return mParams.y;
	}

	/**
	 * 获取模式
	 */
	private int getMode() {
		return mode;
	}

	/**
	 * 设置模式
	 *
	 * @param mode 模式
	 */
	private void setMode(int mode) {
		Logger.d(TAG, "setMode = " + mode);
		this.mode = mode;
	}

	private void clearRedPointAndUpdate() {
		removeRedPoint();
		updateWindowLayout();
	}

	/**
	 * 浮标位置移动Task
	 */
	class EdgeMoveTask implements Runnable {
		private int remainingDistance;// 剩余移动距离
		private boolean horizontal; // 左右还是上下
		private boolean snapToEdge; // 是否吸边
		private int stepDistance;//每次移动距离

		public EdgeMoveTask(int distance, boolean horizontal, boolean snapToEdge) {
			reset(distance, horizontal, snapToEdge);
		}

		public void reset(int distance, boolean horizontal2, boolean snapToEdge) {
			remainingDistance = distance;
			horizontal = horizontal2;
			this.snapToEdge = snapToEdge;
			// A distance of 0 keeps the previous step, and start2 then posts nothing.
			if (distance < 0) {
				stepDistance = touchSlop * -20;
			} else if (distance > 0) {
				stepDistance = touchSlop * 20;
			}
		}

		/**
		 * 开始
		 */
		public void start2() {
			if (remainingDistance != 0) {
				post(this);
			}
		}

		@Override
		public void run() {
			// Stops the slide as soon as the buoy is no longer shown.
			if (!isShow) {
				return;
			}
			if (horizontal) {
				mParams.x += stepDistance;
			} else {
				// Vertical moves go up: the distance equals the starting y.
				mParams.y -= stepDistance;
			}

			updateWindowLayout();
			remainingDistance -= stepDistance;
			// Keeps stepping while more than one step remains. Example: distance 840 with step 80
			// leaves 40 after ten steps, so the eleventh run finishes.
			if (Math.abs(stepDistance) < Math.abs(remainingDistance)) {
				postDelayed(this, 10);
			} else if (horizontal) { // 左右移动完成
				// y is aligned around the hole before x is fixed, because the x result depends on
				// tabBorder and the centre-band check.
				int holeSection = getHoleSection();
				int tabBorder = getYInHoleArea();
				if (holeSection > 0) {
					alignToHole(holeSection, HOLE_HEIGHT_PX);
				} else if (DensityUtil.getCutoutRect() != null) {
					if (tabBorder == 1) {
						mParams.y = holeTop - buoyWidth;
					} else if (tabBorder == 2) {
						mParams.y = holeBottom;
					}
				}
				// True when moveToXEdge chose the left side, since BUOY_POS_TOP equals BUOY_LEFT.
				if (sBuoyPosition == BuoyHeader.BUOY_LEFT) {
					if (snapToEdge) {
						if (tabBorder == 3 && screenHeight < screenWidth) {
							mParams.x = DensityUtil.getNotchHeight();// 左边
						} else if (isAtCenterHoleY()) {
							mParams.x = EDGE_MARGIN_PX;
						} else {
							mParams.x = 0;
						}
					} else {
						mParams.x = 0;
					}
					// The pivot goes on the inner edge of the icon: its right side when docked
					// left, its left side when docked right.
					rootLayout.setPivotX(buoyWidth);
				} else {
					if (snapToEdge) {
						if (tabBorder == 3 && screenHeight < screenWidth) {
							mParams.x = screenWidth - (DensityUtil.getNotchHeight() > buoyWidth ? DensityUtil.getNotchHeight() : buoyWidth);
						} else if (isAtCenterHoleY()) {
							mParams.x = screenWidth - (EDGE_MARGIN_PX > buoyWidth ? EDGE_MARGIN_PX : buoyWidth);
						} else {
							mParams.x = screenWidth;
						}
					} else {
						mParams.x = screenWidth;
					}
					// Pulls the buoy back by its own width plus 9 dp. Example: screenWidth 2340,
					// width 150 and 9 dp at 27 px gives x 2163.
					mParams.x -= getWidth() + DensityUtil.dip2px(getContext(), 9.0F);
					rootLayout.setPivotX(0);
				}

				updateRedDotVisibility();

				updateWindowLayout();

				// The snap animation starts, and the half-hide direction comes from the final x.
				BuoyAnimations.getInstance().createSnapEdgeAnimator(BuoyHeader.this).start();
				int edgeDirection = getEdgeDirection();
				execDelayTask(TASK_HIDE_DELAYED, hideEdgeTime, edgeDirection);
			} else { // 移动到顶部完成
				// Vertical moves always finish exactly at y 0 and schedule the top half-hide.
				mParams.y = 0;

				updateRedDotVisibility();

				updateWindowLayout();

				execDelayTask(TASK_HIDE_DELAYED, hideEdgeTime, BUOY_TOP);
			}

		}
	}
}
