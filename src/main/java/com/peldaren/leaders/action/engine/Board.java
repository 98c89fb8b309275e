package com.peldaren.leaders.action.engine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.peldaren.leaders.R;
import com.peldaren.leaders.action.landscapes.LandscapeFactory;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

//Holds the actual map for a specific area (simple rectangle of tiles)
public class Board {
    private int cellsWidth, cellsHeight;
    private int pixelsWidth, pixelsheight;
    private int cellSize;
    //Used to calculate position of center and top/left of a given cell
    public static final int OFFSET_LEFT = 25;
    public static final int OFFSET_TOP = 25;
    private final Context context;
    private final MapWidget mapWidget;
    private BoardCell[][] cells;
    public static final int GRID_LAYER = 1000;
    /**
     * Ids keep counting across calls, so each drawn grid object takes the next id starting at
     * 1001.
     */
    public int gridObjectId = 1001;
    public static MapLayer optionsLayer = null;
    public static final int OPTIONS_LAYER = 3000;
    /**
     * Each highlighted option takes the next id starting at 3001, and the count is never reset.
     */
    public int optionObjectId = 3001;

    public Board(int boardWidth, int boardHeight, int cellSize, Context context, MapWidget mapWidget) {
        this.pixelsWidth = boardWidth;
        this.pixelsheight = boardHeight;
        this.cellSize = cellSize;
        this.context = context;
        this.mapWidget = mapWidget;
        // Integer division drops partial cells: 500x700 at 100 gives 5x7, and 550 wide would still
        // give 5.
        this.cellsWidth = boardWidth/cellSize;
        this.cellsHeight = boardHeight/cellSize;
        this.cells = new BoardCell[cellsWidth][cellsHeight];
        Log.i("BOARD", "Board Created:"+cellsWidth+"x"+cellsHeight+", cellSize: "+cellSize);

        // The landscape is indexed [row][column], that is [j][i], the reverse of cells[i][j]. It
        // needs at least cellsHeight rows of cellsWidth entries.
        int[][] landscape = LandscapeFactory.getLandscape1();
        for(int i=0; i<this.cellsWidth; i++){
            for (int j=0; j<this.cellsHeight; j++){
                //Initialize each cell with left top point in order to put the unit on it when needed
                BoardCell boardCell = new BoardCell(i, j);
                boardCell.setSurface(landscape[j][i]);
                // With cellSize 100, cell i=2, j=1 gets topLeft (225,125) and center (275,175).
                boardCell.setTopLeft(new Point(i*cellSize+OFFSET_LEFT, j*cellSize+OFFSET_TOP));
                boardCell.setCenter(new Point(i*cellSize + cellSize/2 + OFFSET_LEFT, j*cellSize + cellSize/2 + OFFSET_TOP));
                this.cells[i][j] = boardCell;
            }
        }
    }

    public BoardCell[][] getCells() {
        return cells;
    }

    public void setCells(BoardCell[][] cells) {
        this.cells = cells;
    }

    public BoardCell getCell(int x, int y) {
        // Takes pixel coordinates without the offsets, so x=250, y=120 maps to cells[2][1].
        // Negative or out-of-range coordinates throw ArrayIndexOutOfBoundsException.
        int width_index = (int)Math.floor((double) x/cellSize);
        int height_index = (int)Math.floor((double) y/cellSize);
        return cells[width_index][height_index];
    }

    public int getCellsWidth() {
        return cellsWidth;
    }

    public int getCellsHeight() {
        return cellsHeight;
    }

    public void drawGrid() {
        MapLayer gridLayer = this.mapWidget.createLayer(GRID_LAYER);
        for(int i=0; i<this.cellsWidth; i++){
            for (int j=0; j<this.cellsHeight; j++){
                // Needs a non-null context and mapWidget, which a board built with nulls does not
                // have.
                Drawable gridBox = this.context.getResources().getDrawable(R.drawable.board_grid_box_dark);
                MapObject gridMapObject = new MapObject(gridObjectId, gridBox,
                        cells[i][j].getTopLeft(),
                        PivotFactory.createPivotPoint(gridBox, PivotFactory.PivotPosition.PIVOT_CENTER),
                        true, true
                );
                gridLayer.addMapObject(gridMapObject);
                gridObjectId++;
            }
        }
    }

    /*
        Used to show available options for the current selection
     */
    public void showSelectionOptions(boolean alow_land, boolean alow_rocks, boolean alow_buildings, boolean alow_water, boolean alow_non_empty) {
        // The layer is static, made anew on this board's map for each pick; clearSelection removes
        // it from the map.
        optionsLayer = this.mapWidget.createLayer(OPTIONS_LAYER);

        //Iterate through the cells to check what type of options are available
        for(int i=0; i<this.cellsWidth; i++){
            for (int j=0; j<this.cellsHeight; j++){
                // When alow_non_empty is true, only occupied cells qualify; when it is false, only
                // empty cells qualify.
                if(alow_non_empty != (cells[i][j].getBoardUnit() == null)){
                    if(isSelectionIsValid(cells[i][j], alow_land, alow_rocks, alow_buildings, alow_water)) {
                        Drawable optionBox = this.context.getResources().getDrawable(R.drawable.board_grid_box_light);
                        MapObject optionMapObject = new MapObject(optionObjectId, optionBox,
                                cells[i][j].getTopLeft(),
                                PivotFactory.createPivotPoint(optionBox, PivotFactory.PivotPosition.PIVOT_CENTER),
                                true, true
                        );
                        optionsLayer.addMapObject(optionMapObject);
                        optionObjectId++;
                    }
                }
            }
        }
    }

    /*
        Used to clear available options
     */
    public void clearSelection() {
        // optionsLayer must already have been created by showSelectionOptions, or this throws a
        // NullPointerException. A second call removes nothing more.
        mapWidget.removeLayer(optionsLayer.getId());
    }

    /*
        Check if the selection on the selected BoardCell is valid for the allowed surfaces
     */
    public boolean isSelectionIsValid(BoardCell selectedBoardCell, boolean alow_land, boolean alow_rocks, boolean alow_buildings, boolean alow_water) {
        // A cell passes only if the flag for its own surface is set. For example, WATER with
        // alow_water false fails whatever the other flags are.
        if((!selectedBoardCell.getSurface().equals(BoardCell.SURFACE.LAND) || alow_land) &&
                (!selectedBoardCell.getSurface().equals(BoardCell.SURFACE.ROCKS) || alow_rocks) &&
                (!selectedBoardCell.getSurface().equals(BoardCell.SURFACE.BUILDINGS) || alow_buildings) &&
                (!selectedBoardCell.getSurface().equals(BoardCell.SURFACE.WATER) || alow_water)){
            return true;
        }
        else
            return false;
    }

    public void updateAvailableRoutes(BoardUnit boardUnit, Point position) {

    }

    public void resetAvailableRoutes() {

    }

    public void moveToLocation(BoardUnit boardUnit, Point fromPosition, Point toPosition) {

    }

    public boolean checkForVictory() {
        return false;
    }
}
