/*
 * Keeps a static, priority-sorted queue of welfare-center popups and shows them on a
 * CombineDialogListActivity, one at a time or merged into a single combined dialog. Items come in
 * through showAllPopups or enqueuePopups, which cap sign-in and picture popups by per-day counts
 * kept in PreferenceUtil, or through the instance add methods. showQueuedDialog peeks the head,
 * and showDialogItem decides whether to show it alone or, once the queue is long enough, drain the
 * queue into one combined dialog. Each per-kind show method checks its data. When it skips an
 * item, or its image step fails, it calls showNextDialog, which removes the head and repeats. The
 * queue, the first-dialog flag and the retry handler are static, so every caller shares them.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.base.collection.SortedQueue;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.utils.DateUtil;
import com.nearme.gamecenter.sdk.framework.utils.ImagePreloader;
import com.nearme.gamecenter.sdk.framework.utils.ListUtils;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.home.dialog.CombineDialogListActivity;
import com.nearme.gamecenter.sdk.operation.home.dialog.request.MonthRebateDeleteRequest;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment.ChargeRebateFragment;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment.VipChargeRebateFragment;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment.VouStoreFragment_v2;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.LimitWelfareView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.MonthRebatePopupView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.PicPopupView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.TextPopupView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.VipBirthdayPopupView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.VipLevelUpPopupView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.DialogItem;
import com.nearme.gamecenter.sdk.operation.welfare.sign.SignWelfarePopupView;
import com.nearme.network.internal.NetWorkError;
import com.nostra13.universalimageloader.core.assist_.FailReason;
import com.nostra13.universalimageloader.core.d.a_2;
import com.nostra13.universalimageloader.core_.o_d;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 弹窗队列管理：按优先级排队，单个或合并显示各类弹窗
 */
public class DialogQueueManager {
    private static final String TAG = "DialogQueueManager";
    private static final String HIGH_PRIORITY_TAG = "HighPriorityPopup";

    /**
     * Used as a kind rather than a priority value. getPriority falls back to it for unknown popup
     * types, giving 200. An item of kind 20 matches no case in showIndividualDialog, so when shown
     * on its own it lands in the default branch and is skipped.
     */
    public static final int PRIORITY_DEFAULT = 20;
    /**
     * Doubles as the item type of sign-in popups. addSignInPopup creates items with it, and
     * showIndividualDialog, isSignInPopupItem and getDialogName match on it. Its value equals
     * TYPE_NOTICE_PIC, but that constant is compared against server popup types, not item types.
     */
    public static final int PRIORITY_SIGN_IN = 16;

    public static int SHOW_MODE_SINGLE = 1;
    public static int SHOW_MODE_COMBINE = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    
    /**
     * 上次弹异形图的时间
     */
    public static final String KEY_SHOW_PIC_POPUP_TIME = "SHOW_PIC_POPUP_TIME";
    /**
     * 上次弹签到送的时间
     */
    public static final String KEY_SHOW_SIGN_POPUP_TIME = "SHOW_SIGN_POPUP_TIME";
    /**
     * 今天已经弹了几次异形图
     */
    public static final String KEY_TODAY_SHOW_PIC_POPUP_TIMES = "TODAY_SHOW_PIC_POPUP_TIMES";
    /**
     * 曾经弹过的异形图id(key为前缀加ID,value为boolean值，true代表弹过了)
     */
    public static final String KEY_SHOWED_PIC_POPUP_ID = "SHOWED_PIC_POPUP_ID";
    /**
     * 今天已经弹过几次签到送
     */
    public static final String KEY_TODAY_SHOW_SIGN_POPUP_TIMES = "TODAY_SHOW_SIGN_POPUP_TIMES";

    /**
     * Suffixes appended to the KEY_NO_MORE_SHOW_* prefixes in isNoMoreShow, one per dialog family
     * that checks the user's opt-out before showing.
     */
    public static final String DIALOG_KEY_REBATE = "REBATE";
    public static final String DIALOG_KEY_VOUSTORE = "VOUSTORE";
    public static final String DIALOG_KEY_SIGN_WELFARE = "SIGN_WELFARE";

    // 不再显示标记：id与记录的id相同，且在不再显示日期当天或本活动设置了不再显示时，不显示
    public static final String KEY_NO_MORE_SHOW_DATE = "NO_MORE_SHOW_DATE";
    public static final String KEY_NO_MORE_SHOW_ID = "NO_MORE_SHOW_ID";
    public static final String KEY_NO_MORE_SHOW_THIS_ACTIVITY = "NO_MORE_SHOW_THIS_ACTIVITY";

    /**
     * Unused by the logic here.
     */
    public static final int POPUP_STYLE_ONE = 1;
    public static final int POPUP_STYLE_TWO = 2;

    public static final int TYPE_GROUP_ONE = 1;
    public static final int TYPE_GROUP_TWO = 2;

    public static final int CATEGORY_ONE = 1;
    public static final int CATEGORY_TWO = 2;
    public static final int CATEGORY_THREE = 3;

    //对应后台接口的弹窗类型
    public static final int TYPE_LIMIT_WELFARE = 11;
    public static final int TYPE_COMEBACK = 12;
    public static final int TYPE_OTHER_POPUP = 13;
    public static final int TYPE_NOTICE_TEXT = 14;
    public static final int TYPE_VIP_STAR = 15;
    public static final int TYPE_NOTICE_PIC = 16;

    /**
     * Item kinds stored as DialogItem types. When such an item is at the head of the queue with a
     * kind below KIND_LIMIT_WELFARE, showDialogItem shows it on its own rather than trying to
     * merge it.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;

    public static final int KIND_SIX = 6;

    public static final int KIND_BIRTHDAY = 7;// 生日
    public static final int KIND_LEVEL_UP = 8;// 升级
    public static final int KIND_MONTH_REBATE = 9;// 月返利
    public static final int KIND_LIMIT_WELFARE = 10;
    public static final int KIND_TEXT_NOTICE = 11;
    public static final int KIND_VIP_STAR = 12;
    public static final int KIND_PIC_NOTICE = 13;
    public static final int KIND_CONSUME_REBATE = 14;
    public static final int KIND_VOUCHER_BUY = 15;

    /**
     * Set true by each show path once its data passes validation. It lowers the merge threshold in
     * showDialogWithCheck and stops limit-welfare heads from being forced to show alone. Nothing
     * in this class sets it back to false.
     */
    private static boolean sHasShownFirstDialog = false;

