/*
 * Builds the AVMessage packet extension: an element in its own namespace holding one type child,
 * whose text is the escaped type string. The type is kept as a plain string, not as a Type
 * constant. Type.fromString turns such a string into a constant, with normal as the fallback.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class AVMessageExtension implements PacketExtension {

    public static final String NAMESPACE = "http://www.solveren.com/avmessage";
    public static final String ELEMENTNAME = "AVMessage";
    public static final String SUBELEMENTNAME = "type";

    public enum Type {
        normal, // 普通消息
        request, // 请求音视频
        offer, // 回应SDP
        answer, // 回复音视频
        bye, // bye 会话挂断
        error; // error 发生错误

        // 无法识别的名称按 normal 处理
        public static Type fromString(String s) {
            Type t;
            try {
                // valueOf matches the exact constant name, case included, so "Offer" or a null
                // string both end up in the catch and give normal.
                t = valueOf(s);
            } catch (Exception e) {
                t = normal;
            }

            return t;
        }
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        // Example: with type "offer", the output is <AVMessage
        // xmlns='NAMESPACE'><type>offer</type></AVMessage>.
        sb.append("<" + ELEMENTNAME + " xmlns='").append(NAMESPACE).append("'>");
        sb.append("<" + SUBELEMENTNAME + ">");
        sb.append(StringUtils.escapeForXML(type));
        sb.append("</" + SUBELEMENTNAME + ">");
        sb.append("</" + ELEMENTNAME + ">");
        return sb;
    }
}
