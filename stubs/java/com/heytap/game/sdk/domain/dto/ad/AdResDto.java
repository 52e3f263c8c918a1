// Stand-in for the game center server's DTO: an ad (picture, jump target, tracking).
package com.heytap.game.sdk.domain.dto.ad;

public class AdResDto {
    private String code;
    private String adPicUrl;
    private String origin;
    private String secret;
    private int adExposeTimes;
    private String adTraceId;
    private AdTrack[] adTracks;
    private String adJumpType;
    private String adJumpUrl;
    private String adInstantUrl;
    private String adPkgName;
    private String adBackupUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getAdExposeTimes() {
        return adExposeTimes;
    }

    public void setAdExposeTimes(int adExposeTimes) {
        this.adExposeTimes = adExposeTimes;
    }

    public String getAdTraceId() {
        return adTraceId;
    }

    public void setAdTraceId(String adTraceId) {
        this.adTraceId = adTraceId;
    }

    public AdTrack[] getAdTracks() {
        return adTracks;
    }

    public void setAdTracks(AdTrack[] adTracks) {
        this.adTracks = adTracks;
    }

    public String getAdJumpType() {
        return adJumpType;
    }

    public void setAdJumpType(String adJumpType) {
        this.adJumpType = adJumpType;
    }

    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    public void setAdJumpUrl(String adJumpUrl) {
        this.adJumpUrl = adJumpUrl;
    }

    public String getAdInstantUrl() {
        return adInstantUrl;
    }

    public void setAdInstantUrl(String adInstantUrl) {
        this.adInstantUrl = adInstantUrl;
    }

    public String getAdPkgName() {
        return adPkgName;
    }

    public void setAdPkgName(String adPkgName) {
        this.adPkgName = adPkgName;
    }

    public String getAdBackupUrl() {
        return adBackupUrl;
    }

    public void setAdBackupUrl(String adBackupUrl) {
        this.adBackupUrl = adBackupUrl;
    }
}
