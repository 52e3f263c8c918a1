package com.nearme.gamecenter.sdk.operation.home.welfarecenter.model;

/**
 * The texts of a confirm pop-up, in the order they are given: title a(), HTML body b(), left
 * button c(), right button d().
 */
public class PopupContent2 {
    private final String title;
    private final String body;
    private final String left;
    private final String right;

    public PopupContent2(String title, String body, String left, String right) {
        this.title = title;
        this.body = body;
        this.left = left;
        this.right = right;
    }

    public String a() {
        return title;
    }

    public String b() {
        return body;
    }

    public String c() {
        return left;
    }

    public String d() {
        return right;
    }
}
