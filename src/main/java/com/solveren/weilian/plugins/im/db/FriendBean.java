/*
 * Plain serializable holder for one friend's roster entry: the owning account, the friend's jid,
 * name and roster item type, presence details, and two UI flags. Every field uses a wrapper type,
 * so null stands for a value that was never set. There is no logic beyond the constructors and
 * accessors.
 */
package com.solveren.weilian.plugins.im.db;

import java.io.Serializable;

/**
 * 好友信息bean
 */
public class FriendBean implements Serializable {
    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the object is built with the no-argument constructor.
     */
    private Long id;
    private String friendsOwner;
    private String friendsJid;
    private String friendsName;
    /**
     * FriendInfo defines the strings from, none, both and to for this field, but the setter
     * accepts any String, including null.
     */
    private String friendsRosterItemType;
    private String rosFrom;
    private String rosTo;
    /**
     * FriendInfo defines 0 as online and 1 as offline. Because this is an Integer it can also be
     * null, and unboxing a null into an int throws NullPointerException.
     */
    private Integer rosAvailable;
    private String rosStatus;
    private String rosPacketid;
    private String rosXmlns;
    private Integer rosMode;
    private Integer rosPrecenseType;
    private Integer rosPriority;
    /**
     * Boolean rather than boolean, so null is distinct from false. FriendInfo declares its own
     * private boolean selected and invited fields, which are separate from these two.
     */
    private Boolean selected;
    private Boolean invited;

    /**
     * Leaves every field null.
     */
    public FriendBean() {
    }

    public FriendBean(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field order. Many neighbouring parameters are all Strings or all
     * Integers, so swapping two of them still compiles and silently stores values in the wrong
     * fields.
     */
    public FriendBean(Long id, String friendsOwner, String friendsJid, String friendsName, String friendsRosterItemType, String rosFrom, String rosTo, Integer rosAvailable, String rosStatus, String rosPacketid, String rosXmlns, Integer rosMode, Integer rosPrecenseType, Integer rosPriority, Boolean selected, Boolean invited) {
        this.id = id;
        this.friendsOwner = friendsOwner;
        this.friendsJid = friendsJid;
        this.friendsName = friendsName;
        this.friendsRosterItemType = friendsRosterItemType;
        this.rosFrom = rosFrom;
        this.rosTo = rosTo;
        this.rosAvailable = rosAvailable;
        this.rosStatus = rosStatus;
        this.rosPacketid = rosPacketid;
        this.rosXmlns = rosXmlns;
        this.rosMode = rosMode;
        this.rosPrecenseType = rosPrecenseType;
        this.rosPriority = rosPriority;
        this.selected = selected;
        this.invited = invited;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFriendsOwner() {
        return friendsOwner;
    }

    public void setFriendsOwner(String friendsOwner) {
        this.friendsOwner = friendsOwner;
    }

    public String getFriendsJid() {
        return friendsJid;
    }

    public void setFriendsJid(String friendsJid) {
        this.friendsJid = friendsJid;
    }

    public String getFriendsName() {
        return friendsName;
    }

    public void setFriendsName(String friendsName) {
        this.friendsName = friendsName;
    }

    public String getFriendsRosterItemType() {
        return friendsRosterItemType;
    }

    public void setFriendsRosterItemType(String friendsRosterItemType) {
        this.friendsRosterItemType = friendsRosterItemType;
    }

    public String getRosFrom() {
        return rosFrom;
    }

    public void setRosFrom(String rosFrom) {
        this.rosFrom = rosFrom;
    }

    public String getRosTo() {
        return rosTo;
    }

    public void setRosTo(String rosTo) {
        this.rosTo = rosTo;
    }

    public Integer getRosAvailable() {
        return rosAvailable;
    }

    public void setRosAvailable(Integer rosAvailable) {
        this.rosAvailable = rosAvailable;
    }

    public String getRosStatus() {
        return rosStatus;
    }

    public void setRosStatus(String rosStatus) {
        this.rosStatus = rosStatus;
    }

    public String getRosPacketid() {
        return rosPacketid;
    }

    public void setRosPacketid(String rosPacketid) {
        this.rosPacketid = rosPacketid;
    }

    public String getRosXmlns() {
        return rosXmlns;
    }

    public void setRosXmlns(String rosXmlns) {
        this.rosXmlns = rosXmlns;
    }

    public Integer getRosMode() {
        return rosMode;
    }

    public void setRosMode(Integer rosMode) {
        this.rosMode = rosMode;
    }

    public Integer getRosPrecenseType() {
        return rosPrecenseType;
    }

    public void setRosPrecenseType(Integer rosPrecenseType) {
        this.rosPrecenseType = rosPrecenseType;
    }

    public Integer getRosPriority() {
        return rosPriority;
    }

    public void setRosPriority(Integer rosPriority) {
        this.rosPriority = rosPriority;
    }

    /**
     * May return null; assigning the result straight to a boolean throws NullPointerException.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getInvited() {
        return invited;
    }

    /**
     * This writes only this class's Boolean field. FriendInfo.setInvited(boolean) writes a
     * different field on the same object.
     */
    public void setInvited(Boolean invited) {
        this.invited = invited;
    }
}
