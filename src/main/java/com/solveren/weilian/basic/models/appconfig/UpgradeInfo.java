/*
 * Upgrade section. Both version numbers are ints and are saved as decimal strings.
 */
package com.solveren.weilian.basic.models.appconfig;

public class UpgradeInfo {
    public int minSupportedVersion;
    public int versionCode;
    public String versionName;
    public String desc;
    public String apkDownloadUrl;
}
