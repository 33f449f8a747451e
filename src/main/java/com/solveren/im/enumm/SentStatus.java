/*
 * Send states of a message, coded in steps of ten from 10 to 60, with setValue turning a stored
 * code back into a state.
 */
package com.solveren.im.enumm;

/************************************
 *消息发送状态，如发送中，失败等
 *10~发送，20~发送失败，30~发送成功，40~发回执，50，已读，60，已撤回
 */
public enum SentStatus {

    SENDING(10),
    FAILED(20),
    SENT(30),
    RECEIVED(40),
    READ(50),
    DESTROYED(60);

    private int value = 1;

    private SentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes, such as 0 or 35, come back as SENDING.
     */
    public static SentStatus setValue(int code) {
        for (SentStatus c : SentStatus.values()) {
            if (code == c.getValue()) return c;
        }
        return SENDING;
    }

}
