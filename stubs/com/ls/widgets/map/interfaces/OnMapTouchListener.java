// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

public interface OnMapTouchListener {
    /** Called on the UI thread for every single tap on the map. */
    void onTouch(MapWidget map, MapTouchedEvent event);
}
