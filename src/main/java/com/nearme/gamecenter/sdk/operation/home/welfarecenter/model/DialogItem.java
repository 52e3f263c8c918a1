package com.nearme.gamecenter.sdk.operation.home.welfarecenter.model;

/**
 * One pop-up in the welfare queue: its kind (DialogQueueManager.KIND_*, or the sign-in 16) and
 * the server's data for it. The priority is ten times the kind, as DialogQueueManager.getPriority
 * gives it; a lower one shows first.
 */
public class DialogItem<T> {
    private final int type;
    private final T data;
    private String dataClassName;

    public DialogItem(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return 10 * type;
    }

    public T getData() {
        return data;
    }

    public void setDataClassName(String dataClassName) {
        this.dataClassName = dataClassName;
    }

    @Override
    public String toString() {
        return "DialogItem{type=" + type + ", data=" + dataClassName + "}";
    }
}
