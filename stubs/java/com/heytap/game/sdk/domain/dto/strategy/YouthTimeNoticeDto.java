// Stand-in for the game center server's DTO: the text of a play-time notice for minors.
package com.heytap.game.sdk.domain.dto.strategy;

public class YouthTimeNoticeDto {
    private String documents;

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }
}
