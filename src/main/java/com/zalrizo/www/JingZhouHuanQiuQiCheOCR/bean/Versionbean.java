package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

/**
 * The update server's json.txt: the newest app file and its version.
 */
public class Versionbean
{
    private String appName;
    private String version;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
