package com.nearme.gamecenter.sdk.base.basic;

/**
 * A failure with the code the SDK reports it under.
 */
public class GameException extends Exception {
    public GameException(String code, String message) {
        super(code + ": " + message);
    }
}
