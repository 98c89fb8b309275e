// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.config;

/** Gesture switches of a MapWidget. All are off until the game turns them on. */
public class MapConfig {
    private boolean flingEnabled;
    private boolean pinchZoomEnabled;
    private boolean mapCenteringEnabled;

    public boolean isFlingEnabled() {
        return flingEnabled;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoomEnabled;
    }

    public void setPinchZoomEnabled(boolean enabled) {
        pinchZoomEnabled = enabled;
    }

    /** When on, a map smaller than the view is drawn in the middle of it. */
    public boolean isMapCenteringEnabled() {
        return mapCenteringEnabled;
    }

    public void setMapCenteringEnabled(boolean enabled) {
        mapCenteringEnabled = enabled;
    }
}
