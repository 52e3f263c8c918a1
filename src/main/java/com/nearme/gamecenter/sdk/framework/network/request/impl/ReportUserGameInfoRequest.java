/*
 * Reports a player's role as a POST whose JSON body is a PlayerInfoRequest, filled once in the
 * constructor.
 */
package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.request.PlayerInfoRequest;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.Map;

/**
 * Reports the game role the player plays: its game, realm, service, role, grade and chapter.
 */
public class ReportUserGameInfoRequest extends PostRequest {
    /**
     * The token travels inside this body; the request sends no query, since DataRequest's
     * getParams stays empty.
     */
    private final PlayerInfoRequest body = new PlayerInfoRequest();

    public ReportUserGameInfoRequest(String token, String gameId, String role, int grade, String realmId,
                                     String service, String chapter, Map<String, Number> ext) {
        body.setToken(token);
        body.setGameId(gameId);
        body.setRoleName(role);
        body.setGrade(grade);
        body.setRealmId(realmId);
        body.setService(service);
        body.setChapter(chapter);
        // ext is set as given, numbers keyed by name, and JsonUtil serializes it with the rest of
        // the body when the request is sent.
        body.setExt(ext);
    }

    @Override
    public String getUrl() {
        return UrlConfig.REPORT_USER_GAME_INFO_URL;
    }

    /**
     * The answer is read into ResultDto; a reply that does not parse reaches the listener as null.
     */
    @Override
    public Class<?> getResultDtoClass() {
        return ResultDto.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
