/*
 * Carries a user's nickname and name and writes them as a userinfo element in its own namespace,
 * adding each child only when its value is a non-empty string.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * UserInfoExt
 * <p>
 * <userinfo xmlns=""> <nickName>昵称</nickName> <name>名称</name>
 * </userinfo>
 */
public class UserInfoExt implements PacketExtension {

    public static final String NAMESPACE = "http://wwww.solveren.com/user-info";
    public static final String ELEMENTNAME = "userinfo";

    /**
     * Both fields start as null, so a fresh instance writes an empty userinfo element.
     */
    private String name;
    private String nickName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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
        sb.append("<").append(ELEMENTNAME).append(" xmlns='").append(NAMESPACE).append("'>");
        // nickName is always written before name, whichever was set first. With only a name set,
        // the output is <userinfo xmlns='NAMESPACE'><name>...</name></userinfo>.
        if (nickName != null && nickName.length() > 0) {
            sb.append("<nickName>").append(StringUtils.escapeForXML(nickName)).append("</nickName>");
        }
        if (name != null && name.length() > 0) {
            sb.append("<name>").append(StringUtils.escapeForXML(name)).append("</name>");
        }
        sb.append("</").append(ELEMENTNAME).append(">");
        return sb;
    }
}
