package com.nearme.gamecenter.sdk.base.event;

/**
 * An event on the bus: its type, and the data that goes with it.
 */
public class EventMessage {
    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
