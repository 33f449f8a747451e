/*
 * Message direction as an int code, 1 for sending and 2 for receiving, with setValue mapping a
 * code back to a direction.
 */
package com.solveren.im.enumm;

/************************************
 *消息方向，如收，发
 */
 
public enum MessageDirection {

    SEND(1),
    RECEIVE(2);

    private int value = 1;

    private MessageDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1 or 2 falls back to SEND.
     */
    public static MessageDirection setValue(int code) {
        for (MessageDirection c : MessageDirection.values()) {
            if (code == c.getValue()) return c;
        }
        return SEND;
    }

}
