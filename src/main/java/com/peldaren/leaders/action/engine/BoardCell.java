/*
 * Describes one board tile. It holds its array indices, its pixel top-left and center, its surface
 * type and the unit on it, if any. Board fills these for each cell and reads the surface and the
 * unit when marking selectable cells.
 */
package com.peldaren.leaders.action.engine;

import android.graphics.Point;

//Holds properties on each land cell
public class BoardCell {
    private Point locationInArray;
    private Point topLeft;
    private Point center;
    private SURFACE surface;
    private Boolean isHidden;
    /**
     * A null unit means the cell is empty; Board.showSelectionOptions compares this against its
     * alow_non_empty flag.
     */
    private BoardUnit boardUnit;

    public enum SURFACE {
        LAND, ROCKS, BUILDINGS, WATER
    }

    /**
     * Leaves every field null, including surface, so getSurface returns null until setSurface is
     * called.
     */
    public BoardCell() {
    }

    /**
     * Stores array indices (column, row), not pixel coordinates.
     */
    public BoardCell(int width_position, int height_position) {
        this.locationInArray = new Point(width_position, height_position);
    }
    /*
        GETTERS & SETTERS
     */
    public Point getLocationInArray() {
        return locationInArray;
    }

    public void setLocationInArray(Point locationInArray) {
        this.locationInArray = locationInArray;
    }

    public Point getCenter() {
        return center;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(Point topLeft) {
        this.topLeft = topLeft;
    }

    public SURFACE getSurface() {
        return surface;
    }

    /**
     * Codes 1 to 4 map to LAND, ROCKS, BUILDINGS and WATER; any other code, such as 0 or 7, falls
     * back to LAND.
     */
    public void setSurface(int surface) {
        switch (surface) {
            case 1:
                this.surface = SURFACE.LAND;
                break;
            case 2:
                this.surface = SURFACE.ROCKS;
                break;
            case 3:
                this.surface = SURFACE.BUILDINGS;
                break;
            case 4:
                this.surface = SURFACE.WATER;
                break;
            default:
                this.surface = SURFACE.LAND;
                break;
        }
    }

    public BoardUnit getBoardUnit() {
        return boardUnit;
    }

    public void setBoardUnit(BoardUnit boardUnit) {
        this.boardUnit = boardUnit;
    }
}
