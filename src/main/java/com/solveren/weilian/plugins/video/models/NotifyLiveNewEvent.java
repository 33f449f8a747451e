/*
 * Event object carrying one boolean, set at construction and changeable afterwards; its meaning is
 * left to receivers.
 */
package com.solveren.weilian.plugins.video.models;

/**
 * 通知直播页刷新
 */
public class NotifyLiveNewEvent {

    private boolean flag;

    public NotifyLiveNewEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
