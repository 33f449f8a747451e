/*
 * Holds a command with a list of user JIDs, a room JID, a status and error text, which toXML
 * writes as a mucmgr element in its own namespace. Each child appears only when its value is
 * non-null and non-empty. The userJID child is built from the array passed to setUserJIDs, not
 * from the userJID string field.
 */
package com.solveren.im.module.extension;

import java.util.Arrays;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * MucMgrInfoExt
 * 
 * <mucmgr xmlns=""> <command>命令</command>
 * <userJID>userJID,userJID</userJID> <roomJID>申请的房间</roomJID>
 * <status>状态</status> <errorInfo>错误信息</errorInfo> </mucmgr>
 * 
 */
public class MucMgrInfoExt implements PacketExtension {

    public static final String NAMESPACE = "http://wwww.solveren.com/muc-manager";
    public static final String ELEMENTNAME = "mucmgr";

    private String command;
    private String userJID;
    private String roomJID;
    private String status;
    private String errorInfo;
    /**
     * setUserJIDs keeps this array by reference, so changes made to the array after the call show
     * up in later toXML output.
     */
    private String[] userJIDs;
    private String presence;

    public String getUserJID() {
        return userJID;
    }

    public void setUserJID(String userJID) {
        this.userJID = userJID;
    }

    public void setUserJIDs(String[] userJIDs) {
        this.userJIDs = userJIDs;
    }

    public String getRoomJID() {
        return roomJID;
    }

    public void setRoomJID(String roomJID) {
        this.roomJID = roomJID;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getPresence() {
        return presence;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer sb = new StringBuffer();
        sb.append("<" + ELEMENTNAME + " xmlns='").append(NAMESPACE).append("'>");
        // Children are written in the order command, userJID, roomJID, status, errorInfo.
        if (command != null && command.length() > 0) {
            sb.append("<command>").append(StringUtils.escapeForXML(command)).append("</command>");
        }
        // An empty array writes no userJID child, the same as null.
        if (userJIDs != null && userJIDs.length > 0) {
            // 转成以逗号分隔、无空格的列表
            String sUserJIDs = Arrays.toString(userJIDs);

            // Example: Arrays.toString gives "[u1, u2]", and removing the brackets and spaces
            // yields "u1,u2". Brackets or spaces inside an entry are stripped as well, and a null
            // entry comes through as the text null.
            sUserJIDs = sUserJIDs.replace("[", "");
            sUserJIDs = sUserJIDs.replace("]", "");
            sUserJIDs = sUserJIDs.replace(" ", "");

            sb.append("<userJID>").append(StringUtils.escapeForXML(sUserJIDs)).append("</userJID>");
        }
        if (roomJID != null && roomJID.length() > 0) {
            sb.append("<roomJID>").append(StringUtils.escapeForXML(roomJID)).append("</roomJID>");
        }
        if (status != null && status.length() > 0) {
            sb.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        }
        if (errorInfo != null && errorInfo.length() > 0) {
            sb.append("<errorInfo>").append(StringUtils.escapeForXML(errorInfo)).append("</errorInfo>");
        }
        sb.append("</" + ELEMENTNAME + ">");
        return sb;
    }
}
