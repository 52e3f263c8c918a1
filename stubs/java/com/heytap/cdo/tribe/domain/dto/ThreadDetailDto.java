// Stand-in for the community server's DTO: the detail of a forum post.
package com.heytap.cdo.tribe.domain.dto;

public class ThreadDetailDto {
    private ThreadSummaryDto threadSummary;
    private String content;

    public ThreadSummaryDto getThreadSummary() {
        return threadSummary;
    }

    public void setThreadSummary(ThreadSummaryDto threadSummary) {
        this.threadSummary = threadSummary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
