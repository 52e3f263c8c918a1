package com.nearme.gamecenter.sdk.base.basic;

/**
 * A failure with the code the SDK reports it under.
 */
public class GameException extends Exception {
    private final String code;

    public GameException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
