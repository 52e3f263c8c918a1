package com.nearme.gamecenter.sdk.framework.redpoint;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.reddot.ReddotInfo;
import com.heytap.game.sdk.domain.dto.reddot.SDKReddotDTO;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.net.NetworkStatusUtils;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.ReddotRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.utils.CollectionUtils;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.network.internal.NetWorkError;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RedDotManager {
    private static final String TAG = "RedDotManager";

    private static RedDotManager instance;

    // 已点击的小红点数据(从缓存中取)
    private SDKReddotDTO clickedRedDotDto;
    // 本次接口返回数据
    private SDKReddotDTO serverRedDotDto;
    public static final int TYPE_TRADE_PENDING = 0;
    // 交易异常小红点
    public static final int TYPE_TRADE_UNUSUAL = 1;
    // 代金券过期提醒
    public static final int TYPE_EXPIRE_VOUCHER = 6;
    // 新代金券小红点
    public static final int TYPE_NEW_VOUCHER = 2;
    // 社群消息小红点
    @Deprecated
    public static final int TYPE_GAME_MSG_LEGACY = 32;
    // 游戏消息和社群消息小红点总数
    public static final int TYPE_ALL_MSG = 33;
    // 公众号小红点
    public static final int TYPE_ACCOUNT_DOT = 36;
    // 活动类消息小红点
    public static final int TYPE_ACTIVITY_DOT = 38;
    // 充值红点
    public static final int TYPE_PAY_DOT = 39;
    // vip 特权小红点
    public static final int TYPE_VIP_DOT = 230;
    // vip 外链小红点
    public static final int TYPE_VIP_DOT_EXT = 231;
    // 宝箱礼包领取结果小红点
    public static final int TYPE_TREASURE_BOX = 134;
    // 宝箱礼包领取结果小红点在外链上
    public static final int TYPE_TREASURE_BOX_EXT = 135;
    // 新版本小红点
    public static final int TYPE_NEW_VERSION = 310;

    // 游戏信消息小红点
    public static final int TYPE_GAME_MSG = 311;
    // 社群消息小红点
    public static final int TYPE_TRIBE_MSG = 312;
    // 额外通知小红点
    public static final int TYPE_EXTRA_MSG = 313;

    // 未发货小红点
    public static final int TYPE_PENDING_GIFT = 7;
    // 每日特权小红点
    public static final int TYPE_VIP_DAY = 8;
    // 代金券商店小红点
    public static final int TYPE_VOUCHER_SHOP = 9;
    // 返利小红点
    public static final int TYPE_REBATE = 5;
    // 宝箱小红点
    public static final int TYPE_TREASURE_BOX_NEW = 3;
    // Banner小红点
    public static final int TYPE_BANNER = 10;
    // 福利中心小红点
    public static final int TYPE_WELFARE = 4;
    // 新版本提示小红点
    public static final int TYPE_NEW_VERSION_TIP = 11;
    // 排行榜活动
    public static final int TYPE_RANK_ACTIVITY = 12;

    private static final String KEY_TYPE_TO_COUNT_CACHE = "KEY_TYPE_TO_COUNT";

    /**
     * Only creation is synchronized. None of the other state has locking.
     */
    public static synchronized RedDotManager getInstance() {
        if (instance == null)
            instance = new RedDotManager();
        return instance;
    }

    // 服务器数据的集合
    private SparseArray<List<ReddotInfo>> redDotsByType = new SparseArray<>();
    // 缓存的数据的集合
    private SparseArray<List<ReddotInfo>> cachedRedDotsByType = new SparseArray<>();

    private List<RedPointListener> redPointListeners = new ArrayList<>();

    private List<RedPointListener> redPointPageListeners = new ArrayList<>();

    private QueryServerTask queryServerTask;

    // 定时任务
    private class QueryServerTask implements Runnable {
        @Override
        public void run() {
            pullRedDotDataWithToken();
        }
    }

    private Handler handler;
    private BubbleReadTask bubbleReadTask;

    // 消息点击事件的定时任务
    private class BubbleReadTask implements Runnable {
        private BubbleMessageEnum bubbleMessage;

        public BubbleReadTask(BubbleMessageEnum bubbleMessage) {
            this.bubbleMessage = bubbleMessage;
        }

        @Override
        public void run() {
            onBubbleRead(bubbleMessage);
        }
    }

    // 启动定时任务
    public void startServerQuery() {
        Logger.debug(TAG, "start task to query Server.");
        SdkSwitchDto sdkSwitchDto = ServiceLocator.getService(PreloadInterface.class).getSdkSwitchDto();
        // The default is 120000 ms, which is 2 minutes, used when there is no switch DTO or
        // reading it throws.
        int orderDelayTime = 120000;
        try {
            if (sdkSwitchDto != null) {
                orderDelayTime = sdkSwitchDto.getOrderDelayTime();
            }
        } catch (Exception e) {
            Logger.error(TAG, "queryServerRedDotTask", e);
        }

        // new Handler() binds to the calling thread's Looper, so the first caller of this method
        // or scheduleBubbleRead must run on a Looper thread. Both tasks share this handler.
        if (handler == null) {
            handler = new Handler();
        }
        // At most one pull stays pending. The task runs once and does not reschedule itself, so
        // each further pull needs another call.
        if (queryServerTask != null) {
            handler.removeCallbacks(queryServerTask);
        }
        queryServerTask = new QueryServerTask();
        handler.postDelayed(queryServerTask, orderDelayTime);
    }

    public void scheduleBubbleRead(BubbleMessageEnum messageEnum) {
        // Only these two types schedule a task. onBubbleRead acts on TYPE_RED_DOT_TRADE_UNUSUAL
        // only.
        if (messageEnum == BubbleMessageEnum.TYPE_RED_DOT_TRADE_UNUSUAL
                || messageEnum == BubbleMessageEnum.TYPE_EXTRA_MESSAGE) {
            Logger.debug(TAG, "start task to ReadThisBubbleMsg.");
            if (handler == null) {
                handler = new Handler();
            }
            // A new request within 200 ms replaces the pending one, so only the latest type is
            // read.
            if (bubbleReadTask != null) {
                handler.removeCallbacks(bubbleReadTask);
            }
            bubbleReadTask = new BubbleReadTask(messageEnum);
            handler.postDelayed(bubbleReadTask, 200);
        }
    }

    /**
     * 通过token查询小红点
     */
    public static void pullRedDotDataWithToken() {
        // With no account service nothing is fetched. The token is passed on without checks.
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            return;
        }
        String gameToken = accountInterface.getGameToken();
        RedDotManager.getInstance().pullRedDotData(gameToken);
    }

    /**
     * 清除点击缓存中已过期的小红点
     */
    public void refreshCachedRedDot() {
        getClickedRedDot();
        // Expired entries are pruned from the in-memory clicked lists only. They reach preferences
        // on the next removeRedDot* call, which rewrites the whole DTO.
        removeExpiredInfo(clickedRedDotDto.getNewPendingGift(), TYPE_PENDING_GIFT);

        removeExpiredInfo(clickedRedDotDto.getExpireVoucher(), TYPE_EXPIRE_VOUCHER);

        removeExpiredInfo(clickedRedDotDto.getNewVoucher(), TYPE_NEW_VOUCHER);

        removeExpiredInfo(clickedRedDotDto.getVipDay(), TYPE_VIP_DAY);

        removeExpiredInfo(clickedRedDotDto.getNewVoucherShop(), TYPE_VOUCHER_SHOP);

        removeExpiredInfo(clickedRedDotDto.getNewRebate(), TYPE_REBATE);

        removeExpiredInfo(clickedRedDotDto.getNewRankActivity(), TYPE_RANK_ACTIVITY);

        removeExpiredInfo(clickedRedDotDto.getNewBanner(), TYPE_BANNER);

        removeExpiredInfo(clickedRedDotDto.getNewWelfare(), TYPE_WELFARE);

        // 交易异常小红点
        removeExpiredInfo(clickedRedDotDto.getPayTradeStatus(), TYPE_TRADE_UNUSUAL);
    }

    /**
     * 检查缓存中的红点是否过期
     */
    private void removeExpiredInfo(List<ReddotInfo> list, int type) {
        if (list != null && list.size() > 0) {
            // Matches are collected first and removed afterwards, because removing inside the
            // indexed loop would shift indices past count.
            List<ReddotInfo> removeList = new ArrayList<ReddotInfo>();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Logger.debug(TAG, "checkCachedValid :: reddotInfo.id = " + list.get(i).getId()
                        + ", reddotInfo.getExpireTime = " + list.get(i).getExpireTime() + ", type = " + type);

                // Expiry times are compared with System.currentTimeMillis(), so they are epoch
                // milliseconds. An item expires at exactly its expire time.
                if (System.currentTimeMillis() >= list.get(i).getExpireTime()) {
                    removeList.add(list.get(i));
                }
            }
            //删除过期缓存
            list.removeAll(removeList);
        }
    }

    /**
     * 通过token拉取小红点数据
     *
     * @param gameToken
     */
    public void pullRedDotData(String gameToken) {
        Logger.debug(TAG, "pullRedDotData data start");
        // 加载小红点缓存
        refreshCachedRedDot();

        final ReddotRequest request = new ReddotRequest(gameToken, SdkConfig.reddotParam, SdkConfig.reddotExtraParam);
        NetworkManager.getInstance().sendRequest(request, new ResponseListener() {

            @Override
            public void onResponse(Object data) {
                SDKReddotDTO reddotDTO = (SDKReddotDTO) data;
                handleRedDotResponse(reddotDTO);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.debug(TAG, "pullRedPointMessage error:" + error.getMessage());
            }

        });
    }

    /**
     * 处理红点请求回调
     * @param data
     */
    private void handleRedDotResponse(SDKReddotDTO data) {
        if (data == null || data.getCode() == null) {
            Logger.debug(TAG, "pullRedPointMessage data error:" + (data == null ? "data is null" : "data is not null:" + data.getCode()));
            return;
        }
        // The code is compared as a string. Any other code leaves all previously parsed state
        // untouched.
        if (data.getCode().equals("200")) {
            // This is stored before parsing because the message-count methods read game and tribe
            // counts from it.
            serverRedDotDto = data;
            List<ReddotInfo> newVoucher = data.getNewVoucher();
            List<ReddotInfo> newGift = data.getNewPendingGift();
            List<ReddotInfo> newActivity = data.getNewActivity();
            List<ReddotInfo> newHot = data.getNewHot();
            List<ReddotInfo> expireVoucher = data.getExpireVoucher();
            List<ReddotInfo> newPrivilege = data.getNewPrivilege();
            List<ReddotInfo> vipWelfare = data.getVipWelfare();
            List<ReddotInfo> newSignInPoint = data.getNewSignInPoint();
            List<ReddotInfo> newPendingGift = data.getNewPendingGift();
            List<ReddotInfo> newPendingVoucher = data.getNewPendingVoucher();
            List<ReddotInfo> newVipDay = data.getVipDay();
            List<ReddotInfo> newVoucherShop = data.getNewVoucherShop();
            List<ReddotInfo> newRebate = data.getNewRebate();
            List<ReddotInfo> newRankActivity = data.getNewRankActivity();
            List<ReddotInfo> newPoint = data.getNewPoint();
            List<ReddotInfo> newVipActivity = data.getNewVipActivity();
            List<ReddotInfo> newWelfare = data.getNewWelfare();
            List<ReddotInfo> miBannerList = data.getNewBanner();
            List<ReddotInfo> payTradeStatus = data.getPayTradeStatus();

            List<ReddotInfo> newVersionList = new ArrayList<>();

            Logger.debug(TAG, new Object[]{"payTradeStatus：" + (CollectionUtils.isEmpty(payTradeStatus) ? "null" :
                    payTradeStatus.size() + "")});

            // 保存福利中心小红点个数
            welfareCount = newWelfare == null ? 0 : newWelfare.size();
            BubbleMessageEnum.TYPE_RED_DOT_WELFARE_CENTER
                    .setMessage(SdkUtil2.getApiPluginContext().getString(R.string.gcsdk_hint_new_point, String.valueOf(welfareCount)));

            // 获取当前缓存中的所有点击事件
            getClickedRedDot();
            // Both arrays are rebuilt from scratch on every successful pull. This also drops the
            // treasure-box entry until showTreasureBoxRedDot runs again.
            redDotsByType.clear();
            cachedRedDotsByType.clear();
            //针对交易异常小红点特殊处理
            cacheNewRedDots(payTradeStatus, clickedRedDotDto.getPayTradeStatus(), TYPE_TRADE_UNUSUAL);

            // 对每种小红点都进行数据的缓存
            cacheNewRedDots(newPendingGift, clickedRedDotDto.getNewPendingGift(), TYPE_PENDING_GIFT);
            cacheNewRedDots(expireVoucher, clickedRedDotDto.getExpireVoucher(), TYPE_EXPIRE_VOUCHER);
            cacheNewRedDots(newVoucher, clickedRedDotDto.getNewVoucher(), TYPE_NEW_VOUCHER);
            cacheNewRedDots(newVipDay, clickedRedDotDto.getVipDay(), TYPE_VIP_DAY);
            cacheNewRedDots(newVoucherShop, clickedRedDotDto.getNewVoucherShop(), TYPE_VOUCHER_SHOP);
            cacheNewRedDots(newRebate, clickedRedDotDto.getNewRebate(), TYPE_REBATE);
            cacheNewRedDots(newRankActivity, clickedRedDotDto.getNewRankActivity(), TYPE_RANK_ACTIVITY);

            cacheNewRedDots(newWelfare, clickedRedDotDto.getNewWelfare(), TYPE_WELFARE);
            cacheNewRedDots(miBannerList, clickedRedDotDto.getNewBanner(), TYPE_BANNER);

            // 添加新版本提示小红点
            if (PreferenceUtil.getInstance().getInt("current_version") < 309101) {
                PreferenceUtil.getInstance().putInt("current_version", 309101);
                newVersionList.add(new ReddotInfo());
                cacheNewRedDots(newVersionList, null, TYPE_NEW_VERSION_TIP);
            }
            // This reloads the show counts on every successful pull. Stored counts replace the
            // in-memory map, and default counts from BubbleMessageEnum are used only when nothing
            // is stored yet.
            loadTypeToCount();
            // 遍历所有小红点，加到缓存；交易异常优先弹气泡，其余依次排在队尾
            for (int i = 0; i < redDotsByType.size(); i++) {
                int key = redDotsByType.keyAt(i);
                List<ReddotInfo> value = redDotsByType.valueAt(i);
                cachedRedDotsByType.append(key, value);
                if (!value.isEmpty()) {
                    // Trade-unusual dots go to the head of the queue so their bubble is tried
                    // first. Every other non-empty type keeps ascending key order at the tail.
                    if (key == RedDotManager.TYPE_TRADE_UNUSUAL) {
                        bubbleQueue.addFirst(key);
                    } else {
                        bubbleQueue.addLast(key);
                    }
                }
            }
            notifyListeners();
            // 小红点监听回调
            notifyPageListeners();
        } else {
            Logger.debug(TAG, "pullRedPointMessage data error: responseCode = " + data.getCode());
        }
    }

    private void loadTypeToCount() {
        String countCache = PreferenceUtil.getInstance().getString(KEY_TYPE_TO_COUNT_CACHE);
        if (TextUtils.isEmpty(countCache)) {
            for (BubbleMessageEnum value : BubbleMessageEnum.values()) {
                mTypeToCountArray.put(value.getType(), value.getCount());
            }
        } else {
            mTypeToCountArray = JsonUtil.fromJson(countCache, HashMap.class);
        }
        Logger.debug(TAG, "mTypeToCountArray= ", mTypeToCountArray);
    }

    /**
     * 获取点击的内容
     *
     * @return
     */
    public SDKReddotDTO getClickedRedDot() {
        // 若内存中为空，从缓存中读取点击小红点数据
        if (clickedRedDotDto == null) {
            clickedRedDotDto = (SDKReddotDTO) JsonUtil.fromJson(PreferenceUtil.getInstance().getString(SP_KEY_RED_DOT_CLICK), SDKReddotDTO.class);
        }
        if (clickedRedDotDto == null) {
            clickedRedDotDto = new SDKReddotDTO();
        }
        // The removeRedDot* methods add clicked dots to these lists, so each must exist.
        if (clickedRedDotDto.getPayTradeStatus() == null) clickedRedDotDto.setPayTradeStatus(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewVoucher() == null) clickedRedDotDto.setNewVoucher(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewWelfare() == null) clickedRedDotDto.setNewWelfare(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewRebate() == null) clickedRedDotDto.setNewRebate(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getExpireVoucher() == null) clickedRedDotDto.setExpireVoucher(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewPendingGift() == null) clickedRedDotDto.setNewPendingGift(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getVipDay() == null) clickedRedDotDto.setVipDay(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewVoucherShop() == null) clickedRedDotDto.setNewVoucherShop(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewBanner() == null) clickedRedDotDto.setNewBanner(new ArrayList<ReddotInfo>());
        if (clickedRedDotDto.getNewRankActivity() == null) clickedRedDotDto.setNewRankActivity(new ArrayList<ReddotInfo>());
        return clickedRedDotDto;
    }

    /**
     * 站内信减消息小红点
     */
    public void reduceMsgCount(int count, int type) {
        // This does nothing before the first successful pull. Counts never go below zero, so 3 - 5
        // gives 0.
        if (serverRedDotDto == null)
            return;
        if (type == TYPE_GAME_MSG) {
            int newCount = (serverRedDotDto.getGameMsgCount() - count);
            serverRedDotDto.setGameMsgCount(newCount > 0 ? newCount : 0);
        } else if (type == TYPE_TRIBE_MSG) {
            int newCount = (serverRedDotDto.getTribeMsgCount() - count);
            serverRedDotDto.setTribeMsgCount(newCount > 0 ? newCount : 0);
        }
        notifyListeners();
    }

    // 一键清除游戏和社群红点
    public void clearMsgCount() {
        if (serverRedDotDto == null)
            return;
        serverRedDotDto.setGameMsgCount(0);
        serverRedDotDto.setTribeMsgCount(0);
        notifyListeners();
    }

    /**
     *  站内信消息小红点总数
     */
    public int getMsgCount(int type) {
        // The result is 0 before the first successful pull and for any type other than the three
        // handled below.
        int messageCount = 0;
        if (serverRedDotDto == null)
            return messageCount;

        if (type == TYPE_ALL_MSG) {
            messageCount = serverRedDotDto.getGameMsgCount() + serverRedDotDto.getTribeMsgCount();
        } else if (type == TYPE_TRIBE_MSG) {
            messageCount = serverRedDotDto.getTribeMsgCount();
        } else if (type == TYPE_GAME_MSG) {
            messageCount = serverRedDotDto.getGameMsgCount();
        }

        Logger.debug(TAG, "站内信红点总数为" + messageCount);
        return messageCount;
    }

    /**
     * 设置站内信红点数
     */
    public void setMsgCount(int gameCount, int TribeCount) {
        if (serverRedDotDto == null)
            return;
        serverRedDotDto.setGameMsgCount(gameCount);
        serverRedDotDto.setTribeMsgCount(TribeCount);
    }

    /**
     * 筛选出未点击过的小红点，按类型存入
     *
     * @param list
     * @param cachedList
     */
    private void cacheNewRedDots(List<ReddotInfo> list, List<ReddotInfo> cachedList, int type) {
        // A null server list leaves the type out of redDotsByType entirely, so hasRedDot reports
        // false for it. An empty or null clicked list keeps every server item, and duplicate
        // server items are all kept.
        if (list != null) {
            List<ReddotInfo> resList = new ArrayList<ReddotInfo>();
            for (ReddotInfo reddotInfo : list) {
                boolean found = false;
                if (cachedList != null && cachedList.size() > 0) {

                    for (ReddotInfo cachedInfo : cachedList) {
                        //针对交易异常小红点特殊处理
                        if (type == RedDotManager.TYPE_TRADE_UNUSUAL) {
                            if (!TextUtils.isEmpty(reddotInfo.getIdStr())) {
                                if (reddotInfo.getIdStr().equals(cachedInfo.getIdStr())) {
                                    found = true;
                                    break;
                                }
                            } else {
                                found = true;
                                break;
                            }
                        } else {
                            if (reddotInfo.getId() == cachedInfo.getId()) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (!found) {
                    resList.add(reddotInfo);
                }
            }
            redDotsByType.put(type, resList);
        }
    }

    /**
     * 移除红点
     *
     * @param type 红点类型
     */
    public void removeRedDot(int type) {
        Logger.debug(TAG, "移除红点::type = " + type);
        removeRedDotAndSave(type, true);
    }

    /**
     * 移除红点，并保存到缓存
     *
     * @param type     红点类型
     * @param needSave 是否通知监听者
     */
    public void removeRedDotAndSave(int type, boolean needSave) {
        getClickedRedDot();
        // 将该类型的小红点移入点击缓存
        switch (type) {
            case TYPE_TRADE_UNUSUAL:
                moveCachedRedDots(clickedRedDotDto.getPayTradeStatus(), type);
                break;
            case TYPE_NEW_VOUCHER:
                moveCachedRedDots(clickedRedDotDto.getNewVoucher(), type);
                break;
            case TYPE_WELFARE:
                moveCachedRedDots(clickedRedDotDto.getNewWelfare(), type);
                break;
            case TYPE_REBATE:
                moveCachedRedDots(clickedRedDotDto.getNewRebate(), type);
                break;
            case TYPE_EXPIRE_VOUCHER:
                moveCachedRedDots(clickedRedDotDto.getExpireVoucher(), type);
                break;
            case TYPE_PENDING_GIFT:
                moveCachedRedDots(clickedRedDotDto.getNewPendingGift(), type);
                break;
            case TYPE_VIP_DAY:
                moveCachedRedDots(clickedRedDotDto.getVipDay(), type);
                break;
            case TYPE_VOUCHER_SHOP:
                moveCachedRedDots(clickedRedDotDto.getNewVoucherShop(), type);
                break;
            case TYPE_BANNER:
                moveCachedRedDots(clickedRedDotDto.getNewBanner(), type);
                break;
            case TYPE_RANK_ACTIVITY:
                moveCachedRedDots(clickedRedDotDto.getNewRankActivity(), type);
                break;
            default:
                break;
        }
        // When needSave is true, listeners are notified here and again below.
        clearRedDotType(type, needSave);
        // The whole clicked DTO is rewritten as one JSON string under SP_KEY_RED_DOT_CLICK.
        PreferenceUtil.getInstance().remove(SP_KEY_RED_DOT_CLICK);
        String json = JsonUtil.toJson(clickedRedDotDto);
        PreferenceUtil.getInstance().putString(SP_KEY_RED_DOT_CLICK, json);
        Logger.debug(TAG, "removeRedDot all = " + json);
        if (needSave) {
            notifyListeners();
        }
        // Only the first queued occurrence of this type is removed. The updated show counts are
        // then persisted.
        bubbleQueue.remove(type);
        writeCountToCache();
    }

    /**
     * 移除红点（通过类型、id）
     *
     * @param type 红点类型
     * @param id   该类型下的id
     */
    public void removeRedDotById(int type, long id) {
        getClickedRedDot(); // 将红点缓存加载到内存中
        // 从缓存中取出同样id的数据，移入点击缓存
        switch (type) {
            case TYPE_TRADE_UNUSUAL:
                moveCachedRedDotById(clickedRedDotDto.getPayTradeStatus(), type, id);
                break;
            case TYPE_NEW_VOUCHER:
                moveCachedRedDotById(clickedRedDotDto.getNewVoucher(), type, id);
                break;
            case TYPE_WELFARE:
                moveCachedRedDotById(clickedRedDotDto.getNewWelfare(), type, id);
                break;
            case TYPE_REBATE:
                moveCachedRedDotById(clickedRedDotDto.getNewRebate(), type, id);
                break;
            case TYPE_EXPIRE_VOUCHER:
                moveCachedRedDotById(clickedRedDotDto.getExpireVoucher(), type, id);
                break;
            case TYPE_PENDING_GIFT:
                moveCachedRedDotById(clickedRedDotDto.getNewPendingGift(), type, id);
                break;
            case TYPE_VIP_DAY:
                moveCachedRedDotById(clickedRedDotDto.getVipDay(), type, id);
                break;
            case TYPE_VOUCHER_SHOP:
                moveCachedRedDotById(clickedRedDotDto.getNewVoucherShop(), type, id);
                break;
            case TYPE_BANNER:
                moveCachedRedDotById(clickedRedDotDto.getNewBanner(), type, id);
                break;
            case TYPE_RANK_ACTIVITY:
                moveCachedRedDotById(clickedRedDotDto.getNewRankActivity(), type, id);
                break;
            default:
                break;
        }
        removeRedDotItemById(type, id);

        // 提交点过属性，存入缓存
        PreferenceUtil.getInstance().remove(SP_KEY_RED_DOT_CLICK);
        String json = JsonUtil.toJson(clickedRedDotDto);
        PreferenceUtil.getInstance().putString(SP_KEY_RED_DOT_CLICK, json);
        notifyListeners();
    }

    public void removeRedDotByIdStr(int type, String idStr) {
        getClickedRedDot(); // 将红点缓存加载到内存中
        if (type == TYPE_TRADE_UNUSUAL) {
            moveCachedRedDotByIdStr(clickedRedDotDto.getPayTradeStatus(), type, idStr);
        }
        removeRedDotItemByIdStr(type, idStr);
        // 提交点过属性，存入缓存
        PreferenceUtil.getInstance().remove(SP_KEY_RED_DOT_CLICK);
        String json = JsonUtil.toJson(clickedRedDotDto);
        PreferenceUtil.getInstance().putString(SP_KEY_RED_DOT_CLICK, json);
        notifyListeners();
    }

    /**
     * 清除该类型消息
     *
     * @param type
     * @param needNotify
     */
    public void clearRedDotType(int type, boolean needNotify) {
        redDotsByType.remove(type);
        if (needNotify) {
            notifyListeners();
        }
    }

    /**
     * 通过类型和ID清除具体的小红点
     *
     * @param type
     * @param id
     */
    public void removeRedDotItemById(int type, long id) {
        // Only the first item with this id is removed. Listeners are notified only when something
        // was removed.
        List<ReddotInfo> list = redDotsByType.get(type);
        if (list != null && list.size() > 0) {
            Iterator<ReddotInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ReddotInfo info = iterator.next();
                if (id == info.getId()) {
                    iterator.remove();
                    notifyListeners();
                    return;
                }
            }
        }
    }

    /**
     * idStr must be non-null because equals is called on it.
     */
    public void removeRedDotItemByIdStr(int type, String idStr) {
        List<ReddotInfo> list = redDotsByType.get(type);
        if (list != null && list.size() > 0) {
            Iterator<ReddotInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ReddotInfo info = iterator.next();
                if (idStr.equals(info.getIdStr())) {
                    iterator.remove();
                    notifyListeners();
                    return;
                }
            }
        }
    }

    /**
     * 将缓存数据加载到传入参数中（用于确定了某个功能模块的红点数据已被点击的情况下使用）
     *
     * @param list
     * @param type
     * @return
     */
    private List<ReddotInfo> moveCachedRedDots(List<ReddotInfo> list, int type) {
        if (list == null) {
            list = new ArrayList<ReddotInfo>();
        }
        // The whole cached list is moved and its entry is dropped, so a second call for the same
        // type moves nothing.
        List<ReddotInfo> cachedList = cachedRedDotsByType.get(type);
        if (cachedList != null) {
            list.addAll(cachedList);
            cachedRedDotsByType.remove(type);
        }
        return list;
    }

    /**
     * 将缓存数据加载到传入参数中（用于确定了某个功能模块的红点数据已被点击的情况下使用）
     *
     * @param list
     * @param type
     * @param id
     * @return
     */
    private List<ReddotInfo> moveCachedRedDotById(List<ReddotInfo> list, int type, long id) {
        if (list == null) {
            list = new ArrayList<ReddotInfo>();
        }
        // Every cached item with this id is moved, not only the first. The cache entry for the
        // type stays in place even when emptied.
        List<ReddotInfo> cachedList = cachedRedDotsByType.get(type);
        if (cachedList != null && cachedList.size() > 0) {
            Iterator<ReddotInfo> iterator = cachedList.iterator();
            while (iterator.hasNext()) {
                ReddotInfo reddotInfo = iterator.next();
                if (id == reddotInfo.getId()) {
                    list.add(reddotInfo);
                    iterator.remove();
                }
            }
        }
        return list;
    }

    private List<ReddotInfo> moveCachedRedDotByIdStr(List<ReddotInfo> list, int type, String idStr) {
        if (list == null) {
            list = new ArrayList<>();
        }
        List<ReddotInfo> cachedList = cachedRedDotsByType.get(type);
        if (cachedList != null && cachedList.size() > 0) {
            Iterator<ReddotInfo> iterator = cachedList.iterator();
            while (iterator.hasNext()) {
                ReddotInfo reddotInfo = iterator.next();
                if (idStr.equals(reddotInfo.getIdStr())) {
                    list.add(reddotInfo);
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * 添加监听器
     *
     * @param l
     */
    public void addRedPointListener(RedPointListener l) {
        if (l != null) {
            redPointListeners.add(l);
        }
    }

    /**
     * 移除某一监听器
     *
     * @param l
     */
    public void removeRedPointListener(RedPointListener l) {
        if (l != null) {
            redPointListeners.remove(l);
        }
    }

    /**
     * 监听页面刷新
     *
     * @param l
     */
    public void addRedPointPageListener(RedPointListener l) {
        if (l != null) {
            redPointPageListeners.add(l);
        }
    }

    public void removeRedPointPageListener(RedPointListener l) {
        if (l != null) {
            redPointPageListeners.remove(l);
        }
    }

    /**
     * 通知页面更新小红点状态
     */
    public void notifyPageListeners() {
        if (redPointPageListeners != null) {
            // The live redDotsByType is passed to listeners. Adding or removing a listener from
            // inside the callback changes the list being iterated and throws
            // ConcurrentModificationException.
            for (RedPointListener l : redPointPageListeners) {
                l.onGetRedPointMessage(redDotsByType);
            }
        }
    }

    /**
     * 刷新同步点击数据
     */
    public void notifyListeners() {
        if (redPointListeners != null) {
            for (RedPointListener l : redPointListeners) {
                l.onGetRedPointMessage(redDotsByType);
            }
        }
    }

    private List<ReddotInfo> treasureBoxList;

    /**
     * The placeholder list is created once and reused. Each call queues the type at the head
     * again, and only page listeners are notified.
     */
    public void showTreasureBoxRedDot(int count) {
        //赋值
        BubbleMessageEnum.TYPE_RED_DOT_TREASURE_BOX_NEW
                .setMessage(SdkUtil2.getApiPluginContext().getString(R.string.gcsdk_hint_new_treasure_box, String.valueOf(count)));
        Logger.debug(TAG, "宝箱红点", BubbleMessageEnum.TYPE_RED_DOT_TREASURE_BOX_NEW);
        // 添加
        if (treasureBoxList == null) {
            treasureBoxList = new ArrayList<>();
            treasureBoxList.add(new ReddotInfo());
        }
        redDotsByType.put(TYPE_TREASURE_BOX_NEW, treasureBoxList);
        // 加入消息队列
        bubbleQueue.addFirst(TYPE_TREASURE_BOX_NEW);
        // 通知界面
        notifyPageListeners();
    }

    /**
     * 福利中心小红点个数
     */
    private int welfareCount;

    /**
     * 气泡消息类型队列
     */
    private Deque<Integer> bubbleQueue = new ArrayDeque<>();

    private int currentBubbleType;

    /**
     * 气泡展示次数集合
     */
    private HashMap<Integer, Integer> mTypeToCountArray = new HashMap<>(12);

    /**
     * The whole count map is written each time, replacing the stored JSON.
     */
    private void writeCountToCache() {
        PreferenceUtil.getInstance().putString(KEY_TYPE_TO_COUNT_CACHE, JsonUtil.toJson(mTypeToCountArray));
        Logger.debug(TAG, "writeCountToCache = {}", PreferenceUtil.getInstance().getString(KEY_TYPE_TO_COUNT_CACHE));
    }

    /**
     * Trade-unusual items are recorded as clicked one idStr at a time. Items with an empty idStr
     * stay visible.
     */
    public void onBubbleRead(BubbleMessageEnum readType) {
        if (readType == BubbleMessageEnum.TYPE_RED_DOT_TRADE_UNUSUAL) {
            retainRedDot();
            try {
                List<ReddotInfo> list = redDotsByType.get(TYPE_TRADE_UNUSUAL);
                if (!CollectionUtils.isEmpty(list)) {
                    // 遍历副本，移除时会修改原列表
                    for (ReddotInfo info : new ArrayList<>(list)) {
                        if (!TextUtils.isEmpty(info.getIdStr())) {
                            removeRedDotByIdStr(TYPE_TRADE_UNUSUAL, info.getIdStr());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("retainRedDotAndRemoveBubble", e.getMessage());
            }
        }
    }

    /**
     * 保留红点
     */
    public void retainRedDot() {
        Logger.debug(TAG, "retainRedDotAndRemoveBubble:type = ", currentBubbleType);
        if (bubbleQueue == null || mTypeToCountArray == null) {
            return;
        }
        // Deque.remove(Object) removes only the first occurrence, so duplicate entries of this
        // type stay queued.
        bubbleQueue.remove(currentBubbleType); //移除刚用过的气泡消息类型
        Integer number = mTypeToCountArray.get(currentBubbleType);
        if (number == null) {
            return;
        }
        int count = number;
        boolean hasRedDot = hasRedDot(currentBubbleType);
        // The count is capped at 2 and only grows while the type still has a dot. The type is
        // removed from the queue either way.
        if (hasRedDot && count < 2) { //控制次数
            count++;
            mTypeToCountArray.put(currentBubbleType, count);
            writeCountToCache();
        }
    }

    /**
     * 获取气泡提示语
     */
    public BubbleMessageEnum getBubbleMsg() {
        BubbleMessageEnum reddot;
        Logger.debug(TAG, "getBubbleMsg:before", bubbleQueue);
        int queueSize = bubbleQueue.size();
        boolean hasRedDot;
        // Each queued type is examined at most once per call. A type that fails the check is
        // polled and not re-added, so it leaves the queue. The first type that passes goes back to
        // the tail, so repeated calls rotate through the types that still qualify.
        for (int i = 0; i < queueSize; i++) {
            //取出队首的气泡类型
            currentBubbleType = bubbleQueue.pollFirst();
            reddot = BubbleMessageEnum.match(currentBubbleType);
            //取出该类型已展示的次数
            int count = 0;
            if (mTypeToCountArray.get(currentBubbleType) != null) {
                count = mTypeToCountArray.get(currentBubbleType);
            }
            hasRedDot = hasRedDot(currentBubbleType);
            Logger.debug(TAG, "reddot = {}, hasRedDot = {},count = {}", reddot, hasRedDot, count);
            // Trade-unusual and the new treasure box bypass the show limit. Other types may show a
            // bubble only while their count is below 2. For example, count 0 shows and becomes 1,
            // count 1 shows and becomes 2, and from then on the type is skipped.
            if (hasRedDot && (reddot == BubbleMessageEnum.TYPE_RED_DOT_TRADE_UNUSUAL
                    || reddot == BubbleMessageEnum.TYPE_RED_DOT_TREASURE_BOX_NEW || count < 2)) {
                statisticsBubbleExposed(true);
                mTypeToCountArray.put(reddot.getType(), count + 1);
                Logger.debug(TAG, "mTypeToCountArray = {}", mTypeToCountArray);
                // 将本次type放到列表末位
                bubbleQueue.addLast(reddot.getType());
                // 持久化到缓存
                writeCountToCache();
                Logger.debug(TAG, "getBubbleMsg:after", bubbleQueue);
                return reddot;
            }
        }
        // This point is reached when no type qualifies or the queue is empty. currentBubbleType
        // then still holds the last polled type, or the previous value if nothing was polled.
        statisticsBubbleExposed(false);
        return null;
    }

    private void statisticsBubbleExposed(boolean hasRedDot) {
        // page_id is "1" when a bubble was chosen and "0" when none qualified. card_id is the last
        // examined type.
        StatisticsEnum.statistics(StatisticsEnum.RED_DOT_BUBBLE_EXPOSED, new BuilderMap()
                .put_("module_id", "63")
                .put_("page_id", hasRedDot ? "1" : "0")
                .put_("card_id", String.valueOf(currentBubbleType))
        );
    }

    /**
     * 获取当前气泡类型。
     *
     * @return
     */
    public int getCurrentBubbleType() {
        return currentBubbleType;
    }

    public boolean hasAnyRedDot() {

        // Pending-gift and new-version-tip dots count even offline. Every other type counts only
        // while the network is available.
        boolean result = hasRedDot(RedDotManager.TYPE_PENDING_GIFT)

                || (hasRedDot(RedDotManager.TYPE_TREASURE_BOX_NEW) && NetworkStatusUtils.isNetworkAvailable())

                || hasRedDot(RedDotManager.TYPE_NEW_VERSION_TIP)

                || (hasRedDot(RedDotManager.TYPE_EXPIRE_VOUCHER) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_NEW_VOUCHER) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_VIP_DAY) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_VOUCHER_SHOP) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_REBATE) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_RANK_ACTIVITY) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_WELFARE) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_BANNER) && NetworkStatusUtils.isNetworkAvailable())

                || (hasRedDot(RedDotManager.TYPE_TRADE_UNUSUAL) && NetworkStatusUtils.isNetworkAvailable());

        Logger.debug(TAG, "any reddot exist ", result);
        return result;
    }

    /**
     * 某一类型小红点集合是否为空
     */
    public boolean hasRedDot(int type) {
        List<ReddotInfo> list = redDotsByType.get(type);

        return list != null && list.size() > 0;
    }

    /**
     * 某一类型下是否存在某个小红点ID
     *
     * @param type
     * @param id
     * @return
     */
    public boolean hasRedDotById(int type, long id) {
        getClickedRedDot(); // 将红点缓存加载到内存中
        List<ReddotInfo> list = getRedDotList(type);

        if (list != null && list.size() > 0) {
            Iterator<ReddotInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ReddotInfo info = iterator.next();
                if (id == info.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 缓存中是否存在某个小红点ID
     *
     * @param type
     * @param id
     * @return
     */
    public boolean hasCachedRedDotById(int type, long id) {
        // This looks in cachedRedDotsByType, which holds the latest pull's unclicked items minus
        // those already moved to the clicked lists.
        getClickedRedDot(); // 将红点缓存加载到内存中
        List<ReddotInfo> list = cachedRedDotsByType.get(type);

        if (list != null && list.size() > 0) {
            Iterator<ReddotInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ReddotInfo info = iterator.next();
                if (id == info.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从点击缓存中获取某一类型下小红点集合
     *
     * @param type
     * @return
     */
    private List<ReddotInfo> getRedDotList(int type) {
        List<ReddotInfo> list = null;
        getClickedRedDot(); // 将红点缓存加载到内存中

        switch (type) {
            case TYPE_TRADE_UNUSUAL:
                list = clickedRedDotDto.getPayTradeStatus();
                break;
            case TYPE_NEW_VOUCHER:
                list = clickedRedDotDto.getNewVoucher();
                break;
            case TYPE_WELFARE:
                list = clickedRedDotDto.getNewWelfare();
                break;
            case TYPE_REBATE:
                list = clickedRedDotDto.getNewRebate();
                break;
            case TYPE_EXPIRE_VOUCHER:
                list = clickedRedDotDto.getExpireVoucher();
                break;
            case TYPE_PENDING_GIFT:
                list = clickedRedDotDto.getNewPendingGift();
                break;
            case TYPE_VIP_DAY:
                list = clickedRedDotDto.getVipDay();
                break;
            case TYPE_VOUCHER_SHOP:
                list = clickedRedDotDto.getNewVoucherShop();
                break;
            case TYPE_BANNER:
                list = clickedRedDotDto.getNewBanner();
                break;
            case TYPE_RANK_ACTIVITY:
                list = clickedRedDotDto.getNewRankActivity();
                break;
            default:
                break;
        }

        return list;
    }

    public void clearVoucherRedDot() {
        // Listeners may be notified twice, once per cleared type.
        if (hasRedDot(TYPE_NEW_VOUCHER) || hasRedDot(TYPE_EXPIRE_VOUCHER)) {
            clearRedDotType(TYPE_NEW_VOUCHER, true);
            clearRedDotType(TYPE_EXPIRE_VOUCHER, true);
        }
    }

    /**
     * 本地返回给调用者的数据
     *
     * @return
     */
    public SparseArray<List<ReddotInfo>> getRedDotMap() {
        // This returns the live array, so callers see later changes and any change they make
        // alters this manager's state.
        return redDotsByType;
    }

    private static final String SP_KEY_RED_DOT_CLICK = "SP_KEY_RED_DOT_CLICK"; // 点击请求的使用key

}
