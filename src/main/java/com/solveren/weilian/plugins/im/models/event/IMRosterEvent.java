/*
 * Describes a roster change as an event type, an optional SEIMRosterListener action code and a
 * collection of entry strings kept by reference. The one-argument constructor leaves actionCode
 * and entries null, so receivers must check them before use.
 */
package com.solveren.weilian.plugins.im.models.event;

import com.solveren.im.SEIMSdk;

import java.util.Collection;

public class IMRosterEvent {

    public enum RosterEventType {
        TYPE_ENTRIES_CURD,
        TYPE_PRESENCE_CHANGE
    }

    public RosterEventType rosterEventType;
    public SEIMSdk.SEIMRosterListener.ActionCode actionCode;
    public Collection<String> entries;

    public IMRosterEvent() {
    }

    public IMRosterEvent(RosterEventType rosterEventType) {
        this.rosterEventType = rosterEventType;
    }

    public IMRosterEvent(RosterEventType rosterEventType, SEIMSdk.SEIMRosterListener.ActionCode actionCode, Collection<String> entries) {
        this.rosterEventType = rosterEventType;
        this.actionCode = actionCode;
        this.entries = entries;
    }
}
