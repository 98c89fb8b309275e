// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on the map. Its pivot (relative to the drawable's top left corner) is drawn
 * at its map position. A scalable object grows and shrinks with the zoom; a non-scalable one keeps
 * its pixel size and only its position follows the zoom. Position and pivot are copied, so
 * moveTo never changes the Points the caller passed in.
 */
public class MapObject {
    private final Object id;
    private final Drawable drawable;
    private final Point position;
    private final Point pivot;
    private final boolean touchable;
    private final boolean scalable;
    MapLayer layer;

    public MapObject(Object id, Drawable drawable, Point position, Point pivot,
                     boolean isTouchable, boolean isScalable) {
        this.id = id;
        this.drawable = drawable;
        this.position = new Point(position);
        this.pivot = pivot == null ? new Point() : new Point(pivot);
        this.touchable = isTouchable;
        this.scalable = isScalable;
    }

    public Object getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** A copy of the map position. */
    public Point getPosition() {
        return new Point(position);
    }

    /** A copy of the pivot. */
    public Point getPivot() {
        return new Point(pivot);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public boolean isScalable() {
        return scalable;
    }

    /** Puts the pivot at map point (x, y) and redraws the map. */
    public void moveTo(int x, int y) {
        position.set(x, y);
        if (layer != null) {
            layer.changed();
        }
    }
}
