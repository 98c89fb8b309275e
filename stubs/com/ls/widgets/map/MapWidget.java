// Stand-in for the com.ls.widgets.map widget, written for this game (only what the game calls).
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.ls.widgets.map.config.MapConfig;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapDoubleTapListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A view that draws layers of map objects. There are no map tiles: the map is the area from
 * (0, 0) to the right and bottom edges of its objects, and mapName is only kept.
 * <p>
 * Zoom: map coordinates are multiplied by 2^(zoomLevel - maxZoomLevel) on screen, so the maximum
 * zoom level draws one map pixel per screen pixel and each level below halves the size. The zoom
 * level stays between the min and max zoom levels; changing those limits clamps it without events.
 * <p>
 * Gestures: a single tap inside the map gives the touch listener a MapTouchedEvent with the map
 * point (screen point plus scroll, divided by the scale) and the ids of the touchable objects
 * whose drawn bounds contain it. A double tap goes to the double-tap listener; if there is none,
 * or it returns false, the map zooms in one level. Dragging scrolls the map; fling and pinch zoom
 * (one level per doubling or halving of the pinch) work when enabled in getConfig().
 */
public class MapWidget extends View {
    private static final String KEY_ZOOM = "com.ls.widgets.map.zoom";
    private static final String KEY_SCROLL_X = "com.ls.widgets.map.scrollX";
    private static final String KEY_SCROLL_Y = "com.ls.widgets.map.scrollY";

    private final String mapName;
    private final MapConfig config = new MapConfig();
    private final LinkedHashMap<Long, MapLayer> layers = new LinkedHashMap<Long, MapLayer>();
    private final List<MapEventsListener> eventsListeners = new ArrayList<MapEventsListener>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    private OnMapTouchListener touchListener;
    private OnMapDoubleTapListener doubleTapListener;
    private int zoomLevel;
    private int minZoomLevel = 0;
    private int maxZoomLevel;
    private boolean useSoftwareZoom;
    private boolean zoomButtonsVisible = true;
    /** Screen pixels between the view's top left corner and map point (0, 0); may be negative. */
    private float scrollX;
    private float scrollY;
    private float pinchFactor = 1f;

