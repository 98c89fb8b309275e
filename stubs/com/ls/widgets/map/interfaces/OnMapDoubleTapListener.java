// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

public interface OnMapDoubleTapListener {
    /** Return true if handled; false lets the map zoom in one level. */
    boolean onDoubleTap(MapWidget map, MapTouchedEvent event);
}
