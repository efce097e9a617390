/*
 * Read-only version record with private fields and no setters or constructor, so version_code,
 * version and down_url can only be filled by reflection, as Gson does.
 */
package com.torrazo.xtreader.entity;

/**
 * 版本信息
 */
public class VersionEntity {
    private String version_code;
    private String version;
    private String down_url;

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion() {
        return version;
    }

    public String getDown_url() {
        return down_url;
    }
}