    public MapWidget(Bundle savedInstanceState, Context context, String mapName, int initialZoomLevel) {
        super(context);
        this.mapName = mapName;
        zoomLevel = initialZoomLevel;
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            zoomLevel = savedInstanceState.getInt(KEY_ZOOM);
            scrollX = savedInstanceState.getFloat(KEY_SCROLL_X);
            scrollY = savedInstanceState.getFloat(KEY_SCROLL_Y);
        }
        maxZoomLevel = Math.max(initialZoomLevel, zoomLevel);
        minZoomLevel = Math.min(minZoomLevel, zoomLevel);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new Gestures());
        scaleDetector = new ScaleGestureDetector(context, new Pinch());
    }

    public String getMapName() {
        return mapName;
    }

    public MapConfig getConfig() {
        return config;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setMaxZoomLevel(int level) {
        maxZoomLevel = level;
        minZoomLevel = Math.min(minZoomLevel, level);
        zoomLevel = Math.min(zoomLevel, level);
        invalidate();
    }

    public void setMinZoomLevel(int level) {
        minZoomLevel = level;
        maxZoomLevel = Math.max(maxZoomLevel, level);
        zoomLevel = Math.max(zoomLevel, level);
        invalidate();
    }

    /** Kept for the game's calls; zooming always scales the drawables in software here. */
    public void setUseSoftwareZoom(boolean use) {
        useSoftwareZoom = use;
    }

    /** Kept for the game's calls; this stand-in draws no zoom buttons. */
    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void zoomIn() {
        changeZoom(zoomLevel + 1, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomOut() {
        changeZoom(zoomLevel - 1, getWidth() / 2f, getHeight() / 2f);
    }

    /** Adds a new empty layer on top of the others. A layer with the same id is replaced. */
    public MapLayer createLayer(long id) {
        MapLayer layer = new MapLayer(id, this);
        layers.remove(id);
        layers.put(id, layer);
        invalidate();
        return layer;
    }

    /** Removes the layer and its objects; does nothing if there is no layer with this id. */
    public void removeLayer(long id) {
        if (layers.remove(id) != null) {
            invalidate();
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnDoubleTapListener(OnMapDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void addMapEventsListener(MapEventsListener listener) {
        eventsListeners.add(listener);
    }

    /** Stores the zoom level and scroll; the constructor reads them back. */
    public void saveState(Bundle outState) {
        outState.putInt(KEY_ZOOM, zoomLevel);
        outState.putFloat(KEY_SCROLL_X, scrollX);
        outState.putFloat(KEY_SCROLL_Y, scrollY);
    }

    private float getScale() {
        return (float) Math.pow(2, zoomLevel - maxZoomLevel);
    }

    /** The object's drawn area in map coordinates. */
    private static RectF mapBounds(MapObject object, float scale) {
        Drawable d = object.getDrawable();
        float w = d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
        float h = d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
        float px = object.getPivot().x;
        float py = object.getPivot().y;
        if (!object.isScalable()) {
            w /= scale;
            h /= scale;
            px /= scale;
            py /= scale;
        }
        float left = object.getPosition().x - px;
        float top = object.getPosition().y - py;
        return new RectF(left, top, left + w, top + h);
    }

    /** Map size: from (0, 0) to the farthest right and bottom edges of all objects. */
    private RectF mapArea(float scale) {
        RectF area = new RectF();
        for (MapLayer layer : layers.values()) {
            for (MapObject object : layer.getMapObjects()) {
                RectF r = mapBounds(object, scale);
                area.right = Math.max(area.right, r.right);
                area.bottom = Math.max(area.bottom, r.bottom);
            }
        }
        return area;
    }

    private void clampScroll() {
        float scale = getScale();
        RectF area = mapArea(scale);
        scrollX = clamp(scrollX, area.right * scale, getWidth());
        scrollY = clamp(scrollY, area.bottom * scale, getHeight());
    }

    private float clamp(float scroll, float mapSize, float viewSize) {
        if (mapSize <= viewSize) {
            return config.isMapCenteringEnabled() ? -(viewSize - mapSize) / 2f : 0f;
        }
        return Math.max(0f, Math.min(scroll, mapSize - viewSize));
    }

    private void changeZoom(int level, float focusX, float focusY) {
        level = Math.max(minZoomLevel, Math.min(maxZoomLevel, level));
        if (level == zoomLevel) {
            return;
        }
        boolean in = level > zoomLevel;
        for (MapEventsListener l : new ArrayList<MapEventsListener>(eventsListeners)) {
            if (in) {
                l.onPreZoomIn();
            } else {
                l.onPreZoomOut();
            }
        }
        float oldScale = getScale();
        float mapX = (focusX + scrollX) / oldScale;
        float mapY = (focusY + scrollY) / oldScale;
        zoomLevel = level;
        scrollX = mapX * getScale() - focusX;
        scrollY = mapY * getScale() - focusY;
        scroller.forceFinished(true);
        clampScroll();
        invalidate();
        for (MapEventsListener l : new ArrayList<MapEventsListener>(eventsListeners)) {
            if (in) {
                l.onPostZoomIn();
            } else {
                l.onPostZoomOut();
            }
        }
    }

    /** The event for a screen point, or null if the point is outside the map. */
    private MapTouchedEvent eventAt(float x, float y) {
        clampScroll();
        float scale = getScale();
        float mapX = (x + scrollX) / scale;
        float mapY = (y + scrollY) / scale;
        RectF area = mapArea(scale);
        if (!area.contains(mapX, mapY)) {
            return null;
        }
        List<Object> ids = new ArrayList<Object>();
        for (MapLayer layer : layers.values()) {
            for (MapObject object : layer.getMapObjects()) {
                if (object.isTouchable() && mapBounds(object, scale).contains(mapX, mapY)) {
                    ids.add(object.getId());
                }
            }
        }
        return new MapTouchedEvent((int) Math.floor(mapX), (int) Math.floor(mapY), ids);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clampScroll();
        float scale = getScale();
        for (MapLayer layer : layers.values()) {
            for (MapObject object : layer.getMapObjects()) {
                Drawable d = object.getDrawable();
                if (d == null) {
                    continue;
                }
                RectF r = mapBounds(object, scale);
                d.setBounds(Math.round(r.left * scale - scrollX), Math.round(r.top * scale - scrollY),
                        Math.round(r.right * scale - scrollX), Math.round(r.bottom * scale - scrollY));
                d.draw(canvas);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            scrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config.isPinchZoomEnabled()) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            MapTouchedEvent event = eventAt(e.getX(), e.getY());
            if (event != null && touchListener != null) {
                touchListener.onTouch(MapWidget.this, event);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            MapTouchedEvent event = eventAt(e.getX(), e.getY());
            boolean handled = event != null && doubleTapListener != null
                    && doubleTapListener.onDoubleTap(MapWidget.this, event);
            if (!handled) {
                changeZoom(zoomLevel + 1, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (scaleDetector.isInProgress()) {
                return false;
            }
            scrollX += dx;
            scrollY += dy;
            clampScroll();
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (!config.isFlingEnabled()) {
                return false;
            }
            clampScroll();
            float scale = getScale();
            RectF area = mapArea(scale);
            int maxX = (int) Math.max(scrollX, area.right * scale - getWidth());
            int maxY = (int) Math.max(scrollY, area.bottom * scale - getHeight());
            scroller.fling((int) scrollX, (int) scrollY, (int) -vx, (int) -vy,
                    (int) Math.min(0, scrollX), maxX, (int) Math.min(0, scrollY), maxY);
            postInvalidateOnAnimation();
            return true;
        }
    }

    private class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            pinchFactor = 1f;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            pinchFactor *= detector.getScaleFactor();
            if (pinchFactor >= 2f) {
                pinchFactor /= 2f;
                changeZoom(zoomLevel + 1, detector.getFocusX(), detector.getFocusY());
            } else if (pinchFactor <= 0.5f) {
                pinchFactor *= 2f;
                changeZoom(zoomLevel - 1, detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }
    }
}
