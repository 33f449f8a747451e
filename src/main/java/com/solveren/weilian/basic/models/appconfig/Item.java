/*
 * One named entry with its url. Lists of these make up the tab configuration.
 */
package com.solveren.weilian.basic.models.appconfig;

public class Item {
    public String name;
    public String url;
}
