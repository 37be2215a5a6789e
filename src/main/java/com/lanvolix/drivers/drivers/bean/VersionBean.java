/*
 * Read-only description of the newest release: a version string that UpdateUtil.checkVersion
 * compares, a download address, a required-update flag and change-log lines.
 */
package com.lanvolix.drivers.drivers.bean;

import java.util.List;

/**
 * 最新版本信息，ismust为"1"时必须更新
 */
public class VersionBean {
    private String version;
    private String downurl;
    private String ismust;
    private List<String> log;

    public String getVersion() {
        return version;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getIsmust() {
        return ismust;
    }

    public List<String> getLog() {
        return log;
    }
}
