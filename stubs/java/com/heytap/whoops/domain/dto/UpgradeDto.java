// Stand-in for the upgrade server's DTO: one available upgrade (of a plug-in) and where to download it.
package com.heytap.whoops.domain.dto;

public class UpgradeDto {
    private String catType;
    private String pluginType;
    private int verCode;
    private String downloadUrl;

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
