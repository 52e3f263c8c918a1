// Stand-in for the game center server's DTO: the FAQ / real-name / self-service links.
package com.heytap.game.sdk.domain.dto.faq;

public class FaqResp {
    private String realNameUrl;
    private String selfServiceUrl;
    private String faqUrl;

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
    }

    public String getSelfServiceUrl() {
        return selfServiceUrl;
    }

    public void setSelfServiceUrl(String selfServiceUrl) {
        this.selfServiceUrl = selfServiceUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }
}
