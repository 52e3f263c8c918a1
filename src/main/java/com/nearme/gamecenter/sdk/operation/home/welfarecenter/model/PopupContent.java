/*
 * Holds the texts and action strings of a two-button text pop-up. Everything is set once in the
 * constructor and read through getters, and there are no setters.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.model;

/**
 * The texts of a two-button text pop-up and the action each button hands to its listener.
 */
public class PopupContent {
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private String leftAction;
    private String rightAction;

    /**
     * The arguments come in the order title, content, left text, right text, left action, right
     * action. All six are Strings, so a swapped pair still compiles.
     */
    public PopupContent(String title, String content, String leftText, String rightText,
                        String leftAction, String rightAction) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public String getLeftAction() {
        return leftAction;
    }

    public String getRightAction() {
        return rightAction;
    }
}
