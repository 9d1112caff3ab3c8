/*
 * Holds the running Application in a static field so other code can reach it through getInstance,
 * and sends analytics events through one Tracker that is created lazily on first use. getInstance
 * returns null until onCreate has run.
 */
package com.miterix.bollyhits.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: keeps itself reachable through getInstance and sends analytics events.
 */
public class MyApplication extends Application {
    private static final String TRACKING_ID = "UA-XXXX-Y";

    /**
     * Set in onCreate; a process has one Application object, so this field holds that object for
     * the rest of the process.
     */
    private static MyApplication mInstance;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * synchronized so that two threads calling trackEvent at the same moment cannot each build a
     * Tracker; the first call creates it and later calls reuse it.
     */
    private synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    public void trackEvent(String category, String action, long value, String label) {
        getTracker().send(new HitBuilders.EventBuilder(category, action)
                .setValue(value)
                .setLabel(label)
                .build());
    }
}
