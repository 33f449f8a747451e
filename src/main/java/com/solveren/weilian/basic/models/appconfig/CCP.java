/*
 * CCP section holding a service string and an int port, which is 0 when unset.
 */
package com.solveren.weilian.basic.models.appconfig;

public class CCP {
    public String service;
    public int port;
}
