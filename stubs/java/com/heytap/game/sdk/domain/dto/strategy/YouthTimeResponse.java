// Stand-in for the game center server's DTO: the answer to a play-time upload (encrypted minutes played today).
package com.heytap.game.sdk.domain.dto.strategy;

public class YouthTimeResponse {
    private String pkgPlayTime;

    public String getPkgPlayTime() {
        return pkgPlayTime;
    }

    public void setPkgPlayTime(String pkgPlayTime) {
        this.pkgPlayTime = pkgPlayTime;
    }
}
