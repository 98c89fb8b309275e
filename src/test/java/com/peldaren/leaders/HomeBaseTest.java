/*
 * Checks the home base board in HQBattleActivity: picking a defence, tapping map cells to choose
 * where it goes, and Deploy placing it. It also checks Board on its own: which cell a point falls
 * in, how many cells each mix of surface flags offers, and whether a cell is valid for a set of
 * surfaces. Taps are real touch events sent to the MapWidget, so the board's own hit testing is
 * used.
 */
package com.peldaren.leaders;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapObject;
import com.peldaren.leaders.action.engine.BattleManager;
import com.peldaren.leaders.action.engine.Board;
import com.peldaren.leaders.action.engine.BoardCell;
import com.peldaren.leaders.storage.ArmyManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeBaseTest extends GameTest {

    @Test
    public void deployPutsThePickedDefenceOnTheTappedCell() {
        ArmyManager.initArmy("Base");
        // a pick on a board left without a Deploy
        Robolectric.buildActivity(HQBattleActivity.class).setup().get().findViewById(R.id.imgBunker).performClick();
        // The activity built just before was left after a pick without a Deploy. A new one still
        // starts from the army's own layout: a BUNKER at (300, 300) and three objects on the units
        // layer.
        HQBattleActivity activity = Robolectric.buildActivity(HQBattleActivity.class).setup().get();
        MapWidget map = (MapWidget) activity.findViewById(HQBattleActivity.MAP_ID);
        assertEquals("BUNKER", BattleManager.board.getCell(300, 300).getBoardUnit().getName());
        assertEquals(3, activity.unitsLayer.getMapObjects().size());

        BoardCell cell = BattleManager.board.getCell(120, 120);
        // A tap and Deploy with no defence picked places nothing.
        tap(map, 120, 120);
        activity.findViewById(R.id.btnDeploy).performClick();
        assertNull(cell.getBoardUnit());

        activity.findViewById(R.id.imgBunker).performClick();
        // Picking the bunker marks every cell it may go on, 93 here, on the shared options layer.
        assertEquals(93, Board.optionsLayer.getMapObjects().size());
        tap(map, 120, 120);
        // Tapping the occupied cell at (300, 300) hides the action bar. Tapping the free cell
        // again shows it.
        tap(map, 300, 300);
        assertEquals(View.GONE, activity.findViewById(R.id.llActions).getVisibility());
        tap(map, 120, 120);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llActions).getVisibility());
        activity.findViewById(R.id.btnDeploy).performClick();

        assertEquals("Bunker", cell.getBoardUnit().getName());
        // The new bunker is the fourth object on the units layer, placed at its cell's top-left
        // corner. Deploying hides the action bar.
        MapObject deployed = activity.unitsLayer.getMapObjects().get(3);
        assertEquals(cell.getTopLeft(), deployed.getPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.llActions).getVisibility());

        BoardCell second = BattleManager.board.getCell(170, 120);
        tap(map, 170, 120);
        activity.findViewById(R.id.btnDeploy).performClick();
        assertEquals("Bunker", second.getBoardUnit().getName());
        assertEquals(5, activity.unitsLayer.getMapObjects().size());
        // A second deploy adds a fifth object with its own id rather than moving the first.
        assertNotEquals(deployed.getId(), activity.unitsLayer.getMapObjects().get(4).getId());

        // the army owns two bunkers
        BoardCell third = BattleManager.board.getCell(220, 120);
        // A third bunker is refused: the cell stays empty and no object is added.
        tap(map, 220, 120);
        activity.findViewById(R.id.btnDeploy).performClick();
        assertNull(third.getBoardUnit());
        assertEquals(5, activity.unitsLayer.getMapObjects().size());
    }

    @Test
    public void boardFindsCellsAndOffersOnlyTheAllowedSurfaces() {
        HQBattleActivity activity = Robolectric.buildActivity(HQBattleActivity.class).get();
        // With 50-pixel cells, the point (250, 120) falls in column 250 / 50 = 5 and row 120 / 50
        // = 2.4, truncated to 2.
        Board board = new Board(500, 850, 50, activity, new MapWidget(null, activity, "test", 12));
        BoardCell cell = board.getCell(250, 120);
        assertEquals(5, cell.getLocationInArray().x);
        assertEquals(2, cell.getLocationInArray().y);

        // 74 land, 22 rocks and buildings, 74 water cells
        board.showSelectionOptions(true, true, true, false, false);
        // The first flag offers land, the next two add rock and building cells, and the fourth
        // adds water. clearSelection empties the layer between the two counts.
        assertEquals(74 + 22, Board.optionsLayer.getMapObjects().size());
        board.clearSelection();
        board.showSelectionOptions(true, false, false, true, false);
        assertEquals(74 + 74, Board.optionsLayer.getMapObjects().size());

        BoardCell water = board.getCell(0, 60);
        assertEquals(BoardCell.SURFACE.WATER, water.getSurface());
        // The same first four flags decide validity: a water cell fails for land, rocks and
        // buildings, and passes when only water is allowed.
        assertFalse(board.isSelectionIsValid(water, true, true, true, false));
        assertTrue(board.isSelectionIsValid(water, false, false, false, true));
    }

    /**
     * A down event and an up event 10 ms later at the same point, sent straight to the view, form
     * a single quick tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
