package com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence;

/**
 * The anti-indulgence manager: play-time rules for minors.
 */
public interface IAIndManagerInterface {

    void startInd(int age);

    void setHadRule(boolean hadRule);
}
