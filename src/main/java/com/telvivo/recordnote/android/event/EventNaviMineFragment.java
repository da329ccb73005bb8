/*
 * Event whose only content is a type string fixed when it is created.
 */
package com.telvivo.recordnote.android.event;

public class EventNaviMineFragment {
    private final String type;

    public EventNaviMineFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
