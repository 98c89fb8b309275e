// Stand-in for Google Play services' analytics Tracker: keeps the screen name of each hit sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<String> screenHits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        screenHits.add(screenName);
    }

    public List<String> getScreenHits() {
        return screenHits;
    }
}
