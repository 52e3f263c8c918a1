package com.nearme.gamecenter.sdk.pay.request;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.OrderResultDto;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Places the game center's order for the game's payment (its own order, amount in fen and
 * product), for the account the token names, with the pay type (1 normal, 2 voucher), the
 * cashier strategy and the market's track id.
 */
public class OrderRequest extends PostRequest {
    protected final Map<String, Object> body = new LinkedHashMap<>();

    public OrderRequest(Context context, String token, PayInfo info, int payType, int payStrategy, String mkTrackId) {
        body.put("token", token);
        body.put("appId", SdkConfig.getAppId());
        body.put("pkgName", SdkConfig.gamePackageName);
        body.put("sdkVersion", SdkUtil2.getPluginVersion(context));
        body.put("cpOrder", info.getOrder());
        body.put("amount", info.getAmount());
        body.put("productName", info.getProductName());
        body.put("productDesc", info.getProductDesc());
        body.put("attach", info.getAttach());
        body.put("currency", info.getCurrency());
        body.put("channelType", info.getType());
        body.put("payType", payType);
        body.put("payStrategy", payStrategy);
        body.put("mkTrackId", mkTrackId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.PAY_ORDER_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return OrderResultDto.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
