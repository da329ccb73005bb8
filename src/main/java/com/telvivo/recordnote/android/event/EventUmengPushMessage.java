/*
 * Event with a type string fixed at construction and an object payload that can be set and read
 * back; the payload stays null until set.
 */
package com.telvivo.recordnote.android.event;

public class EventUmengPushMessage {
    private final String type;
    private Object object;

    public EventUmengPushMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