    public static boolean sDialogShowing = false;
    /**
     * Created lazily on the main looper by the two retrying show methods, so their delayed
     * re-entries, and any fragment show they reach, run on the main thread.
     */
    private static Handler sHandler;

    /**
     * Shared by all static and instance entry points. While an item is being shown it stays at the
     * head, because showQueuedDialog peeks rather than polls. It is removed later by
     * showNextDialog or by a full drain in getNextDialogList.
     */
    private static SortedQueue<DialogItem> sDialogQueue;

    /**
     * 根据弹窗优先级对弹窗进行排序
     */
    private static Comparator<DialogItem> sPriorityComparator = new Comparator<DialogItem>() {
        @Override
        public int compare(DialogItem Dto1, DialogItem Dto2) {
            return compareItems(Dto1, Dto2);
        }

        public int compareItems(DialogItem Dto1, DialogItem Dto2) {
            if (Dto1.getPriority() == Dto2.getPriority()) {
                return 0;
            }

            // Smaller getPriority() values sort first: an item with priority 70 (birthday) comes
            // out before one with 130. Equal priorities compare as 0, so their relative order is
            // left to SortedQueue.
            return Dto1.getPriority() < Dto2.getPriority() ? -1 : 1;
        }
    };

    /**
     * This class itself calls only onQueueFinished, when the queue runs out or a combined dialog
     * is suppressed for today. The listener is also handed to each dialog fragment as its dismiss
     * callback.
     */
    public interface DialogListener {
        void onDialogDismissed();
        void onQueueFinished();
    }

    public static synchronized void setDialogShowing(boolean isShow) {
        sDialogShowing = isShow;
    }

