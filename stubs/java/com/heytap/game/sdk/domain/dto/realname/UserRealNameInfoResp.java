// Stand-in for the game center server's DTO: the real-name information (encrypted age) of the user.
package com.heytap.game.sdk.domain.dto.realname;

public class UserRealNameInfoResp {
    private String code;
    private String age;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
