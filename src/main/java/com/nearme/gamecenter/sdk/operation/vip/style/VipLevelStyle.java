/*
 * Picks the VIP card colours by level. forLevel maps any level of 11 or more to TOP and every
 * other level, zero and negatives included, to NORMAL. Each constant carries six ARGB colours that
 * the getters return. The points-bar drawable is the same resource for both constants.
 */
package com.nearme.gamecenter.sdk.operation.vip.style;

import com.nearme.gamecenter.sdk.operation.R;

/**
 * The colours of the VIP card for a level: the top level (11 and above) has its own.
 */
public enum VipLevelStyle {
    /**
     * Arguments in constructor order: name, level name, progress value, upgrade hint, rule
     * background, rule text.
     */
    NORMAL(0xFFF5E6C8, 0xFFD9B778, 0xFFF5E6C8, 0xCCF5E6C8, 0xFFD9B778, 0xFF3A2E1C),
    TOP(0xFFFFD36B, 0xFFFFB300, 0xFFFFD36B, 0xCCFFD36B, 0xFFFFB300, 0xFF1C1406);

    private static final int TOP_LEVEL = 11;

    private final int nameColor;
    private final int levelNameColor;
    private final int progressValueColor;
    private final int upgradeHintColor;
    private final int ruleBackgroundColor;
    private final int ruleTextColor;

    VipLevelStyle(int nameColor, int levelNameColor, int progressValueColor, int upgradeHintColor,
                  int ruleBackgroundColor, int ruleTextColor) {
        this.nameColor = nameColor;
        this.levelNameColor = levelNameColor;
        this.progressValueColor = progressValueColor;
        this.upgradeHintColor = upgradeHintColor;
        this.ruleBackgroundColor = ruleBackgroundColor;
        this.ruleTextColor = ruleTextColor;
    }

    public static VipLevelStyle forLevel(int level) {
        // For example, level 10 gives NORMAL and level 11 gives TOP.
        return level >= TOP_LEVEL ? TOP : NORMAL;
    }

    public int getNameColor() {
        return nameColor;
    }

    public int getLevelNameColor() {
        return levelNameColor;
    }

    public int getProgressValueColor() {
        return progressValueColor;
    }

    /**
     * The points bar: a layer list whose second layer is the clip of the part reached.
     */
    public int getProgressDrawableRes() {
        return R.drawable.gcsdk_vip_progress;
    }

    public int getUpgradeHintColor() {
        return upgradeHintColor;
    }

    public int getRuleBackgroundColor() {
        return ruleBackgroundColor;
    }

    public int getRuleTextColor() {
        return ruleTextColor;
    }
}
