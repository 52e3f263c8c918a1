/*
 * Runs as the notice step of the auto-show queue. show() first reads the stored "no more show"
 * choice and reports nothing to show when it was made today. Otherwise it requests the notice for
 * the app and token and returns true at once, holding the queue. The answer either opens the
 * detail page as an auto-shown OperaAdActivity, which later asks the queue for the next step, or
 * calls onFinish so the queue moves on.
 */
package com.nearme.gamecenter.sdk.operation.autoshow;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.NoticeDto;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.NoticeRequest;
import com.nearme.gamecenter.sdk.framework.utils.DateUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;
import com.nearme.network.internal.NetWorkError;

/**
 * The operation notice page of the auto-show queue: the server's notice opens as an auto-shown
 * OperaAdActivity (with its "no more show" box), unless "no more show" was chosen today; closing
 * the page asks the queue for the next.
 */
public class NoticeShower extends AutoShowBase {
    private final String token;

    public NoticeShower(Context context, AutoShowRequest request, String token) {
        super(context, request);
        this.token = token;
        // Enabled from construction, so the queue always tries this step.
        setEnabled(true);
    }

    @Override
    public boolean show() {
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        // Both are needed: the flag and a time from today. A choice made on an earlier day lets
        // the notice show again.
        if (preferences.getBoolean("no_more_show_this_opera_ad")
                && DateUtil.isToday(preferences.getLong("no_more_show_this_opera_ad_time"))) {
            return false;
        }
        NetworkManager.getInstance().sendRequest(new NoticeRequest(SdkConfig.getAppId(), token, -1),
                new ResponseListener<NoticeDto>() {
                    @Override
                    public void onResponse(NoticeDto notice) {
                        // Needs code "200", the popup flag and a non-empty detail URL. If any one
                        // is missing, the step finishes without a page.
                        if (notice != null && "200".equals(notice.getCode()) && notice.isPopup()
                                && !TextUtils.isEmpty(notice.getDetailUrl())) {
                            // No onFinish here; closing the page asks the queue for the next step.
                            OperaAdActivity.launch(context, notice.getDetailUrl(), null, false, null, 0, 0L,
                                    true, true, true);
                        } else {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        callback.onFinish();
                    }
                });
        // True is returned before the answer arrives. The queue sets callback before calling
        // show(), so the listener can use it.
        return true;
    }
}
