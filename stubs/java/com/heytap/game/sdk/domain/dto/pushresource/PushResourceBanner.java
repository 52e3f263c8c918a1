// Stand-in for the game center server's DTO: a recommended banner.
package com.heytap.game.sdk.domain.dto.pushresource;

public class PushResourceBanner {
    private String bannerPic;
    private String bannerJumpUrl;

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public String getBannerJumpUrl() {
        return bannerJumpUrl;
    }

    public void setBannerJumpUrl(String bannerJumpUrl) {
        this.bannerJumpUrl = bannerJumpUrl;
    }
}
