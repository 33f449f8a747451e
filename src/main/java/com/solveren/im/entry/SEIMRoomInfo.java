/*
 * Serializable snapshot of a chat room: its identity, owner, name, description, counts, subject,
 * avatar, time, type and access flags, all public.
 */
package com.solveren.im.entry;

import java.io.Serializable;

public class SEIMRoomInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String roomId;
    public String roomOwner;
    public String roomName;
    public String description;
    public int occupantsCount;
    public int membersCount;
    public String subject;
    public String roomAvatar;
    public String roomTime;
    public String roomType;
    /**
     * Numeric id held separately from the string roomId.
     */
    public int id;

    public boolean isMembersOnly;
    public boolean isPersistent;
    public boolean isNonanonymous;
    public boolean isPasswordProtected;
}
