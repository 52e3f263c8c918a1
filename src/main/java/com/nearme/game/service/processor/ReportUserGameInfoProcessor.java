/*
 * Reports the logged-in player's role data (game id, service, role, grade, realm, chapter and
 * extras) to the server. reportUserGameInfo checks in order that params exist, that the game is
 * logged in and that a request can be built. It then skips the network call when an identical
 * report is already stored under the account's altid; otherwise it sends the request and caches
 * the body on a "200" result. Each local outcome is logged with event 5230 and value 6, each
 * server outcome with 5231 and 7, and every path ends in onSuccess or onFailure.
 */
package com.nearme.game.service.processor;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.request.PlayerInfoRequest;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.service.R;
import com.nearme.game.service.request.BaseRequestProcessor;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.ReportUserGameInfoRequest;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.UserGameInfoStore;
import com.nearme.network.internal.NetWorkError;

import java.util.HashMap;
import java.util.Map;

public class ReportUserGameInfoProcessor extends BaseRequestProcessor {

    public ReportUserGameInfoProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        super(context, appContext, request, handler);
    }

    @Override
    public void process() {
        reportUserGameInfo();
    }

    private void reportUserGameInfo() {
        final Map<String, String> statMap = new HashMap<String, String>();
        // Codes n201, n202 and n203 tell missing params, no game login and an unbuildable request
        // apart; statMap is shared, so later puts overwrite code and msg.
        if (null == request || null == request.params) {
            String errorMsg = context.getString(R.string.gcsdk_parameter_error);
            statMap.put("code", "n201");
            statMap.put("msg", errorMsg);
            StatHelper.statWithStep(context,
                    "100152",
                    "5230", null,
                    false, errorMsg, statMap, true, 6);
            onFailure(errorMsg);
            return;
        }

        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        // A missing account service is treated the same as not being logged in.
        if (accountInterface == null || !accountInterface.isGameLogin()) {
            String errorMsg = context.getString(R.string.gcsdk_not_login);
            statMap.put("code", "n202");
            statMap.put("msg", errorMsg);
            StatHelper.statWithStep(context,
                    "100152",
                    "5230", null,
                    false, errorMsg, statMap, true, 6);
            onFailure(errorMsg);
            return;
        }


        // Null covers both a parsing exception and an empty required field.
        final ReportUserGameInfoRequest reportUserGameInfoRequest = buildReportRequest(request);
        if (null == reportUserGameInfoRequest) {
            String errorMsg = context.getString(R.string.gcsdk_report_info_parameter_illegal);
            statMap.put("code", "n203");
            statMap.put("msg", errorMsg);
            StatHelper.statWithStep(context,
                    "100152",
                    "5230", null,
                    false, errorMsg, statMap, true, 6);
            onFailure(errorMsg);
            return;
        }

        // the same info was already reported for this account, so skip the network call
        if (isUserGameInfoCached((PlayerInfoRequest)reportUserGameInfoRequest.getRequestBody())) {
            // Reported as success with code n204 and the success string, with no server call.
            String infoCachedMsg = context.getString(R.string.gcsdk_report_user_game_info_success);
            statMap.put("code", "n204");
            statMap.put("msg", infoCachedMsg);
            StatHelper.statWithStep(context,
                    "100152",
                    "5230", null,
                    true, infoCachedMsg, statMap, true, 6);
            onSuccess();
            return;
        }

        // Logs the outgoing body's toString with a null map just before the request is sent.
        StatHelper.statWithStep(context,
                "100152",
                "5230", null,
                true, ((PlayerInfoRequest)reportUserGameInfoRequest.getRequestBody()).toString(),null,true, 6);

        NetworkManager.getInstance().sendRequest(reportUserGameInfoRequest, new ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                handleReportResult((ResultDto) obj);
            }

            @Override
            public void onErrorResponse(final NetWorkError error) {
                String errorMsg;
                // Uses the network error's own message, or the generic report-failure string when
                // the error or its message is null or empty.
                if (null != error
                        && !TextUtils.isEmpty(error.getMessage())) {
                    errorMsg = error.getMessage();
                } else {
                    errorMsg = context.getString(R.string.gcsdk_report_user_game_info_error);
                }
                statMap.put("code", "n1011");
                statMap.put("msg", errorMsg);
                StatHelper.statWithStep(context,
                        "100152",
                        "5231", null,
                        false, errorMsg, statMap, true, 7);
                onFailure(errorMsg);
            }

            private void handleReportResult(ResultDto result) {
                // The body is cached only on a "200" code, after onSuccess has delivered the
                // server message.
                if (null != result
                        && "200".equalsIgnoreCase(result.getCode())) {
                    StatHelper.statWithStep(context,
                            "100152",
                            "5231", null,
                            true, result.getMsg(), null,true,7);
                    onSuccess(result.getMsg());
                    cacheUserGameInfo((PlayerInfoRequest)reportUserGameInfoRequest.getRequestBody());
                    return;
                }

                String errorMsg;
                // A null or non-200 result uses the server message if present, else the generic
                // string, under the same code n1011 as network errors.
                if (null != result
                        && !TextUtils.isEmpty(result.getMsg())) {
                    errorMsg = result.getMsg();
                } else {
                    errorMsg = context.getString(R.string.gcsdk_report_user_game_info_error);
                }
                statMap.put("code", "n1011");
                statMap.put("msg", errorMsg);
                StatHelper.statWithStep(context,
                        "100152",
                        "5231", null,
                        false, errorMsg, statMap,true,7);
                onFailure(errorMsg);
            }

        });

    }

    /**
     * Returns null instead of throwing: a null param object, a grade that Integer.parseInt rejects
     * (for example "" or "12a"), or an empty required field all give null. "12" becomes 12, and
     * ext is passed on unchecked.
     */
    private ReportUserGameInfoRequest buildReportRequest(ApiRequest request) {
        ReportUserGameInfoRequest reportUserGameInfoRequest = null;

        try {

            ReportUserGameInfoParam reportUserGameInfoParam = (ReportUserGameInfoParam) IOUtil.ByteArrToObject(request.params);

            String gameId = reportUserGameInfoParam.getGameId();
            String service = reportUserGameInfoParam.getService();
            String role = reportUserGameInfoParam.getRole();
            int grade = Integer.parseInt(reportUserGameInfoParam.getGrade());
            String realmId = reportUserGameInfoParam.getRealmId();
            String chapter = reportUserGameInfoParam.getChapter();

            if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(role) && !TextUtils.isEmpty(realmId) && !TextUtils.isEmpty(service) && !TextUtils.isEmpty(chapter)) {
                Map<String, Number> ext = reportUserGameInfoParam.getExt();
                AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
                // Without an account service the token stays an empty string.
                String token = "";
                if (accountInterface != null) {
                    token = accountInterface.getGameToken();
                }
                reportUserGameInfoRequest = new ReportUserGameInfoRequest(token, gameId, role, grade, realmId, service, chapter, ext);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        return reportUserGameInfoRequest;
    }

    /**
     * Needs an account service and a non-empty altid, else returns without saving. Clears the
     * token and stamps the current time on the request body itself, removes any PreferenceUtil
     * entry for the altid, and then saves the JSON through UserGameInfoStore.
     */
    private void cacheUserGameInfo(PlayerInfoRequest playerInfoRequest) {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            return;
        }
        String altid = accountInterface.getAltInfo().getAltid();
        if (TextUtils.isEmpty(altid)) {
            return;
        }

        playerInfoRequest.setToken(null);
        playerInfoRequest.setRoleLoginTime(System.currentTimeMillis());
        PreferenceUtil.getInstance().remove(altid);
        UserGameInfoStore mUserGameInfoStore = new UserGameInfoStore();
        mUserGameInfoStore.save(altid, JsonUtil.toJson(playerInfoRequest));
    }

    /**
     * Returns false without an account service, an altid or a stored entry. Otherwise it compares
     * JSON only, so the same role with a different chapter or grade counts as not cached and
     * triggers a new report.
     */
    private boolean isUserGameInfoCached(PlayerInfoRequest playerInfoRequest) {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface == null) {
            return false;
        }
        String altid = accountInterface.getAltInfo().getAltid();
        if (TextUtils.isEmpty(altid)) {
            return false;
        }

        boolean isCached = false;
        String infoJson = PreferenceUtil.getInstance().getString(altid);
        if (!TextUtils.isEmpty(infoJson)) {
            // the cached json is stored without the token and with its login time, so compare so and restore the request afterwards
            PlayerInfoRequest cached = JsonUtil.fromJson(infoJson, PlayerInfoRequest.class);
            playerInfoRequest.setToken(null);
            // Copying the stored login time lets the stamped time from cacheUserGameInfo match;
            // when the stored JSON parses to null, 0 is used.
            playerInfoRequest.setRoleLoginTime(cached == null ? 0 : cached.getRoleLoginTime());
            isCached = infoJson.equals(JsonUtil.toJson(playerInfoRequest));
            // The request is left with the game token and login time 0 whether or not it matched.
            playerInfoRequest.setToken(accountInterface.getGameToken());
            playerInfoRequest.setRoleLoginTime(0);
        }

        return isCached;
    }
}
