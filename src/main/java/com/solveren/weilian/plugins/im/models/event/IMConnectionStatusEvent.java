/*
 * Wraps one ConnectionStatus value in a public field that the no-arg constructor leaves null.
 */
package com.solveren.weilian.plugins.im.models.event;

import com.solveren.im.enumm.ConnectionStatus;

public class IMConnectionStatusEvent {
    public ConnectionStatus connectionStatus;

    public IMConnectionStatusEvent() {
    }

    public IMConnectionStatusEvent(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }
}
