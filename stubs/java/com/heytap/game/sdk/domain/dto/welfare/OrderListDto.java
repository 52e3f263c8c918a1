// Stand-in for the game center server's DTO: a page of the user's transactions.
package com.heytap.game.sdk.domain.dto.welfare;

import java.util.List;

public class OrderListDto {
    private String code;
    private String faqUrl;
    private List<OrderEntityDto> entityList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public List<OrderEntityDto> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<OrderEntityDto> entityList) {
        this.entityList = entityList;
    }
}
