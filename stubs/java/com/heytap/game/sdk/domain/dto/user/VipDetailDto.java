// Stand-in for the game center server's DTO: the VIP detail of the user (level, points, pictures, rules).
package com.heytap.game.sdk.domain.dto.user;

public class VipDetailDto {
    private int level;
    private long userPoints;
    private long vipPoints;
    private String background;
    private String badge;
    private String documents;
    private String levelRule;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(long userPoints) {
        this.userPoints = userPoints;
    }

    public long getVipPoints() {
        return vipPoints;
    }

    public void setVipPoints(long vipPoints) {
        this.vipPoints = vipPoints;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public String getLevelRule() {
        return levelRule;
    }

    public void setLevelRule(String levelRule) {
        this.levelRule = levelRule;
    }
}
