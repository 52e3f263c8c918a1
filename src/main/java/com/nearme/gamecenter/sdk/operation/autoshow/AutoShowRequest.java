package com.nearme.gamecenter.sdk.operation.autoshow;

/**
 * One run of the auto-show queue, which the steps it builds share.
 */
public class AutoShowRequest {
}
