/*
 * Builds a POST to the month rebate delete address. Its body is a map that holds only the token,
 * and the answer is parsed as a generic ResultDto.
 */
package com.nearme.gamecenter.sdk.operation.home.dialog.request;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes the month rebate pop-up of the account of the token once it has shown.
 */
public class MonthRebateDeleteRequest extends PostRequest {
    private final Map<String, Object> body = new HashMap<>();

    public MonthRebateDeleteRequest(String token) {
        // The account is named only by its token; a null token is stored as is, since HashMap
        // accepts null values.
        body.put("token", token);
    }

    @Override
    public String getUrl() {
        return UrlConfig.MONTH_REBATE_DELETE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return ResultDto.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
