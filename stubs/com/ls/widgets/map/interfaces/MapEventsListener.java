// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.interfaces;

/** Zoom notifications. Pre is sent before the level changes, post after it (on the UI thread). */
public interface MapEventsListener {
    void onPreZoomIn();

    void onPostZoomIn();

    void onPreZoomOut();

    void onPostZoomOut();
}
