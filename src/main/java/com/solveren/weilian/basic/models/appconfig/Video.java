/*
 * Video section. sourceFlag is saved but not printed by toString.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Video {
    public String domain;
    public String liveDomain;
    public String sourceFlag;
}
