/*
 * Shares province, city and district through static fields, null until assigned.
 */
package com.solveren.weilian.plugins.map.utils;

public class LocationUtils {
    public static String province;
    public static String city;
    public static String district;
}
