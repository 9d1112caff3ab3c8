// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers and keeps the last hit they
// sent (getLastHit) in memory; nothing goes over the network.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    Map<String, String> lastHit;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this);
    }

    public Map<String, String> getLastHit() {
        return lastHit;
    }
}
