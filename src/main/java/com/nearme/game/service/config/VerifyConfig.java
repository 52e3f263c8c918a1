package com.nearme.game.service.config;

/**
 * How the game service names itself to the account verification: its business key and scene, the
 * business of the oversea asset transfer, and its app id.
 */
public class VerifyConfig {
    public static final String BIZK = "gamecenter_sdk";
    public static final String BIZS = "oversea_assets_transfer";
    public static final String BUSINESS_ID = "assets_transfer";
    public static final String APP_ID = "game_service";
}
