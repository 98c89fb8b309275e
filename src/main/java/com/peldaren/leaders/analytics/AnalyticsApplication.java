/*
 * Creates one analytics tracker for the tracking id on first request and returns that same
 * instance afterwards; the method is synchronized, so concurrent first calls still create only
 * one.
 */
package com.peldaren.leaders.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one tracker every screen reports to.
 */
public class AnalyticsApplication extends Application {

    public static final String TRACKING_ID = "UA-00000000-1";

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
