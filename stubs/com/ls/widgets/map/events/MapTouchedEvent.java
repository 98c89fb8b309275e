// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A tap on the map: its map coordinates and the ids of the touchable objects under it. */
public class MapTouchedEvent {
    private final int mapX;
    private final int mapY;
    private final List<Object> touchedObjectIds;

    public MapTouchedEvent(int mapX, int mapY, List<Object> touchedObjectIds) {
        this.mapX = mapX;
        this.mapY = mapY;
        this.touchedObjectIds = Collections.unmodifiableList(new ArrayList<Object>(touchedObjectIds));
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    /** Ids in drawing order (layer order, then insertion order); never null, may be empty. */
    public List<Object> getTouchedObjectIds() {
        return touchedObjectIds;
    }
}
