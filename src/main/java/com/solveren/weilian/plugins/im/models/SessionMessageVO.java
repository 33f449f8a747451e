/*
 * Recent-conversation list entry: a Serializable SEIMMessage with extra group icon and account
 * strings.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.im.entry.SEIMMessage;

import java.io.Serializable;

/**
 * 最近会话列表model
 */
public class SessionMessageVO extends SEIMMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    public String groupicon, account;

}
