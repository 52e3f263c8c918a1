package com.nearme.gamecenter.sdk.base.utils;

/**
 * Whether the device has a connected network.
 */
public enum NetworkState {
    AVAILABLE,
    UNAVAILABLE
}
