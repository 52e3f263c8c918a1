package com.nearme.game.service.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.service.request.BaseRequestProcessor;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.gamecenter.sdk.framework.interactive.MarqueInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.ui.window.FloatViewHelper;
import com.nearme.gamecenter.sdk.operation.autoshow.AutoShowRequest;
import com.nearme.gamecenter.sdk.operation.home.dialog.CombineDialogListActivity;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TimeKeeperManager;
import com.nearme.gamecenter.sdk.operation.notice.MarqueeManager;

/**
 * The game's login: opens the login page with a Messenger on which the page answers, and hands
 * that answer back to the game as the result of this request.
 */
public class LoginProcessor extends BaseRequestProcessor {

    public LoginProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        super(context, appContext, request, handler);
    }

    @Override
    public void process() {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        if (account == null) {
            onFailure("no account service");
            return;
        }
        Messenger answer = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            Bundle bundle = (Bundle) msg.obj;
            bundle.setClassLoader(ApiResult.class.getClassLoader());
            ApiResult result = (ApiResult) bundle.getSerializable("result");
            if (result.resultCode == CODE_SUCCESS) {
                onSuccess(result.resultMsg);
                startOperation(account.getGameToken());
            } else {
                onFailure(result.resultCode, result.resultMsg);
            }
            return true;
        }));
        account.startLogin(context, answer);
    }

    /**
     * After a login the operation parts start: the buoy over the game, the marquee notice (its
     * manager reads the switches that init loaded), the pages that show by themselves and, after
     * them, the welfare pop-ups. The play session (the treasure box's play time) starts anew.
     */
    private void startOperation(String token) {
        TimeKeeperManager.getInstance().restart();
        FloatViewHelper.showFloat();
        MarqueeManager marquee = MarqueeManager.getInstance();
        ServiceLocator.register(MarqueInterface.class, marquee);
        marquee.loadVoucherStoreMarquee(context);
        ((AutoShowRequest) ServiceLocator.getService(AutoShowInterface.class)).start(context, token,
                () -> CombineDialogListActivity.start(context, token));
    }
}
