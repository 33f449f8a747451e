/*
 * Business section with a single airQuality string, saved under config_business_ariquality.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Business {
    public String airQuality;
}
