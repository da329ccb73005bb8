/*
 * Carries a single type string, set when the event is created.
 */
package com.telvivo.recordnote.android.event;

public class EventArticleRichEditFragment {
    private final String type;

    public EventArticleRichEditFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
