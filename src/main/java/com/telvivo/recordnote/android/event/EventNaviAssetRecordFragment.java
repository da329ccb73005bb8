/*
 * Event with a type string fixed at construction and an object payload that senders may set and
 * receivers read; the payload stays null until set.
 */
package com.telvivo.recordnote.android.event;

public class EventNaviAssetRecordFragment {
    private final String type;
    private Object object;

    public EventNaviAssetRecordFragment(String type) {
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
