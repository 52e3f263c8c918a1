// Stand-in for the game-side SDK's statistics record of a pay step.
package com.nearme.game.sdk.common.model.biz;

public class ReportParam {
    public String event;
    public String id;
    public int statusCode;
    public String message;

    public ReportParam(String event, String id, int statusCode, String message) {
        this.event = event;
        this.id = id;
        this.statusCode = statusCode;
        this.message = message;
    }
}
