// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public final class PivotFactory {
    public enum PivotPosition {
        PIVOT_CENTER
    }

    private PivotFactory() {
    }

    /**
     * The point of the drawable, relative to its top left corner, that is placed on the object's
     * map position. Sizes are intrinsic sizes; a drawable without one counts as 0x0.
     */
    public static Point createPivotPoint(Drawable drawable, PivotPosition position) {
        int w = Math.max(0, drawable.getIntrinsicWidth());
        int h = Math.max(0, drawable.getIntrinsicHeight());
        switch (position) {
            case PIVOT_CENTER:
            default:
                return new Point(w / 2, h / 2);
        }
    }
}
