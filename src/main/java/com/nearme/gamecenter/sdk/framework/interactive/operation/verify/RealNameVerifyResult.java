package com.nearme.gamecenter.sdk.framework.interactive.operation.verify;

/**
 * The outcome of a real-name verification: what happened, the verified age and a message.
 */
public class RealNameVerifyResult {
    public String result;
    public int age;
    public String message;
}
