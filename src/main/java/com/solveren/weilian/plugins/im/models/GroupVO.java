/*
 * Public-field holder for one group room: owner, name, icon, room jid, type and count.
 */
package com.solveren.weilian.plugins.im.models;

public class GroupVO {

    public String owner;
    public String name;
    public String roomicon;
    public String roomJid;
    public String type;
    public int count;

}
