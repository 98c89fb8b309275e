/*
 * Runs a full-screen screen where the player places defence units on a grid map. The player picks
 * a unit from a footer of icons, touches a map cell, then presses Deploy. onCreate builds the
 * footer views first and the map last; the map step replaces the shared board in
 * BattleManager.board and puts three preset units on it. The icon listener fills
 * selectedDefenseUnit and the map touch listener fills selectedBoardCell. Deploy reads both, adds
 * a marker to the units layer and records a BoardUnit in the cell, which deployed() later counts
 * against the army's amount from ArmyManager.
 */
package com.peldaren.leaders;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaren.leaders.action.engine.BattleManager;
import com.peldaren.leaders.action.engine.Board;
import com.peldaren.leaders.action.engine.BoardCell;
import com.peldaren.leaders.action.engine.BoardUnit;
import com.peldaren.leaders.storage.ArmyConstants;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.utils.AnimationUtils;
import com.peldaren.leaders.utils.ImageUtils;
import com.peldaren.leaders.vo.server.DefenceUnit;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapDoubleTapListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

public class HQBattleActivity extends ActionBarActivity {

    /**
     * View ID given to the map widget, so onSaveInstanceState can find the widget again through
     * findViewById.
     */
    public final static int MAP_ID = 1;
    private MapWidget mapWidget;

    /**
     * SELECTION_LAYER is the ID of the layer the touch listener creates for the cell marker, and
     * SELECTION_OBJECT is the ID of that marker.
     */
    public static final int SELECTION_LAYER = 50;
    public static final int SELECTION_OBJECT = 51;
    public static final int SELECTION_TOP_OBJECT = 52;
    public static final int SELECTION_BOTTOM_OBJECT = 53;
    public static final int SELECTION_LEFT_OBJECT = 54;
    public static final int SELECTION_RIGHT_OBJECT = 55;

    /**
     * ID of the layer that initUnits creates; every unit marker on it takes its ID from
     * unit_object.
     */
    public static final int UNITS_LAYER = 100;
    /**
     * This static counter outlives the activity. initUnits advances it once per preset unit and
     * Deploy once per unit placed, so the first run's presets use 101 to 103 and later objects
     * continue from 104.
     */
    public static int unit_object = 101;

    /**
     * Created on the first map touch and reused after that, so all touches share one marker layer.
     */
    MapLayer selectionLayer;
    MapObject selectionObject;
    MapObject selectionTopObject;
    MapObject selectionBottomObject;
    MapObject selectionLeftObject;
    MapObject selectionRightObject;

    MapLayer unitsLayer;
    MapObject unitObject;
    MapObject unitObject2;
    MapObject unitObject3;

    MapObject mover = null;

    ImageView ivWall = null;
    ImageView ivBunker = null;
    ImageView ivTurret = null;
    ImageView ivRocket = null;
    ImageView ivAntiTanks = null;
    ImageView ivAntiAir = null;
    ImageView ivAntiShip = null;

    TextView tvWall = null;
    TextView tvBunker = null;
    TextView tvTurret = null;
    TextView tvRocket = null;
    TextView tvAntiTanks = null;
    TextView tvAntiAir = null;
    TextView tvAntiShip = null;

    TextView tvInstruction = null;

    LinearLayout llFooter = null;
    LinearLayout llActions = null;

    Button btnDeploy = null;


