package com.nearme.gamecenter.sdk.operation.vip.model;

/**
 * An action that the VIP (amber) page offers the player; the privilege view model publishes them.
 */
public class VipAction {
}
