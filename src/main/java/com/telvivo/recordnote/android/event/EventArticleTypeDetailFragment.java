/*
 * Holder for one final type string set by its constructor.
 */
package com.telvivo.recordnote.android.event;

public class EventArticleTypeDetailFragment {
    private final String type;

    public EventArticleTypeDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