    /**
     * Set by the footer icon listener from the clicked icon's content description. It stays null
     * until an icon with a description is clicked.
     */
    private DefenceUnit selectedDefenseUnit;
    /**
     * Set on every map touch, and it stays set after Deploy.
     */
    private BoardCell selectedBoardCell;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_deploy_hq);
        getSupportActionBar().hide();
        // initUI runs first so the layouts used by toggleAction exist before any touch. createMap
        // runs last because it builds the board that the listeners read.
        initUI();
        initItemsClicks();
        createMap(savedInstanceState);
    }

    private void initUI() {
        tvInstruction = (TextView) findViewById(R.id.deployHQInstruction);
        tvInstruction.setText("Click on unit to deploy...");
        AnimationUtils.blink(tvInstruction, 500, 10);

        llActions = (LinearLayout) findViewById(R.id.llActions);
        llActions.setVisibility(View.GONE);
        llFooter = (LinearLayout) findViewById(R.id.llFooter);
        // Needs llFooter from the line above. The app starts with the Deploy row hidden and the
        // footer's top margin at -140.
        toggleAction(false);
        btnDeploy = (Button) findViewById(R.id.btnDeploy);
        setDeployClickListener();

    }

    private void setDeployClickListener() {
        btnDeploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deploy does nothing until a unit has been picked in the footer and a cell has
                // been touched on the map, nor once the board holds as many of it as the army owns.
                if (selectedDefenseUnit == null
                        || selectedBoardCell == null
                        || deployed(selectedDefenseUnit.getName()) >= selectedDefenseUnit.getAmount()) {
                    return;
                }
                // The small image is found by the unit's name followed by " small". For a unit
                // named "X", the lookup name is "X small".
                Drawable small = getApplicationContext().getResources().getDrawable(ImageUtils.getImageByName(selectedDefenseUnit.getName() + " small"));
                // The deployed marker takes the next unit_object ID, as the preset units do, and
                // replaces the unitObject reference. Earlier objects stay on the layer.
                unitObject = new MapObject(unit_object, small, selectedBoardCell.getTopLeft(),
                        PivotFactory.createPivotPoint(small, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
                unitsLayer.addMapObject(unitObject);
                unit_object++;
                // Recording the unit in the cell is what deployed() counts, so the next Deploy of
                // this type sees one more on the board.
                selectedBoardCell.setBoardUnit(new BoardUnit(selectedDefenseUnit.getName()));
                // Clears the board's selection and hides the Deploy row until the map is touched
                // again.
                BattleManager.board.clearSelection();
                toggleAction(false);
            }
        });
    }

    private void initItemsClicks() {
        ivWall = (ImageView) findViewById(R.id.imgDefWall);
        ivBunker = (ImageView) findViewById(R.id.imgBunker);
        ivTurret = (ImageView) findViewById(R.id.imgTurret);
        ivRocket = (ImageView) findViewById(R.id.imgRocket);
        ivAntiTanks = (ImageView) findViewById(R.id.imgAntiTank);
        ivAntiAir = (ImageView) findViewById(R.id.imgAntiAir);
        ivAntiShip = (ImageView) findViewById(R.id.imgAntiShip);


        View.OnClickListener clickListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the tint from all seven icons, so only the clicked one keeps the green
                // multiply tint set below.
                removeSelectionFromAll();
                ImageView iv = (ImageView) view;
                iv.setColorFilter(0xFF00CC66, PorterDuff.Mode.MULTIPLY);
                tvInstruction.setText("Deploy unit on map");
                AnimationUtils.blink(tvInstruction, 500, 10);

                BattleManager.board.showSelectionOptions(true, true, true, false, false);

                // An icon without a content description leaves selectedDefenseUnit as it was, even
                // though the tint and the instruction text have already changed.
                if (iv==null || iv.getContentDescription() == null){
                    return;
                }
                // The content description must match a name that ArmyManager knows, because this
                // lookup is the only link from the icon to its unit data.
                selectedDefenseUnit = ArmyManager.getDefenceUnitByName(iv.getContentDescription().toString());
            }
        };
        ivWall.setOnClickListener(clickListner);
        ivBunker.setOnClickListener(clickListner);
        ivTurret.setOnClickListener(clickListner);
        ivRocket.setOnClickListener(clickListner);
        ivAntiTanks.setOnClickListener(clickListner);
        ivAntiAir.setOnClickListener(clickListner);
        ivAntiShip.setOnClickListener(clickListner);

        tvWall = (TextView) findViewById(R.id.tvDefWall);
        tvBunker = (TextView) findViewById(R.id.tvBunker);
        tvTurret = (TextView) findViewById(R.id.tvTurret);
        tvRocket = (TextView) findViewById(R.id.tvRocket);
        tvAntiTanks = (TextView) findViewById(R.id.tvAntiTanks);
        tvAntiAir = (TextView) findViewById(R.id.tvAntiAir);
        tvAntiShip = (TextView) findViewById(R.id.tvAntiShip);
        refreshUnitsAmounts();
    }

    /**
     * Each label shows the amount the army owns, not the amount still left after deploying. It
     * runs once, from initItemsClicks.
     */
    private void refreshUnitsAmounts() {
        tvWall.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.DEFENSIVE_WALL).getAmount());
        tvBunker.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.BUNKER).getAmount());
        tvTurret.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.TURRET).getAmount());
        tvRocket.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.ROCKET_TURRET).getAmount());
        tvAntiTanks.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.ANTI_TANKS).getAmount());
        tvAntiAir.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.ANTI_AIRCRAFT).getAmount());
        tvAntiShip.setText("" + ArmyManager.getDefenceUnitByName(ArmyConstants.ANTI_SHIPS).getAmount());
    }

    /** How many units of this name stand on the board. */
    private int deployed(String name) {
        int count = 0;
        // Scans every cell of the two-dimensional cell array. Cells without a unit are skipped, so
        // the count covers only occupied cells.
        for (BoardCell[] column : BattleManager.board.getCells()) {
            for (BoardCell cell : column) {
                if (cell.getBoardUnit() != null && cell.getBoardUnit().getName().equals(name)) {
                    count++;
                }
            }
        }
        return count;
    }

    private void removeSelectionFromAll() {
        ivWall.clearColorFilter();
        ivBunker.clearColorFilter();
        ivTurret.clearColorFilter();
        ivRocket.clearColorFilter();
        ivAntiTanks.clearColorFilter();
        ivAntiAir.clearColorFilter();
        ivAntiShip.clearColorFilter();
    }

    private void createMap(Bundle savedInstanceState) {
        mapWidget = new MapWidget(savedInstanceState, this, "map", 12);
        mapWidget.setId(MAP_ID);
        LinearLayout mapContainer = (LinearLayout) this.findViewById(R.id.llDeployHQBattle);

        mapContainer.addView(mapWidget);

        mapWidget.getConfig().setFlingEnabled(true);
        mapWidget.getConfig().setPinchZoomEnabled(true);
        mapWidget.getConfig().setMapCenteringEnabled(true);
        // Zoom is limited to levels 10 through 12, and the zoom buttons are hidden below, so pinch
        // is the only way to zoom.
        mapWidget.setMaxZoomLevel(12);
        mapWidget.setMinZoomLevel(10);


        mapWidget.setUseSoftwareZoom(true);
        mapWidget.setZoomButtonsVisible(false);
        mapWidget.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mapWidget.setBackgroundColor(Color.WHITE);
        // Replaces whatever board the static BattleManager.board held, so each new activity starts
        // with a fresh board. The grid is drawn before initUnits looks up cells on it.
        BattleManager.board = new Board(500, 850, 50, this, mapWidget);
        BattleManager.board.drawGrid();
        initUnits(mapWidget);

        mapWidget.setOnMapTouchListener(new OnMapTouchListener() {
            @Override
            public void onTouch(final MapWidget map, final MapTouchedEvent mapTouchedEvent) {

                mapTouchedEvent.getTouchedObjectIds();
                int mapX = mapTouchedEvent.getMapX();
                int mapY = mapTouchedEvent.getMapY();
                if (selectionLayer == null) {
                    selectionLayer = mapWidget.createLayer(SELECTION_LAYER);
                }
                Drawable selectIcon = getResources().getDrawable(R.drawable.r6);
                Drawable selectIconTop = getResources().getDrawable(R.drawable.board_grid_box_light);
                Drawable selectIconBottom = getResources().getDrawable(R.drawable.board_grid_box_light);
                Drawable selectIconLeft = getResources().getDrawable(R.drawable.board_grid_box_light);
                Drawable selectIconRight = getResources().getDrawable(R.drawable.board_grid_box_light);
                // Maps the touched map coordinates to a board cell. The marker is then placed at
                // that cell's top-left corner rather than at the touch point.
                selectedBoardCell = BattleManager.board.getCell(mapX, mapY);

                // The first touch creates the marker and later touches move the same object, so at
                // most one selection marker is on the map.
                if (selectionObject == null) {
                    selectionObject = new MapObject(SELECTION_OBJECT, selectIcon, selectedBoardCell.getTopLeft(),
                            PivotFactory.createPivotPoint(selectIcon, PivotFactory.PivotPosition.PIVOT_CENTER), true, true);
                    selectionLayer.addMapObject(selectionObject);
                } else {
                    selectionObject.moveTo(selectedBoardCell.getTopLeft().x, selectedBoardCell.getTopLeft().y);
                }


                // Touching the map before choosing a unit only moves the marker. The Deploy row
                // shows once both a unit and a cell are set, while that cell is empty.
                if (selectedDefenseUnit != null){
                    toggleAction(selectedBoardCell.getBoardUnit() == null);
                }

            }

        });

        mapWidget.setOnDoubleTapListener(new OnMapDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MapWidget mapWidget, MapTouchedEvent mapTouchedEvent) {
                // Returning true reports the double tap as handled.
                return true;
            }
        });

        mapWidget.addMapEventsListener(new MapEventsListener() {
            @Override
            public void onPreZoomOut() {

            }

            @Override
            public void onPreZoomIn() {

            }

            @Override
            public void onPostZoomOut() {
                // The title is set through runOnUiThread, so the view change happens on the UI
                // thread whatever thread sends the zoom callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle("Zoom level: " + mapWidget.getZoomLevel());
                    }
                });
            }

            @Override
            public void onPostZoomIn() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle("Zoom level: " + mapWidget.getZoomLevel());
                    }
                });
            }
        });
    }

    /**
     * Shows or hides the action row that holds Deploy and moves the footer to match. When on, the
     * footer's top margin is -200; when off, it is -140, so the footer sits 60 pixels higher while
     * the row is visible.
     */
    private void toggleAction(boolean on) {
        if (on) {
            llActions.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llFooter.getLayoutParams();
            params.setMargins(0,-200,0,0);
            llFooter.setLayoutParams(params);

        } else {
            llActions.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llFooter.getLayoutParams();
            params.setMargins(0,-140,0,0);
            llFooter.setLayoutParams(params);
        }
    }

    private void initUnits(MapWidget mapWidget) {
        // unitsLayer is an instance field, so each new activity creates its layer once here,
        // before the presets are added.
        if (unitsLayer == null) {
            unitsLayer = mapWidget.createLayer(UNITS_LAYER);
        }

        // Presets go to the cells holding map points (300,300), (350,300) and (350,350). Each cell
        // takes a marker and a BoardUnit.
        BoardCell cell = BattleManager.board.getCell(300, 300);
        Drawable image = getResources().getDrawable(R.drawable.def_anti_tanks_big);
        Drawable image2 = getResources().getDrawable(R.drawable.cs_9);
        Drawable image3 = getResources().getDrawable(R.drawable.def_anti_ship_small);
        unitObject = new MapObject(unit_object, image, cell.getTopLeft(),
                PivotFactory.createPivotPoint(image, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
        unitsLayer.addMapObject(unitObject);
        // The BoardUnit names stored here are compared with equals in deployed(). A preset counts
        // against a footer unit only when that unit's getName returns exactly the same string.
        cell.setBoardUnit(new BoardUnit("BUNKER"));
        unit_object++;
        cell = BattleManager.board.getCell(350, 300);

        unitObject2 = new MapObject(unit_object, image2, cell.getTopLeft(),
                PivotFactory.createPivotPoint(image2, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
        unitsLayer.addMapObject(unitObject2);
        cell.setBoardUnit(new BoardUnit("ANTI_AIR"));
        unit_object++;
        cell = BattleManager.board.getCell(350, 350);

        unitObject3 = new MapObject(unit_object, image3, cell.getTopLeft(),
                PivotFactory.createPivotPoint(image3, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
        unitsLayer.addMapObject(unitObject3);
        cell.setBoardUnit(new BoardUnit("ANTI_VEHICLE"));
        unit_object++;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Looks the map up by MAP_ID instead of the field. saveState writes the map state into the
        // bundle that onCreate later passes to the MapWidget constructor.
        MapWidget mapWidget = (MapWidget) findViewById(MAP_ID);
        mapWidget.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only calls super. The map gets its saved state back through the bundle passed to the
        // MapWidget constructor in createMap.
        super.onRestoreInstanceState(savedInstanceState);
    }
}
