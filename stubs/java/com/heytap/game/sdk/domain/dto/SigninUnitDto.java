// Stand-in for the game center server's DTO: one day of a sign-in activity, its award, and whether it is signed.
package com.heytap.game.sdk.domain.dto;

public class SigninUnitDto {
    private int day;
    private String awardContent;
    private boolean signed;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getAwardContent() {
        return awardContent;
    }

    public void setAwardContent(String awardContent) {
        this.awardContent = awardContent;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
