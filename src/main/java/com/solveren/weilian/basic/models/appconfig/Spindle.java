/*
 * Spindle section of plain strings. userDomain, enterpriseCode and enterpriseName are saved under
 * "presh_" keys, and the rest under "config_spindle_" keys.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Spindle {
    public String domain;
    public String yiDomain;
    public String fileServer;
    public String serverIp;
    public String appCode;
    public String enterpriseCode;
    public String encryptCode;
    public String enterpriseName;
    public String userDomain;
}
