// Stand-in for the game center server's DTO: one treasure box task (taskContent in minutes).
package com.heytap.game.sdk.domain.dto.treasurebox;

public class TreasureBoxTask {
    private int taskId;
    private int taskType;
    private String taskName;
    private String taskDocument;
    private String taskPicUrl;
    private int taskContent;
    private TreasureBoxAward award;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDocument() {
        return taskDocument;
    }

    public void setTaskDocument(String taskDocument) {
        this.taskDocument = taskDocument;
    }

    public String getTaskPicUrl() {
        return taskPicUrl;
    }

    public void setTaskPicUrl(String taskPicUrl) {
        this.taskPicUrl = taskPicUrl;
    }

    public int getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(int taskContent) {
        this.taskContent = taskContent;
    }

    public TreasureBoxAward getAward() {
        return award;
    }

    public void setAward(TreasureBoxAward award) {
        this.award = award;
    }
}
