/*
 * A message whose type is fixed when it is created, with a payload object that may be set
 * afterwards.
 */
package com.telvivo.recordnote.android.event;

public class EventNaviAssetClubDetailFragment {
    private final String type;
    private Object object;

    public EventNaviAssetClubDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
