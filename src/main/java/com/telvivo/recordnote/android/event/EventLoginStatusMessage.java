/*
 * Event with one final type string, read back through getType.
 */
package com.telvivo.recordnote.android.event;

public class EventLoginStatusMessage {
    private final String type;

    public EventLoginStatusMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
