/*
 * Describes extra metadata on a message: a type, a room name, a persistence flag, free-form extra
 * text and a room type, written as an extra element in its own namespace. Each field is a public
 * string with a getter and a setter. toXML emits a child only for the fields that are non-empty
 * when it is called.
 */
package com.solveren.im.module.extension;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * MessageExtraExtension
 * 
 * <extra xmlns=""> <type>mms 多媒体消息类型</type>
 * <roomName>讨论组名称</roomName> <isPersistent>”“讨论组是否为永久性</isPersistent>
 * <extra>“”传单端需要的一些信息</extra> <roomtype>房间类型</roomtype> </extra>
 * 
 */
public class MessageExtraExtension implements PacketExtension {

    public static final String NAMESPACE = "http://www.solveren.com/message-extra";
    public static final String ELEMENTNAME = "extra";

    /**
     * The outer element and one of its children share the name extra, so a reader must tell them
     * apart by nesting depth, not by name alone.
     */
    public static final String ELEMENTNAME_EXTRA = "extra";
    public static final String ELEMENTNAME_TYPE = "type";
    public static final String ELEMENTNAME_ROOMNAME = "roomName";
    public static final String ELEMENTNAME_PERSISTENT = "isPersistent";
    public static final String ELEMENTNAME_TIMESTAMP = "timestamp";
    public static final String ELEMENTNAME_ROOMTYPE = "roomtype";

    /**
     * Room type codes are numeric strings. toXML writes roomtype as given, so any of these, or any
     * other string, passes through unchanged.
     */
    public static final String ROOM_TYPE_UNKNOW = "-1";
    public static final String ROOM_TYPE_GROUP = "0";
    public static final String ROOM_TYPE_DISCUSSION = "1";

    /**
     * These four fields start as empty strings, while timestamp and roomtype start as null. toXML
     * treats both cases the same through TextUtils.isEmpty, so an untouched instance writes only
     * the empty outer element.
     */
    public String type = "";
    public String roomName = "";
    public String isPersistent = "";
    public String extra = "";
    public String timestamp;
    public String roomtype;

    @Override
    public String getElementName() {
        return ELEMENTNAME;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getIsPersistent() {
        return isPersistent;
    }

    public void setIsPersistent(String isPersistent) {
        this.isPersistent = isPersistent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer sb = new StringBuffer();
        sb.append("<" + ELEMENTNAME + " xmlns='").append(NAMESPACE).append("'>");
        // TextUtils.isEmpty is true for null and for a zero-length string but false for
        // whitespace, so a value made of a single space is still written.
        if (!TextUtils.isEmpty(type)) {
            sb.append("<" + ELEMENTNAME_TYPE + ">");
            sb.append(StringUtils.escapeForXML(type));
            sb.append("</" + ELEMENTNAME_TYPE + ">");
        }
        if (!TextUtils.isEmpty(roomName)) {
            sb.append("<" + ELEMENTNAME_ROOMNAME + ">");
            sb.append(StringUtils.escapeForXML(roomName));
            sb.append("</" + ELEMENTNAME_ROOMNAME + ">");
        }
        if (!TextUtils.isEmpty(isPersistent)) {
            sb.append("<" + ELEMENTNAME_PERSISTENT + ">");
            sb.append(StringUtils.escapeForXML(isPersistent));
            sb.append("</" + ELEMENTNAME_PERSISTENT + ">");
        }
        // Children come in the order type, roomName, isPersistent, extra, roomtype. For example,
        // type mms with roomtype 0 gives <extra
        // xmlns='NAMESPACE'><type>mms</type><roomtype>0</roomtype></extra>.
        if (!TextUtils.isEmpty(extra)) {
            sb.append("<" + ELEMENTNAME_EXTRA + ">");
            sb.append(StringUtils.escapeForXML(extra));
            sb.append("</" + ELEMENTNAME_EXTRA + ">");
        }
        if (!TextUtils.isEmpty(roomtype)) {
            sb.append("<" + ELEMENTNAME_ROOMTYPE + ">");
            sb.append(StringUtils.escapeForXML(roomtype));
            sb.append("</" + ELEMENTNAME_ROOMTYPE + ">");
        }
        sb.append("</" + ELEMENTNAME + ">");
        return sb;
    }
}