    /**
     * 显示独立的会话框
     */
    public static void showIndividualDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        // Dispatch is on the item type. A type with no case shows nothing and moves on to the next
        // item.
        Logger.d("showIndividualDialog:" + getDialogName(model.getType()));
        switch (model.getType()) {
            case DialogQueueManager.KIND_BIRTHDAY:
                showBirthdayDialog(model, activity, listener);
                break;
            case DialogQueueManager.KIND_LEVEL_UP:
                showLevelUpDialog(model, activity, listener);
                break;
            case DialogQueueManager.KIND_MONTH_REBATE:
                showMonthRebateDialog(model, activity, listener);
                break;
            case DialogQueueManager.KIND_LIMIT_WELFARE:
                // Both retrying popups start with a retry count of 0 and re-enter themselves
                // through sHandler until a bitmap is available or the count runs out.
                showLimitWelfareDialog(model, activity, listener, 0);
                break;
            case DialogQueueManager.KIND_TEXT_NOTICE:
                showTextDialog(model, activity, listener);
                break;
            case DialogQueueManager.KIND_VIP_STAR:
            // VIP-star and picture-notice items share the picture dialog. They are also the two
            // kinds that isPicPopupItem recognises and that enqueuePopups limits to one per batch.
            case DialogQueueManager.KIND_PIC_NOTICE:
                showPicDialog(model, activity, listener, 0);
                break;
            case DialogQueueManager.KIND_CONSUME_REBATE:
                showRebateDialog(model, activity, listener);
                break;
            case KIND_VOUCHER_BUY:
                showVoucherDialog(model, activity, listener);
                break;
            // Sign-in items carry PRIORITY_SIGN_IN as their type, which is why that constant sits
            // among the kinds here.
            case DialogQueueManager.PRIORITY_SIGN_IN:
                showSignInDialog(model, activity, listener);
                break;
            default:
                showNextDialog(activity, listener);
                break;
        }
    }

    /**
     * Skips to the next item when the data is missing, has no units, or the user opted out of this
     * activity. Otherwise it shows the sign-in view and counts the show toward the daily limit
     * that canShowSignPopupToday reads.
     */
    private static void showSignInDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        SigninIndexDto dto = (SigninIndexDto)model.getData();
        if (dto == null || ListUtils.isEmpty(dto.getUnitList())||isNoMoreShow(DIALOG_KEY_SIGN_WELFARE, "" + dto.getActivityId())) {
            showNextDialog(activity, listener);
            return;
        }
        // Set as soon as the data passes, before the activity check below. Later items in this run
        // therefore face the lower merge threshold in showDialogWithCheck.
        sHasShownFirstDialog = true;

        BuilderMap builderMap = new BuilderMap();
        builderMap.put_("content_id", "" + dto.getActivityId());
        builderMap.put_(BuilderMap.LOGIN_WELFARE_CONTENT_TYPE);
        SignWelfarePopupView signWelfarePopupView = new SignWelfarePopupView(activity);
        signWelfarePopupView.setData(dto);
        // The daily count moves only when the fragment is really shown. If the activity is gone,
        // nothing is shown and this method makes no listener call.
        if (activity != null && !activity.isFinishing() && activity.isActive()) {
            recordSignPopupShown();
            SinglePopupDialogFragment
                    .newInstanceWithStyle(0x06)
                    .setStatsMap(builderMap).setDismissCallback(listener).setPopupView(signWelfarePopupView)
                    .show(activity.getFragmentManager(), "signinindex_dialog" + model.getPriority());
        }
    }

    private static void showVoucherDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        VoucherShopDTO voucherShopDTO = (VoucherShopDTO) model.getData();
        // Both lists are compared with null, so an empty voucher list still shows the dialog. The
        // item is skipped only when both lists are null or the voucher activity is marked
        // no-more-show.
        if ((voucherShopDTO.getVoucherList()==null && voucherShopDTO.getSpecialVoucherList()==null) || isNoMoreShow(DIALOG_KEY_VOUSTORE, voucherShopDTO.getActivityId())) {
            showNextDialog(activity, listener);
            return;
        }
        sHasShownFirstDialog = true;
        BuilderMap builderMap = new BuilderMap();
        builderMap.put_("content_id", "" + voucherShopDTO.getActivityId());
        builderMap.put_(BuilderMap.VOUCHER_CONTENT_TYPE);
        // The title style 6 and the tab name are passed to VouStoreFragment_v2.newInstance
        // together with the DTO and the statistics map.
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 6);
        bundle.putString("BUNDLE_KEY_DIALOG_TITTLE", voucherShopDTO.getTabName());
        if (activity != null && !activity.isFinishing() && activity.isActive()) {
            VouStoreFragment_v2.newInstance(bundle, voucherShopDTO, builderMap)
                    .setVoucherShop(voucherShopDTO)
                    .setContext(activity)
                    .setDisplayMode(1)
                    .setDismissListener(listener)
                    .show(activity.getFragmentManager(),
                            "voustore_dialog" + model.getPriority());
        }
    }

    private static void showRebateDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        RebateResp rebateResp = (RebateResp) model.getData();
        // Rebate popups are filtered by the opt-out only at show time. addRebatePopup queues them
        // without this check.
        if (isNoMoreShow(DIALOG_KEY_REBATE, "" + rebateResp.getActId())) {
            showNextDialog(activity, listener);
            return;
        }
        sHasShownFirstDialog = true;
        BuilderMap builderMap = new BuilderMap();
        builderMap.put_("content_id", "" + rebateResp.getActId());
        builderMap.put_(BuilderMap.SHOPPING_REBATE_CONTENT_TYPE);
        if (activity != null && !activity.isFinishing() && activity.isActive()) {
            // A vipStatus of 1 selects the VIP rebate fragment. Every other value gets
            // ChargeRebateFragment. Both receive the same statistics map and fragment tag.
            if(rebateResp.getVipStatus()==1) {
                VipChargeRebateFragment.newInstance(activity, rebateResp, builderMap).setDialogListener(listener).show(activity.getFragmentManager(), "rebate_dialog" + model.getPriority());
            } else {
                ChargeRebateFragment.newInstance(activity, rebateResp, builderMap).setDismissListener(listener).show(activity.getFragmentManager(), "rebate_dialog" + model.getPriority());
            }
        }
    }

    private static void showTextDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        PopupDto popupDto = (PopupDto) model.getData();
        // A text notice needs both a title and a content. Missing either one skips the item
        // without setting sHasShownFirstDialog.
        if (TextUtils.isEmpty(popupDto.getTitle()) || TextUtils.isEmpty(popupDto.getContent())) {
            showNextDialog(activity, listener);
            return;
        }
        sHasShownFirstDialog = true;
        BuilderMap builderMap = new BuilderMap();
        builderMap.put_("content_id", popupDto.getConfigId());
        builderMap.put_(DialogQueueManager.getContentType(popupDto.getPopupType()));
        TextPopupView mTextPopupView = new TextPopupView(activity);
        mTextPopupView.setData(popupDto);
        if (activity != null && !activity.isFinishing() && activity.isActive()) {
            SinglePopupDialogFragment
                    .newInstanceWithStyle(0x06)
                    .setStatsMap(builderMap).setDismissCallback(listener).setPopupView(mTextPopupView).show(activity.getFragmentManager(), "text_dialog" + model.getPriority());
        }
    }

    /**
     * 显示下一个弹窗类型
     */
    private static void showNextDialog(CombineDialogListActivity activity, DialogListener listener) {
        // Removes the current head, which showQueuedDialog only peeked, then shows the new head.
        // Example: queue of kinds 7, 9, 14 with 7 skipped leaves 9 at the head and shows it. An
        // empty or never-created queue ends the run instead.
        if (sDialogQueue != null && sDialogQueue.hasNext()) {
            sDialogQueue.poll();
            showQueuedDialog(activity, listener);
        } else {
            listener.onQueueFinished();
        }
    }

    /**
     * 显示生日弹窗
     */
    private static void showBirthdayDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        final PopupDto popupDto = (PopupDto) model.getData();
        Logger.d(HIGH_PRIORITY_TAG, "birthday");
        // The image URL follows the screen orientation in SdkConfig.isPortrait. An empty URL skips
        // the birthday popup.
        String url = "";
        if (SdkConfig.isPortrait) {
            url = popupDto.getVerticalUrl();
        } else {
            url = popupDto.getHorizontalUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            // The a_2 callback passed with the URL carries the rest of the flow. Its overrides
            // that receive a FailReason, or that come through b, move the queue on. The override
            // that receives a Bitmap builds the birthday view from it and shows it.
            o_d.a().a(url, new a_2() {
                @Override
                public void a(String imageUrl, View view) {
                    Logger.d(HIGH_PRIORITY_TAG, "birthday popup image loading start!");
                }

                @Override
                public void a(String imageUrl, View view,
                                            FailReason failReason) {
                    Logger.d(HIGH_PRIORITY_TAG, "birthday popup image loading failed, show next dialog.");
                    showNextDialog(activity, listener);
                }

                @Override
                public void a(String imageUrl, View view,
                                              Bitmap bitmap) {
                    Logger.d(HIGH_PRIORITY_TAG, "birthday popup image loading complete!");
                    VipBirthdayPopupView birthdayView = new VipBirthdayPopupView(activity, bitmap);
                    birthdayView.setData(popupDto);
                    BuilderMap builderMap = new BuilderMap();
                    // The statistics mark this popup with content_id 1; the level-up popup uses 0.
                    builderMap.put_("content_id", "1");
                    // If reading or formatting the VIP level throws, the statistics get vip_lv -1
                    // and the dialog is still shown.
                    try {
                        builderMap.put_("vip_lv", String.valueOf(popupDto.getVipLevel()));
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        Logger.d(HIGH_PRIORITY_TAG, "VIP等级类型转换失败，已将VIP等级填写为-1");
                        builderMap.put_("vip_lv", "-1");
                    }
                    // The check runs when the callback fires, which can be after the activity has
                    // started finishing, so it is needed here and not only at entry.
                    if (activity != null && !activity.isFinishing() && activity.isActive()) {
                        Logger.d(HIGH_PRIORITY_TAG, "LEVEL_VIP_BIRTHDAY_POPUP");
                        VIPBirthdayAndLvUpDialogFragment.newInstance()
                                .setStatsMap(builderMap)
                                .setDismissCallback(listener)
                                .setPopupView(birthdayView)
                                .show(activity.getFragmentManager(), "vip_birthday" + model.getPriority());
                    }
                }

                @Override
                public void b(String imageUrl, View view) {
                    Logger.d(HIGH_PRIORITY_TAG, "birthday popup image loading cancelled, show next dialog.");
                    showNextDialog(activity, listener);
                }
            });
        } else {
            Logger.d(HIGH_PRIORITY_TAG, "birthday popup imageUrl is null, show next dialog.");
            showNextDialog(activity, listener);
        }
    }

    /**
     * 显示升级弹窗
     */
    private static void showLevelUpDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        // Same orientation-based URL choice and callback flow as showBirthdayDialog, but it builds
        // a VipLevelUpPopupView and tags statistics with content_id 0.
        final PopupDto popupDto = (PopupDto) model.getData();
        Logger.d(HIGH_PRIORITY_TAG, "level up");
        String url = "";
        if (SdkConfig.isPortrait) {
            url = popupDto.getVerticalUrl();
        } else {
            url = popupDto.getHorizontalUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            o_d.a().a(url, new a_2() {
                @Override
                public void a(String imageUrl, View view) {
                    Logger.d(HIGH_PRIORITY_TAG, "LevelUp popup image loading start!");
                }

                @Override
                public void a(String imageUrl, View view,
                                            FailReason failReason) {
                    Logger.d(HIGH_PRIORITY_TAG, "LevelUp popup image loading failed, show next dialog.");
                    showNextDialog(activity, listener);
                }

                @Override
                public void a(String imageUrl, View view,
                                              Bitmap bitmap) {
                    Logger.d(HIGH_PRIORITY_TAG, "LevelUp popup image loading complete!");
                    VipLevelUpPopupView levelUpView = new VipLevelUpPopupView(activity, bitmap);
                    levelUpView.setData(popupDto);
                    BuilderMap builderMap = new BuilderMap();
                    builderMap.put_("content_id", "0");
                    try {
                        builderMap.put_("vip_lv", String.valueOf(popupDto.getVipLevel()));
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        Logger.d(HIGH_PRIORITY_TAG, "VIP等级类型转换失败，已将VIP等级填写为-1");
                        builderMap.put_("vip_lv", "-1");
                    }
                    if (activity != null && !activity.isFinishing() && activity.isActive()) {
                        Logger.d(HIGH_PRIORITY_TAG, "LEVEL_VIP_UPDATE_POPUP");
                        VIPBirthdayAndLvUpDialogFragment.newInstance()
                                .setStatsMap(builderMap)
                                .setDismissCallback(listener)
                                .setPopupView(levelUpView)
                                .show(activity.getFragmentManager(), "vip_level_up" + model.getPriority());
                    }
                }

                @Override
                public void b(String imageUrl, View view) {
                    Logger.d(HIGH_PRIORITY_TAG, "LevelUp popup image loading cancelled, show next dialog.");
                    showNextDialog(activity, listener);
                }
            });
        } else {
            Logger.d(HIGH_PRIORITY_TAG, "LevelUp popup imageUrl is null, show next dialog.");
            showNextDialog(activity, listener);
        }
    }

    /**
     * 显示月返利弹窗
     */
    private static void showMonthRebateDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener) {
        // Same image flow as the birthday popup. After a successful show it also sends a
        // MonthRebateDeleteRequest carrying the account token.
        final PopupDto popupDto = (PopupDto) model.getData();
        Logger.d(HIGH_PRIORITY_TAG, "month rebate");
        String url = "";
        if (SdkConfig.isPortrait) {
            url = popupDto.getVerticalUrl();
        } else {
            url = popupDto.getHorizontalUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            o_d.a().a(url, new a_2() {
                @Override
                public void a(String imageUrl, View view) {
                    Logger.d(HIGH_PRIORITY_TAG, "month rebate popup image loading start!");
                }

                @Override
                public void a(String imageUrl, View view,
                                            FailReason failReason) {
                    Logger.d(HIGH_PRIORITY_TAG, "month rebate popup image loading failed, show next dialog.");
                    showNextDialog(activity, listener);
                }

                @Override
                public void a(String imageUrl, View view,
                                              Bitmap bitmap) {
                    Logger.d(HIGH_PRIORITY_TAG, "month rebate popup image loading complete!");
                    MonthRebatePopupView monthRebateView = new MonthRebatePopupView(activity, bitmap);
                    monthRebateView.setData(popupDto);
                    BuilderMap builderMap = new BuilderMap();
                    builderMap.put_(BuilderMap.MONTH_RECHARGE_REBATE_CONTENT_TYPE);
                    if (activity != null && !activity.isFinishing() && activity.isActive()) {
                        Logger.d(HIGH_PRIORITY_TAG, "show month rebate popup");
                        SinglePopupDialogFragment.newInstanceWithStyle(0x03).setStatsMap(builderMap).setDismissCallback(listener)
                                .setPopupView(monthRebateView)
                                .show(activity.getFragmentManager(), "month_rebate" + model.getPriority());

                        // The token is fetched only after the fragment show call, inside the
                        // activity check, so no delete request is sent when nothing was shown.
                        String token = ServiceLocator.getService(AccountInterface.class).getGameOrSdkToken();
                        // 只记录是否拿到令牌，不输出令牌内容
                        Logger.d(HIGH_PRIORITY_TAG, "get token: " + (TextUtils.isEmpty(token) ? "empty" : "present"));

                        // Success and error are only logged. Neither outcome touches the queue or
                        // the listener.
                        NetworkManager.getInstance().sendRequest(new MonthRebateDeleteRequest(token), new ResponseListener() {

                            @Override
                            public void onResponse(Object object) {
                                handleDeleteResult((ResultDto) object);
                            }

                            public void handleDeleteResult(ResultDto resultDto) {
                                Logger.d(HIGH_PRIORITY_TAG, "succeed in deleting month rebate popup");
                                Logger.d(HIGH_PRIORITY_TAG, "result code: " + resultDto.getCode());
                                Logger.d(HIGH_PRIORITY_TAG, "result msg: " + resultDto.getMsg());
                            }

                            @Override
                            public void onErrorResponse(NetWorkError error) {
                                Logger.d(HIGH_PRIORITY_TAG, "failed in deleting month rebate popup");
                            }
                        });
                    }
                }

                @Override
                public void b(String imageUrl, View view) {
                    Logger.d(HIGH_PRIORITY_TAG, "month rebate popup image loading cancelled, show next dialog.");
                    showNextDialog(activity, listener);
                }
            });
        } else {
            Logger.d(HIGH_PRIORITY_TAG, "month rebate popup imageUrl is null, show next dialog.");
            showNextDialog(activity, listener);
        }
    }

    /**
     * 显示限时福利弹窗，图片未缓存时每200ms重试一次，最多重试10次
     */
    private static void showLimitWelfareDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener, final int retryCount) {
        PopupDto popupDto = (PopupDto) model.getData();
        // Skips the item unless the image URL for the current orientation is set and at least one
        // of the voucher and gift lists has entries.
        if ((SdkConfig.isPortrait && TextUtils.isEmpty(popupDto.getVerticalUrl())) || (!SdkConfig.isPortrait && TextUtils.isEmpty(popupDto.getHorizontalUrl())) || (ListUtils.isEmpty(popupDto.getVoucherList()) && ListUtils.isEmpty(popupDto.getGiftList()))) {
            showNextDialog(activity, listener);
            return;
        }

        String url = SdkConfig.isPortrait?popupDto.getVerticalUrl():popupDto.getHorizontalUrl();
        // The Bitmap returned for the URL is only tested for null, to decide whether to wait. The
        // view itself is built from popupDto.
        Bitmap bitmap = o_d.a().b(url, null);
        // With no bitmap, the same call is posted again 200 ms later with the count raised by one.
        // Counts 0 through 9 can each retry, so after ten misses, about 2 seconds, the call with
        // count 10 reaches the skip below.
        if(bitmap == null && retryCount < 10)
        {
            final int nextRetryCount = retryCount+1;
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLimitWelfareDialog(model,activity,listener,nextRetryCount);
                }
            },200);
            return;
        }
        // Reached only with count 10. That call skips the item whether or not a bitmap has arrived
        // by then.
        if (retryCount > 9)
        {
            showNextDialog(activity, listener);
            return;
        }

        sHasShownFirstDialog = true;
        BuilderMap builderMap = new BuilderMap();
        builderMap.put_("content_id", popupDto.getConfigId());
        builderMap.put_(DialogQueueManager.getContentType(popupDto.getPopupType()));
        LimitWelfareView mLimitWelfareView = new LimitWelfareView(activity);
        mLimitWelfareView.setData(popupDto);
        if (activity != null && !activity.isFinishing() && activity.isActive()) {
            SinglePopupDialogFragment
                    .newInstanceWithStyle(0x06)
                    .setStatsMap(builderMap).setDismissCallback(listener).setPopupView(mLimitWelfareView).show(activity.getFragmentManager(), "welfare_dialog" + model.getPriority());
        }
    }

    /**
     * 显示异形图弹窗，图片未缓存时每200ms重试一次，最多重试10次
     */
    private static void showPicDialog(DialogItem model, CombineDialogListActivity activity, DialogListener listener, final int retryCount) {
        PopupDto popupDto = (PopupDto) model.getData();
        // Picture popups use the landscape URL in both orientations, matching what
        // preloadPopupIcon fetches for picture items.
        if (TextUtils.isEmpty(popupDto.getHorizontalUrl())) {
            showNextDialog(activity, listener);
            return;
        }

        Bitmap bitmap = o_d.a().b(popupDto.getHorizontalUrl(), null);
        // Same 200 ms, ten-retry wait as showLimitWelfareDialog, on the shared sHandler.
        if(bitmap == null && retryCount < 10)
        {
            final int nextRetryCount = retryCount+1;
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPicDialog(model,activity,listener,nextRetryCount);
                }
            },200);
            return;
        }
        if (retryCount > 9)
        {
            showNextDialog(activity, listener);
            return;
        }

        sHasShownFirstDialog = true;

        BuilderMap builderMap = new BuilderMap();
        builderMap.put_("content_id", popupDto.getConfigId());
        builderMap.put_(DialogQueueManager.getContentType(popupDto.getPopupType()));

        PicPopupView picPopupView = new PicPopupView(activity);
        picPopupView.setData(popupDto);
        if (activity != null && !activity.isFinishing() && activity.isActive()) {
            // Recorded just before the show, so the per-day count and the per-id flag change only
            // when the fragment is really shown.
            recordPicPopupShown(popupDto);
            SinglePopupDialogFragment.newInstanceWithStyle(0x06).setStatsMap(builderMap).setDismissCallback(listener).setPopupView(picPopupView)
                    .show(activity.getFragmentManager(), "announced_dialog" + model.getPriority());
        }
    }
    
    private static boolean isPicPopupItem(DialogItem model) {
        if(model == null) {
            return false;
        }
        // Matches PopupDto items whose type is 12 or 13. As item types these equal KIND_VIP_STAR
        // and KIND_PIC_NOTICE, the two kinds that showIndividualDialog sends to showPicDialog. A
        // null item is not a picture item.
        if(model.getData() instanceof PopupDto && (model.getType() == TYPE_OTHER_POPUP || model.getType() == TYPE_COMEBACK)) {
            return true;
        }
        return false;
    }

    private static boolean isSignInPopupItem(DialogItem model) {
        if(model == null) {
            return false;
        }
        // Requires both the sign-in type and SigninIndexDto data. A null item returns false.
        if(model.getData() instanceof SigninIndexDto && model.getType() == PRIORITY_SIGN_IN) {
            return true;
        }
        return false;
    }

    /**
     * 取出队列中剩余的全部弹窗
     */
    private static List<DialogItem> getNextDialogList(DialogItem model) {
        // Drains the whole queue in sorted order, including the head that showQueuedDialog peeked,
        // and drops null results. Afterwards the queue is empty, so a later showNextDialog ends
        // the run.
        Logger.d("getNextDialogList");
        List<DialogItem> itemDtoList = new ArrayList<>();
        DialogItem popModel;
        while (sDialogQueue.hasNext()) {
            popModel = sDialogQueue.poll();
            if (popModel != null) {
                itemDtoList.add(popModel);
            }
        }
        return itemDtoList;
    }

    /**
     * 判断今天是否还可以弹异形图：从未弹过、今天没弹过，或今天弹出次数不超过1次
     */
    private static boolean canShowPicPopupToday() {
        long picPopupTime = PreferenceUtil.getInstance().getLong(KEY_SHOW_PIC_POPUP_TIME);
        Logger.d(TAG, new Object[]{"今天显示过异形图吗：" + DateUtil.isToday(picPopupTime)});
        Logger.d(TAG, new Object[]{"今天显示异形图次数：" + PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_PIC_POPUP_TIMES)});
        // A stored time of 0 or less means no show was ever recorded. Example: the first show
        // today writes count 1, which still passes. The second writes 2, so enqueues for the rest
        // of the day reject picture popups until the date changes.
        if(picPopupTime <= 0
                || !DateUtil.isToday(picPopupTime)
                || PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_PIC_POPUP_TIMES) <= 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断异形图是否曾经弹过，true表示弹过了
     */
    private static boolean isPicPopupShown(DialogItem model) {
        PopupDto popupDto = (PopupDto) model.getData();
        // Reads the per-id flag that recordPicPopupShown writes under the same prefix plus config
        // id.
        return PreferenceUtil.getInstance().getBoolean(KEY_SHOWED_PIC_POPUP_ID + popupDto.getConfigId());
    }

    /**
     * 判断今天是否还可以弹签到送：从未弹过、今天没弹过，或今天弹出次数不超过1次
     */
    private static boolean canShowSignPopupToday() {
        long signPopupTime = PreferenceUtil.getInstance().getLong(KEY_SHOW_SIGN_POPUP_TIME);
        Logger.d(TAG, new Object[]{"今天显示过签到送吗：" + DateUtil.isToday(signPopupTime)});
        Logger.d(TAG, new Object[]{"今天显示签到送次数：" + PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_SIGN_POPUP_TIMES)});
        // Same two-per-day rule as canShowPicPopupToday, applied to the sign-in keys that
        // recordSignPopupShown writes.
        if(signPopupTime <= 0
                || !DateUtil.isToday(signPopupTime)
                || PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_SIGN_POPUP_TIMES) <= 1) {
            return true;
        }
        return false;
    }

    /**
     * 记录显示过异形图
     */
    public static void recordPicPopupShown(PopupDto popupDto) {
        Logger.d("saveShowingPicDialog");
        long picPopupTime = PreferenceUtil.getInstance().getLong(KEY_SHOW_PIC_POPUP_TIME);
        // The old timestamp must be read before it is overwritten below. If it is from today the
        // count grows by one; otherwise a new day starts at 1.
        if(DateUtil.isToday(picPopupTime)) {
            PreferenceUtil.getInstance().putInt(KEY_TODAY_SHOW_PIC_POPUP_TIMES, PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_PIC_POPUP_TIMES) + 1);
        } else {
            PreferenceUtil.getInstance().putInt(KEY_TODAY_SHOW_PIC_POPUP_TIMES, 1);
        }
        // Stamped after the count update, so the next call compares against this show.
        PreferenceUtil.getInstance().putLong(KEY_SHOW_PIC_POPUP_TIME, System.currentTimeMillis());
        PreferenceUtil.getInstance().putBoolean(KEY_SHOWED_PIC_POPUP_ID + popupDto.getConfigId(), true);
        Logger.d("saveShowingPicDialog:" + PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_PIC_POPUP_TIMES));
    }

    /**
     * 记录显示过签到送
     */
    public static void recordSignPopupShown() {
        Logger.d("saveShowingSignDialog");
        long signPopupTime = PreferenceUtil.getInstance().getLong(KEY_SHOW_SIGN_POPUP_TIME);
        // Same day-rollover counting as recordPicPopupShown, without a per-id flag.
        if(DateUtil.isToday(signPopupTime)) {
            PreferenceUtil.getInstance().putInt(KEY_TODAY_SHOW_SIGN_POPUP_TIMES, PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_SIGN_POPUP_TIMES) + 1);
        } else {
            PreferenceUtil.getInstance().putInt(KEY_TODAY_SHOW_SIGN_POPUP_TIMES, 1);
        }
        PreferenceUtil.getInstance().putLong(KEY_SHOW_SIGN_POPUP_TIME, System.currentTimeMillis());
        Logger.d("saveShowingSignDialog:" + PreferenceUtil.getInstance().getInt(KEY_TODAY_SHOW_SIGN_POPUP_TIMES));
    }

    /**
     * 将需要显示的弹窗加到队列里，再逐一弹出
     */
    public static void showAllPopups(CombineDialogListActivity activity, SparseArray<DialogItem> dtos, DialogListener listener) {
        Logger.d(TAG, new Object[]{"showAllPopupDto:" + dtos});
        // A missing or empty queue means no run is in progress, so a fresh queue is built and
        // display starts. Otherwise the new items join the queue behind the head being shown and
        // are reached through later showNextDialog calls.
        if (sDialogQueue == null || !sDialogQueue.hasNext()) {
            Logger.d(TAG, new Object[]{"popupDtoQueue:new"});
            sDialogQueue = new SortedQueue<>(sPriorityComparator);
            enqueuePopups(dtos);
            showQueuedDialog(activity, listener);
        } else {
            Logger.d(TAG, new Object[]{"popupDtoQueue:add"});
            enqueuePopups(dtos);
        }
    }

    public static void showQueuedDialog(
            CombineDialogListActivity activity, DialogListener listener) {
        if (sDialogQueue != null && sDialogQueue.hasNext()) {
            // Peek, not poll: the head stays queued while it is shown so that showNextDialog can
            // remove it afterwards. A null head ends the run.
            DialogItem showDto = sDialogQueue.peek();
            Logger.d("showDto:" + showDto);
            if (showDto != null) {
                showDialogItem(activity, listener, showDto);
            } else {
                listener.onQueueFinished();
            }
        } else {
            listener.onQueueFinished();
        }
    }

    private static void showDialogItem(CombineDialogListActivity activity, DialogListener listener, DialogItem showDto) {
        // Heads with a kind below 10 (birthday 7, level-up 8, month rebate 9, and kinds 1 to 6)
        // are shown alone. A limit-welfare head is also shown alone while no dialog has yet been
        // shown. Every other head goes through the merge check.
        if (showDto.getType() < DialogQueueManager.KIND_LIMIT_WELFARE) {
            showIndividualDialog(showDto, activity, listener);
        } else if (showDto.getType() == DialogQueueManager.KIND_LIMIT_WELFARE && !sHasShownFirstDialog) {
            showIndividualDialog(showDto, activity, listener);
        } else {
            showDialogWithCheck(activity, listener, showDto);
        }
    }

    private static void showDialogWithCheck(CombineDialogListActivity activity, DialogListener listener, DialogItem showDto) {
        Logger.d("hasShowedFirstDialog:" + sHasShownFirstDialog);
        Logger.d("popupDtoQueue.getSize():" + sDialogQueue.size());
        // 队列足够长时取出全部弹窗，多于一个则合并显示
        if (sHasShownFirstDialog && sDialogQueue.size() >= 2 || !sHasShownFirstDialog && sDialogQueue.size() >= 3) {
            List<DialogItem> modelList = getNextDialogList(showDto);
            if (modelList != null && modelList.size() > 1) {
                showCombineDialog(activity, listener, modelList);
            } else {
                // A drain that yields exactly one item shows that item. An empty drain falls back
                // to the peeked showDto.
                if (modelList.size() == 1) {
                    Logger.d("modelList:" + modelList.size());
                    showDto = modelList.get(0);
                }
                showIndividualDialog(showDto, activity, listener);
            }
        } else {
            showIndividualDialog(showDto, activity, listener);
        }
    }

    private static void showCombineDialog(CombineDialogListActivity activity, DialogListener listener, List<DialogItem> modelList) {
        Logger.d("modelList:" + modelList.size());
        // When the combined dialog was turned off for today, the drained items are dropped and the
        // run ends. Otherwise they all go into one CombineDialog, with the listener as its dismiss
        // listener.
        if (DateUtil.isToday(PreferenceUtil.getInstance().getLong("COMBINE_NO_MORE_SHOW_DATE"))) {
            listener.onQueueFinished();
        } else {
            if (activity != null && !activity.isFinishing() && activity.isActive()) {
                CombineDialog.newInstance(modelList).setDismissListener(listener).show(activity.getFragmentManager(), "combine_dialog");
            }
        }
    }

    /**
     * 将弹窗加入队列；异形图弹窗中只加入类型值最小的一个
     */
    public static void enqueuePopups(SparseArray<DialogItem> dtos) {
        ensureQueue();
        // A null array only makes sure the queue exists.
        if (dtos != null) {
            DialogItem itemDto = null;
            List<DialogItem> pidList = new ArrayList<>();
            filterPopups(dtos, pidList);
            // Of the picture popups that passed today's limit, only the one with the smallest type
            // is queued. Example: kinds 12 and 13 together leave 12.
            if (pidList.size() > 0) {
                for (DialogItem dto : pidList) {
                    if (itemDto == null || dto.getType() < itemDto.getType()) {
                        itemDto = dto;
                    }
                }
            }
            if (itemDto != null) {
                Logger.d(TAG, new Object[]{"添加:" + itemDto});
                sDialogQueue.add(itemDto);
            }
        }
    }
    
    private static void filterPopups(SparseArray<DialogItem> pidSparseArray,
            List<DialogItem> pidList) {
        // Walks the sparse array in key order. Sign-in and ordinary items go straight into the
        // queue, while picture items are only collected into pidList for enqueuePopups to choose
        // from.
        for (int i = 0; i < pidSparseArray.size(); i++) {
            DialogItem dto = pidSparseArray.get(pidSparseArray.keyAt(i));
            Logger.d(TAG, new Object[]{"遍历:" + dto});
            // Preload is requested before filtering, so entries rejected below still start loading
            // their icon.
            preloadPopupIcon(dto);
            if(isSignInPopupItem(dto)) {
                Logger.d(getDialogName(dto.getType()) + "是签到送弹窗");
                // 签到送按当天显示次数单独判断，直接入队
                if(canShowSignPopupToday()) {
                    sDialogQueue.add(dto);
                }
                continue;
            }
            if (isPicPopupItem(dto)) {
                // 异形图先收集，之后只挑一个入队
                if(canShowPicPopupToday()) {
                    pidList.add(dto);
                }
            } else if(dto != null){
                Logger.d(TAG, new Object[]{"添加:" + dto});
                sDialogQueue.add(dto);
            }
        }
    }

    /**
     * 预加载弹窗icon
     */
    private static void preloadPopupIcon(DialogItem dto) {
        if(dto.getData() instanceof  PopupDto) {
            PopupDto popupDto = (PopupDto) dto.getData();
            String iconUrl = "";
            // Picks the URL the show methods will later use: landscape for picture items,
            // otherwise by orientation. Preloading uses the current top activity as its context.
            if(isPicPopupItem(dto)){
                iconUrl = popupDto.getHorizontalUrl();
            }else if(SdkConfig.isPortrait){
                iconUrl = popupDto.getVerticalUrl();
            }else{
                iconUrl = popupDto.getHorizontalUrl();
            }
            if(iconUrl != null && !TextUtils.isEmpty(iconUrl)) {
                ImagePreloader imagePreloader = new ImagePreloader(BaseActivity.getTopActivity());
                imagePreloader.preload(iconUrl);
            }
        }
    }

    /**
     * 将消费返利弹窗加入弹窗队列
     */
    public void addRebatePopup(RebateResp response) {
        // An instance method that writes the shared static queue. It only enqueues and does not
        // start display.
        ensureQueue();
        DialogItem rebatePopup = new DialogItem<>(KIND_CONSUME_REBATE, response);
        rebatePopup.setDataClassName(RebateResp.class.getName());
        sDialogQueue.add(rebatePopup);
    }

    /**
     * 将签到送弹窗加入弹窗队列
     */
    public void addSignInPopup(SigninIndexDto signresp) {
        ensureQueue();
        // Unlike filterPopups, this path does not consult canShowSignPopupToday. showSignInDialog
        // still records the count when the popup is shown.
        DialogItem rebatePopup = new DialogItem<>(PRIORITY_SIGN_IN, signresp);
        rebatePopup.setDataClassName(SigninIndexDto.class.getName());
        sDialogQueue.add(rebatePopup);
    }

    private static void ensureQueue() {
        // Creates the queue lazily with the priority comparator, so the add methods and
        // enqueuePopups can run before showAllPopups.
        if (sDialogQueue == null) {
            sDialogQueue = new SortedQueue<>(sPriorityComparator);
        }
    }

    /**
     * 将代金券弹窗加入弹窗队列
     */
    public void addVoucherPopup(VoucherShopDTO voucherShopDTO) {
        ensureQueue();
        DialogItem voucherShop = new DialogItem<>(DialogQueueManager.KIND_VOUCHER_BUY, voucherShopDTO);
        voucherShop.setDataClassName(VoucherShopDTO.class.getName());
        sDialogQueue.add(voucherShop);
    }

    /**
     * 将PopupDto类弹窗按优先级加入弹窗队列
     */
    public void addPopups(List<PopupDto> popupDtoList) {
        ensureQueue();
        // Each item's kind comes from its popup type through getPriority, which gives ten times
        // the kind.
        for (PopupDto popupDto : popupDtoList) {
            // Example: popup type 14 gives 110 and is stored as kind 11, a text notice. An unknown
            // type gives 200 and kind 20.
            DialogItem itemDto = new DialogItem<>(DialogQueueManager.getPriority(popupDto.getPopupType()) / 10, popupDto);
            itemDto.setDataClassName(PopupDto.class.getName());
            sDialogQueue.add(itemDto);
        }
    }
    
    public static BuilderMap.ContentType getContentType(int type) {
        // Takes a server popup type, not an item kind. Type 3 is the month-rebate popup type,
        // which getPriority also maps to KIND_MONTH_REBATE. Unknown types report the other-popup
        // content type.
        switch (type) {
            case 3 :
                return BuilderMap.MONTH_RECHARGE_REBATE_CONTENT_TYPE;
            case TYPE_LIMIT_WELFARE:
                return BuilderMap.LIMIT_WELFARE_CONTENT_TYPE;
            case TYPE_COMEBACK :{
                return BuilderMap.COMEBACK_OPERATION_CONTENT_TYPE;
            }
            case TYPE_OTHER_POPUP:
                return BuilderMap.OTHER_POPUP_CONTENT_TYPE;
            case TYPE_NOTICE_TEXT :{
                return BuilderMap.OPERATION_NOTICE_TEXT_CONTENT_TYPE;
            }
            case TYPE_VIP_STAR:{
                return BuilderMap.VIP_STAR_CONTENT_TYPE;
            }
            case TYPE_NOTICE_PIC : {
                return BuilderMap.OPERATION_NOTICE_PIC_CONTENT_TYPE;
            }
            default :
                return BuilderMap.OTHER_POPUP_CONTENT_TYPE;
        }
    }

    /**
     * 判断弹窗是否被设置为不再显示
     * @param key local key
     * @param currentId server id
     * @return false show the dialog, true don't show the dialog
     */
    public static boolean isNoMoreShow(String key, String currentId) {
        String noMoreShowId = PreferenceUtil.getInstance().getString(KEY_NO_MORE_SHOW_ID + key);
        long showDate = PreferenceUtil.getInstance().getLong(KEY_NO_MORE_SHOW_DATE + key);
        boolean showActivity = PreferenceUtil.getInstance().getBoolean(KEY_NO_MORE_SHOW_THIS_ACTIVITY + key);
        // The dialog is hidden only when the stored id equals currentId and either the stored date
        // is today or the activity-wide flag is set. Example: stored id 42 with yesterday's date
        // and no flag lets activity 42 show again. currentId must be non-null, and a null stored
        // id makes equals false, so the dialog shows.
        return currentId.equals(noMoreShowId) && (DateUtil.isToday(showDate) || showActivity);
    }

    public static DialogItem popNextDialog() {
        // Removes and returns the head directly. It does not call ensureQueue, so the queue must
        // already have been created by one of the add or enqueue paths.
        return sDialogQueue.poll();
    }

    public static int getPriority(int dialogType) {

        int dialogKind = 0;
        switch (dialogType) {
            case 1:
                dialogKind = DialogQueueManager.KIND_BIRTHDAY;
                break;
            case 2:
                dialogKind = DialogQueueManager.KIND_LEVEL_UP;
                break;
            case 3:
                dialogKind = DialogQueueManager.KIND_MONTH_REBATE;
                break;
            case TYPE_LIMIT_WELFARE:
            case TYPE_COMEBACK:
            case TYPE_OTHER_POPUP:
                dialogKind = DialogQueueManager.KIND_LIMIT_WELFARE;
                break;
            case TYPE_NOTICE_TEXT:
                dialogKind = DialogQueueManager.KIND_TEXT_NOTICE;
                break;
            case TYPE_VIP_STAR:
                dialogKind = DialogQueueManager.KIND_VIP_STAR;
                break;
            case TYPE_NOTICE_PIC:
                dialogKind = DialogQueueManager.KIND_PIC_NOTICE;
                break;
            default:
                dialogKind = DialogQueueManager.PRIORITY_DEFAULT;
                break;
        }
        // Returns ten times the item kind. Types 1, 2 and 3 give 70, 80 and 90; types 11 to 13
        // share 100; types 14 to 16 give 110 to 130; anything else gives 200. addPopups divides by
        // ten to get the kind back.
        return 10 * dialogKind;
    }

    public static String getDialogName(int type) {
        // Readable name of an item kind, used in log lines. Kinds without a case, such as 1 to 6
        // and 20, fall through to the unknown-popup name.
        switch (type) {
            case DialogQueueManager.KIND_BIRTHDAY:
                return "生日弹窗";
            case DialogQueueManager.KIND_LEVEL_UP:
                return "升级弹窗";
            case DialogQueueManager.KIND_MONTH_REBATE:
                return "月返利";
            case DialogQueueManager.KIND_LIMIT_WELFARE:
                return "限时福利";
            case DialogQueueManager.KIND_TEXT_NOTICE:
                return "文字公告";
            case DialogQueueManager.KIND_VIP_STAR:
                return "繁星会员";
            case DialogQueueManager.KIND_PIC_NOTICE:
                return "异形图公告";
            case DialogQueueManager.KIND_CONSUME_REBATE:
                return "消费返利";
            case DialogQueueManager.KIND_VOUCHER_BUY:
                return "可币券抢购";
            case DialogQueueManager.PRIORITY_SIGN_IN:
                return "签到送";
        }
        return "未知弹窗";
    }
}
