/*
 * Carries extra data on a presence: an action type code, a description, verification text, a
 * reason and a timestamp, written by toXML as an extra element in its own namespace. All fields
 * are optional strings. toXML writes each as a child only when it is non-empty, in the order
 * actionType, desc, verifyContent, reason, timestamp. MessageExtraExtension uses the same element
 * name, so only the namespace tells the two apart.
 */
package com.solveren.im.module.extension;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * PresenceExtension
 * <p/>
 * <extra xmlns="">
 * <actionType>订阅类型（所有操作）：操作值为整型字符串，0为订阅请求，1为删除好友</actionType>
 * <desc>描述</desc>
 * <verifyContent>验证信息</verifyContent>
 * <reason>原因</reason>
 * <timestamp>时间</timestamp>
 * </extra>
 */
public class PresenceExtension implements PacketExtension {

    public static final String NAMESPACE = "http://www.solveren.com/presence-extra";
    public static final String ELEMENTNAME = "extra";

    /**
     * Action type codes are numeric strings. toXML writes actionType exactly as given and does not
     * check it against these values.
     */
    public static String ACTION_TYPE_SUBSCRIBE = "0";
    public static String ACTION_TYPE_UNSUBSCRIBED = "1";
    public static String ACTION_TYPE_ROOM_DESTORY_TIPS = "10001";
    public static final String SUBELEMENTNAME_ACTIONTYPE = "actionType";
    public static final String SUBELEMENTNAME_DESC = "desc";
    public static final String SUBELEMENTNAME_VERIFY = "verifyContent";
    public static final String SUBELEMENTNAME_REASON = "reason";
    public static final String SUBELEMENTNAME_TIMESTAMP = "timestamp";

    /**
     * All five fields start as null, so a fresh instance writes just an empty extra element in
     * this namespace.
     */
    private String actionType;
    private String desc;
    private String verifyContent;
    private String reason;
    private String timestamp;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVerifyContent() {
        return verifyContent;
    }

    public void setVerifyContent(String verifyContent) {
        this.verifyContent = verifyContent;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
        // TextUtils.isEmpty treats null and "" alike, so clearing a field with either one removes
        // its child from the output.
        if (!TextUtils.isEmpty(actionType)) {
            sb.append("<" + SUBELEMENTNAME_ACTIONTYPE + ">");
            sb.append(StringUtils.escapeForXML(actionType));
            sb.append("</" + SUBELEMENTNAME_ACTIONTYPE + ">");
        }
        if (!TextUtils.isEmpty(desc)) {
            sb.append("<" + SUBELEMENTNAME_DESC + ">");
            sb.append(StringUtils.escapeForXML(desc));
            sb.append("</" + SUBELEMENTNAME_DESC + ">");
        }
        if (!TextUtils.isEmpty(verifyContent)) {
            sb.append("<" + SUBELEMENTNAME_VERIFY + ">");
            sb.append(StringUtils.escapeForXML(verifyContent));
            sb.append("</" + SUBELEMENTNAME_VERIFY + ">");
        }
        if (!TextUtils.isEmpty(reason)) {
            sb.append("<" + SUBELEMENTNAME_REASON + ">");
            sb.append(StringUtils.escapeForXML(reason));
            sb.append("</" + SUBELEMENTNAME_REASON + ">");
        }
        // Example: actionType 0 with timestamp 123 gives <extra
        // xmlns='NAMESPACE'><actionType>0</actionType><timestamp>123</timestamp></extra>. The
        // timestamp text is passed through without any format check.
        if (!TextUtils.isEmpty(timestamp)) {
            sb.append("<" + SUBELEMENTNAME_TIMESTAMP + ">");
            sb.append(StringUtils.escapeForXML(timestamp));
            sb.append("</" + SUBELEMENTNAME_TIMESTAMP + ">");
        }
        sb.append("</" + ELEMENTNAME + ">");
        return sb;
    }
}
