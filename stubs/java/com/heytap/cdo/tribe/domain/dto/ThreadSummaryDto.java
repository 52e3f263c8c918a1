// Stand-in for the community server's DTO: the summary of a forum post.
package com.heytap.cdo.tribe.domain.dto;

public class ThreadSummaryDto {
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
