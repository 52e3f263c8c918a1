// Stand-in for the game center server's DTO: the recommended resources (the app store's apps and
// the quick games).
package com.heytap.game.sdk.domain.dto.pushresource;

import java.util.List;

public class PushResourceDto {
    private List<PushApkGame> apkGames;
    private List<PushLittleGame> littleGames;

    public List<PushApkGame> getApkGames() {
        return apkGames;
    }

    public void setApkGames(List<PushApkGame> apkGames) {
        this.apkGames = apkGames;
    }

    public List<PushLittleGame> getLittleGames() {
        return littleGames;
    }

    public void setLittleGames(List<PushLittleGame> littleGames) {
        this.littleGames = littleGames;
    }
}
