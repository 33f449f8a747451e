/*
 * Holds a single headline type string and writes it as a headlineType element in its own
 * namespace, with one type child. HeadlineTypeProvider parses that same element back into an
 * instance.
 */
package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * HeadlineTypeExtension
 * 
 * <headlineType xmlns=""> <type>room</type>
 * </headlineType>
 * 
 */
public class HeadlineTypeExtension implements PacketExtension {

    public static final String NAMESPACE = "http://www.solveren.com/headline-type";
    public static final String ELEMENTNAME = "headlineType";
    public static final String TYPE = "type";

    /**
     * Starts empty, so an instance whose setType was never called still writes an empty type child
     * instead of leaving it out.
     */
    public String type = "";

    public HeadlineTypeExtension() {
    }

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

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        StringBuffer sb = new StringBuffer();
        sb.append("<" + ELEMENTNAME + " xmlns='").append(NAMESPACE).append("'>");
        sb.append("<" + TYPE + ">");
        sb.append(StringUtils.escapeForXML(type));
        sb.append("</" + TYPE + ">");
        sb.append("</" + ELEMENTNAME + ">");
        return sb;
    }
}
