/*
 * Wraps one SEIMMessage in a public field; the no-arg constructor leaves it null.
 */
package com.solveren.weilian.plugins.im.models.event;

import com.solveren.im.entry.SEIMMessage;

public class IMSubscriptionEvent {
    public SEIMMessage message;

    public IMSubscriptionEvent() {
    }

    public IMSubscriptionEvent(SEIMMessage message) {
        this.message = message;
    }
}
