// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered group of map objects, made by MapWidget.createLayer. Objects are drawn in the order
 * they were added. Ids are not required to be unique: adding a second object with an id already
 * on the layer keeps both.
 */
public class MapLayer {
    private final long id;
    private final View owner;
    private final List<MapObject> objects = new ArrayList<MapObject>();
    private final List<MapObject> readOnly = Collections.unmodifiableList(objects);

    public MapLayer(long id, View owner) {
        this.id = id;
        this.owner = owner;
    }

    public long getId() {
        return id;
    }

    public void addMapObject(MapObject object) {
        object.layer = this;
        objects.add(object);
        changed();
    }

    /** The objects in drawing order (a read-only view). */
    public List<MapObject> getMapObjects() {
        return readOnly;
    }

    void changed() {
        if (owner != null) {
            owner.invalidate();
        }
    }
}
