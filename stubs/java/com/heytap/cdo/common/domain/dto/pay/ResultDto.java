// Stand-in for the game center server's pay DTO: the result (code and message) of an order action (refund, urge).
package com.heytap.cdo.common.domain.dto.pay;

public class ResultDto {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
