// Stand-in for the game center server's DTO: the plain result (code and message) of a server call.
package com.heytap.cdo.common.domain.dto;

public class ResultDto {
    private String code;
    private String msg;

    public static final ResultDto SUCCESS = new ResultDto();

    static {
        SUCCESS.setCode("200");
        SUCCESS.setMsg("success");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
