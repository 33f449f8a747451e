/*
 * Openfire section. The port is an int that is 0 when unset; the other fields are strings left
 * null until set.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Openfire {
    public String domain;
    public String service;
    public int port;
    public String pluginAddress;
    public String customer;
    public String customerCrm;
}
