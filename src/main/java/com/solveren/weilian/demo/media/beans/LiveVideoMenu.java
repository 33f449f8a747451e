package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 直播节目单条目，startTime 为 HH:mm
 */
public class LiveVideoMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    /**
     * Kept as text. Comparing HH:mm strings orders them correctly only when hours are zero-padded.
     */
    public String startTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
