/*
 * Serializable record of one discussion-room member: room, user JID, display name, avatar URL,
 * affiliation and owner, all public strings.
 */
package com.solveren.im.entry;

import java.io.Serializable;

public class SEIMDiscussionMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String roomId;
    public String userJid;
    public String userName;
    public String userAvatarUrl;
    public String affiliation;
    public String owner;
}
