// Stand-in for the community server's DTO: the summary of a forum post: its title, its writer and its web page.
package com.heytap.cdo.tribe.domain.dto;

public class ThreadSummaryDto {
    private String h5Url;
    private String title;
    private String userName;
    private String avatarUrl;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
