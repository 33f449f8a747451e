package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.Message;

/**
 * CustomMessage.
 * <p>
 * 自定义消息: 普通消息之外再带一段原样发送的XML
 */
public class CustomMessage extends Message {

    private String extentionXml;

    public String getExtentionXml() {
        return extentionXml;
    }

    public void setExtentionXml(String extentionXml) {
        this.extentionXml = extentionXml;
    }

    @Override
    protected synchronized CharSequence getExtensionsXML() {
        String xml = super.getExtensionsXML().toString();
        return extentionXml == null ? xml : xml + extentionXml;
    }
}
