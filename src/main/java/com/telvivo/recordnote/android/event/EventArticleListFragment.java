/*
 * Event object carrying one type string, fixed by its constructor.
 */
package com.telvivo.recordnote.android.event;

public class EventArticleListFragment {
    private final String type;

    public EventArticleListFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
