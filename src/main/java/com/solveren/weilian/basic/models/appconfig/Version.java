/*
 * Version section. versionCode is an int, and the other fields are strings.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Version {
    public int versionCode;
    public String versionName;
    public String date;
    public String desc;
}
