// Stand-in for Google Analytics' Tracker: a sent hit is only kept by its GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void send(Map<String, String> params) {
        analytics.lastHit = params;
    }
}
