/*
 * Weilian section of plain strings, all saved under config_weilian_ keys.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Weilian {
    public String appKey;
    public String appSecret;
    public String domain;
    public String action;
    public String uploadAction;
}
