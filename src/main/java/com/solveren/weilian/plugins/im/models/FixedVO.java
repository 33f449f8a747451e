/*
 * Plain holder for one fixed list entry: its name, icon, page class name, an int parameter and
 * three display flags.
 */
package com.solveren.weilian.plugins.im.models;

public class FixedVO {
    public boolean hasNew;
    public boolean seperate;
    public boolean headLine;
    public String name;
    public int params;
    public String pageClass;
    public String icon;
}
