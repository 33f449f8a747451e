/*
 * Bare holder pairing a data string with a user JID.
 */
package com.solveren.im.entry;

public class SEAVMessage {

    public String data;
    public String userJid;
}
