/*
 * Keeps the player's army and the game's tables in static fields shared across the app, so
 * initArmy or loadArmyFromLocal has to fill army before most methods are called. initArmy builds a
 * new army from fixed unit tables; later code changes that army in place and calls
 * saveArmyOnLocal, which writes it as JSON to shared preferences and then stores an anti cheat key
 * made from it. updatePower and updateWorth recompute derived values and save only on a change,
 * while checkLevel and checkArmyRank raise the level or rank as far as the totals reach and show a
 * dialog through DialogManager. The attack and in-app tables are built by their init methods,
 * which must run before their lookups are used.
 */
package com.peldaren.leaders.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.peldaren.leaders.R;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.dialogs.GeneralDialogCallBack;
import com.peldaren.leaders.utils.Encryptor;
import com.peldaren.leaders.utils.ImageUtils;
import com.peldaren.leaders.vo.client.AttackDescriptor;
import com.peldaren.leaders.vo.client.InAppItem;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Attack;
import com.peldaren.leaders.vo.server.AttackUnit;
import com.peldaren.leaders.vo.server.Clan;
import com.peldaren.leaders.vo.server.ClanItem;
import com.peldaren.leaders.vo.server.DefenceUnit;
import com.peldaren.leaders.vo.server.ProductionUnit;
import com.peldaren.leaders.vo.server.Unit;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds the player's army and the game's rules: units, power, worth, levels, army ranks and
 * attacks. The army is saved on the local storage, with its anti cheat key beside it.
 */
public class ArmyManager {

    public static final String TRUE = "TRUE";

    public static final int MAX_LEVEL = 6;
    // Worth needed to reach level 2, 3, 4, 5 and 6
    public static final long[] LEVEL_WORTH = {300, 1000, 2500, 6000, 15000};
    /**
     * Indexed by level minus one, so the six images cover levels 1 to 6.
     */
    public static final int[] LEVEL_IMAGES = {R.drawable.level_1, R.drawable.level_2, R.drawable.level_3,
            R.drawable.level_4, R.drawable.level_5, R.drawable.level_6};

    // Successful attacks needed for each army rank
    public static final long[] ARMY_RANK_ATTACKS = {0, 1, 3, 10, 25, 50, 100, 200};
    /**
     * Names and images share the index of ARMY_RANK_ATTACKS: the aggressive rank, from 0 to 7.
     */
    public static final String[] ARMY_RANK_NAMES = {"Recruit", "Private", "Corporal", "Sergeant",
            "Lieutenant", "Captain", "Major", "General"};
    public static final int[] ARMY_RANK_IMAGES = {R.drawable.army_rank_0, R.drawable.army_rank_1,
            R.drawable.army_rank_2, R.drawable.army_rank_3, R.drawable.army_rank_4,
            R.drawable.army_rank_5, R.drawable.army_rank_6, R.drawable.army_rank_7};

    public static final long START_RESOURCES = 500;
    public static final long START_BLACK_COINS = 5;
    /**
     * Gold cap per level, used by getMaxResourcesAllowed.
     */
    public static final long RESOURCES_PER_LEVEL = 1000;
    // Production units that one power plant keeps running
    public static final long UNITS_PER_POWER_PLANT = 5;
    // Below this power percentage the power is out and production halts
    public static final long POWER_OUT = 50;
    public static final long BASE_BUILD_CAPACITY = 5;

    /**
     * The current player's army, null until initArmy or loadArmyFromLocal sets it; only
     * checkLevel, checkArmyRank and findPositionOfMe test it for null before use.
     */
    public static Army army;
    public static Army beforeArmy;
    public static Clan clan;
    public static List<ClanItem> clanItems;
    public static List<ArmyItem> armyItems;
    public static long totalMessagesCount = 0;
    public static Attack lastAttack;
    public static int lastAttackMyUnitsLostPrecentage = 0;
    public static String lastInAppCategory;
    public static List<AttackDescriptor> attackDescriptors;
    public static List<InAppItem> inAppPurchases;

    /**
     * Replaces any army in memory with a fresh one at level 1 and full power, without saving it.
     * Its starting worth is 35 from the three production units, 79 from the starting defence units
     * and 20 from the infantry, 134 in all, below the 300 needed for level 2.
     */
    public static void initArmy(String name) {
        army = new Army();
        army.setName(name);
        army.setLastUpdate(0);
        army.setRank(-1);
        army.setLevel(1);
        army.setResources(START_RESOURCES);
        army.setBlackCoins(START_BLACK_COINS);
        army.setPower(100);

        // Kept in level order, so the units of the current level are a prefix of the list
        army.setProductionUnits(new ArrayList<ProductionUnit>(Arrays.asList(
                production(ArmyConstants.POWER_PLANT, 1, 100, 0, 60000, 10, 1),
                production(ArmyConstants.RESOURCE_MINE, 1, 150, 0, 120000, 10, 1),
                production(ArmyConstants.BARRACKS, 1, 200, 0, 180000, 15, 1),
                production(ArmyConstants.PRODUCTION_FACILITY, 0, 400, 0, 300000, 30, 2),
                production(ArmyConstants.LIGHT_FACTORY, 0, 500, 0, 300000, 30, 2),
                production(ArmyConstants.TECHNOLOGY_FACILITY, 0, 800, 1, 600000, 50, 3),
                production(ArmyConstants.HEAVY_FACTORY, 0, 1000, 0, 600000, 60, 3),
                production(ArmyConstants.SPECIAL_FORCES_BARRACKS, 0, 1500, 1, 900000, 80, 4),
                production(ArmyConstants.AIR_PORT, 0, 2000, 0, 900000, 100, 4),
                production(ArmyConstants.HIGH_TECH_FACTORY, 0, 3000, 2, 1200000, 150, 5),
                production(ArmyConstants.SEA_PORT, 0, 3000, 0, 1200000, 150, 5),
                production(ArmyConstants.MARIN_RESEARCH_LAB, 0, 5000, 3, 1800000, 250, 6),
                production(ArmyConstants.DARK_MARKET, 0, 5000, 5, 1800000, 250, 6))));

        // Each defence unit carries a type of LAND, AIR or WATER, the same values the attack units
        // and attack descriptors use.
        army.setDefenceUnits(new ArrayList<DefenceUnit>(Arrays.asList(
                defence(ArmyConstants.DEFENSIVE_WALL, 5, 50, 60000, 5, 1, ArmyConstants.LAND),
                defence(ArmyConstants.BUNKER, 2, 150, 120000, 15, 1, ArmyConstants.LAND),
                defence(ArmyConstants.TURRET, 2, 120, 120000, 12, 1, ArmyConstants.LAND),
                defence(ArmyConstants.ANTI_TANKS, 0, 250, 300000, 25, 2, ArmyConstants.LAND),
                defence(ArmyConstants.ROCKET_TURRET, 0, 300, 300000, 30, 3, ArmyConstants.AIR),
                defence(ArmyConstants.ANTI_AIRCRAFT, 0, 400, 600000, 40, 4, ArmyConstants.AIR),
                defence(ArmyConstants.ANTI_SHIPS, 0, 400, 600000, 40, 5, ArmyConstants.WATER))));

        // Each attack unit names the production unit that must have an amount above zero before it
        // can be built, as isAttackUnitEnabled checks.
        army.setAttackUnits(new ArrayList<AttackUnit>(Arrays.asList(
                attack(ArmyConstants.LIGHT_INFANTRY, 10, 20, 0, 30000, 2, 1, ArmyConstants.LAND, ArmyConstants.BARRACKS),
                attack(ArmyConstants.HEAVY_TROOPERS, 0, 50, 0, 60000, 5, 1, ArmyConstants.LAND, ArmyConstants.BARRACKS),
                attack(ArmyConstants.PATROL_RECON, 0, 100, 0, 120000, 10, 2, ArmyConstants.LAND, ArmyConstants.LIGHT_FACTORY),
                attack(ArmyConstants.LIGHT_STRIKE_VEHICLE, 0, 150, 0, 120000, 15, 2, ArmyConstants.LAND, ArmyConstants.LIGHT_FACTORY),
                attack(ArmyConstants.ARMOURED_VEHICLE, 0, 250, 0, 240000, 25, 2, ArmyConstants.LAND, ArmyConstants.LIGHT_FACTORY),
                attack(ArmyConstants.SONIC_STRIKE_VECHICLE, 0, 800, 3, 900000, 80, 3, ArmyConstants.LAND, ArmyConstants.TECHNOLOGY_FACILITY),
                attack(ArmyConstants.LIGHT_COMBAT_TANK, 0, 400, 0, 300000, 40, 3, ArmyConstants.LAND, ArmyConstants.HEAVY_FACTORY),
                attack(ArmyConstants.HEAVY_BATTLE_TANK, 0, 600, 0, 480000, 60, 3, ArmyConstants.LAND, ArmyConstants.HEAVY_FACTORY),
                attack(ArmyConstants.SPECIAL_FORCES, 0, 150, 0, 180000, 15, 4, ArmyConstants.LAND, ArmyConstants.SPECIAL_FORCES_BARRACKS),
                attack(ArmyConstants.SABOTAGE_SOLDIER, 0, 500, 2, 600000, 50, 4, ArmyConstants.LAND, ArmyConstants.SPECIAL_FORCES_BARRACKS),
                attack(ArmyConstants.LIGHT_AIRCRAFT, 0, 500, 0, 300000, 50, 4, ArmyConstants.AIR, ArmyConstants.AIR_PORT),
                attack(ArmyConstants.JET_FIGHTER, 0, 900, 0, 480000, 90, 4, ArmyConstants.AIR, ArmyConstants.AIR_PORT),
                attack(ArmyConstants.BOMBER, 0, 1200, 1, 600000, 120, 4, ArmyConstants.AIR, ArmyConstants.AIR_PORT),
                attack(ArmyConstants.ADVANCED_BATTLE_TANK, 0, 900, 1, 600000, 90, 5, ArmyConstants.LAND, ArmyConstants.HIGH_TECH_FACTORY),
                attack(ArmyConstants.STEALTH_TANK, 0, 1500, 4, 1200000, 150, 5, ArmyConstants.LAND, ArmyConstants.HIGH_TECH_FACTORY),
                attack(ArmyConstants.LIGHT_BOAT, 0, 500, 0, 300000, 50, 5, ArmyConstants.WATER, ArmyConstants.SEA_PORT),
                attack(ArmyConstants.DESTROYER, 0, 1200, 1, 600000, 120, 5, ArmyConstants.WATER, ArmyConstants.SEA_PORT),
                attack(ArmyConstants.SUBMARINE, 0, 1500, 1, 900000, 150, 6, ArmyConstants.WATER, ArmyConstants.MARIN_RESEARCH_LAB),
                attack(ArmyConstants.NUCLEAR_BOMB, 0, 3000, 10, 1800000, 300, 6, ArmyConstants.AIR, ArmyConstants.DARK_MARKET),
                attack(ArmyConstants.UNDERWATER_AIRCRAFT_CARRIER, 0, 3000, 10, 1800000, 300, 6, ArmyConstants.WATER, ArmyConstants.MARIN_RESEARCH_LAB))));

        // Worth is not part of the tables, so it is computed once all three lists exist.
        army.setWorth(getTotalWorth(army));
    }

    /**
     * The argument order is name, amount, gold cost, crystal cost, build time, worth and level;
     * the image is looked up from the name.
     */
    private static ProductionUnit production(String name, long amount, long resourcesCost, long blackCoinsCost, long buildTime, long worth, int level) {
        return new ProductionUnit(name, amount, resourcesCost, blackCoinsCost, buildTime, worth, level, getImage(name));
    }

    /**
     * Same order as production but without the crystal cost, which is fixed at 0 for every defence
     * unit, and with the type added at the end.
     */
    private static DefenceUnit defence(String name, long amount, long resourcesCost, long buildTime, long worth, int level, String type) {
        return new DefenceUnit(name, amount, resourcesCost, 0, buildTime, worth, level, getImage(name), type);
    }

    /**
     * Adds the type and the required production unit after the production arguments.
     */
    private static AttackUnit attack(String name, long amount, long resourcesCost, long blackCoinsCost, long buildTime, long worth, int level, String type, String requiredUnit) {
        return new AttackUnit(name, amount, resourcesCost, blackCoinsCost, buildTime, worth, level, getImage(name), type, requiredUnit);
    }

    private static int getImage(String name) {
        return ImageUtils.getImageByName(name);
    }

    /*
        LOCAL STORAGE
     */
    public static Army loadArmyFromLocal(Context context) {
        // Sets the shared army as well as returning it; when nothing is stored, army becomes null
        // and any army held in memory is dropped.
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL,
                Context.MODE_PRIVATE);
        String storedData = settings.getString(SharedPreferencesManager.ARMY, null);
        army = storedData == null ? null : new Gson().fromJson(storedData, Army.class);
        return army;
    }

    /**
     * Saves the army and sets the anti cheat key from it, so only a change made through the game
     * passes the check on the next start.
     */
    public static void saveArmyOnLocal(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SharedPreferencesManager.APP_LOCAL,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The whole army is written as JSON and committed synchronously, before the key is
            // made from the same army.
            editor.putString(SharedPreferencesManager.ARMY, new Gson().toJson(army));
            editor.commit();
            AntiCheatManager.setLocalKey(Encryptor.getInstance().encrypt(AntiCheatManager.getEncryptionString(army)), context);
        } catch (Exception e) {
            // Any exception, from the write or from making the key, ends here: it is logged and
            // not rethrown.
            Log.i("ARMY_MANAGER", "Create army on local failed!" + e.getMessage());
        }
    }

    /*
        UNITS
     */
    public static long getTotalProductionUnits(Army army) {
        return getTotalUnits(army.getProductionUnits());
    }

    public static long getTotalDefenceUnits(Army army) {
        return getTotalUnits(army.getDefenceUnits());
    }

    public static long getTotalAttackUnits(Army army) {
        return getTotalUnits(army.getAttackUnits());
    }

    /**
     * Sums the amounts; an empty list gives 0.
     */
    private static long getTotalUnits(List<? extends Unit> units) {
        long total = 0;
        for (Unit unit : units) {
            total += unit.getAmount();
        }
        return total;
    }

    public static ProductionUnit getProductionUnitByName(String name) {
        return findByName(army.getProductionUnits(), name);
    }

    public static DefenceUnit getDefenceUnitByName(String name) {
        return findByName(army.getDefenceUnits(), name);
    }

    public static AttackUnit getAttackUnitByName(String name) {
        return findByName(army.getAttackUnits(), name);
    }

    /**
     * A linear search that returns the first exact name match, or null.
     */
    private static <T extends Unit> T findByName(List<T> units, String name) {
        for (T unit : units) {
            if (unit.getName().equals(name)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Searches the production, then the defence, then the attack units of the army passed in, so a
     * name found in an earlier list hides the same name in a later one.
     */
    private static Unit getUnitByName(Army army, String name) {
        Unit unit = findByName(army.getProductionUnits(), name);
        if (unit == null) {
            unit = findByName(army.getDefenceUnits(), name);
        }
        if (unit == null) {
            unit = findByName(army.getAttackUnits(), name);
        }
        return unit;
    }

    /**
     * Stops at the first unit above the army's level, which relies on the level order initArmy
     * gives the list. At level 2 that is the first five units, three of level 1 and two of level
     * 2; the level 3 unit after them ends the loop.
     */
    public static List<ProductionUnit> getCurrentLevelProductionUnits() {
        List<ProductionUnit> units = new ArrayList<ProductionUnit>();
        for (ProductionUnit unit : army.getProductionUnits()) {
            if (unit.getLevel() > army.getLevel()) {
                break;
            }
            units.add(unit);
        }
        return units;
    }

    /**
     * Returns the literal TRUE when the unit can be built, or else the reason to show.
     */
    public static String isProductionUnitEnabled(Unit unit) {
        // The level is checked before the power, so a locked unit shows its required level even
        // when the power is out.
        if (unit.getLevel() > army.getLevel()) {
            return "Requires level " + unit.getLevel();
        }
        // Power plants can always be built, so the power can be restored
        if (isPowerOut() && !unit.getName().equals(ArmyConstants.POWER_PLANT)) {
            return getPowerMessage();
        }
        return TRUE;
    }

    public static String isAttackUnitEnabled(AttackUnit unit) {
        if (unit.getLevel() > army.getLevel()) {
            return "Requires level " + unit.getLevel();
        }
        // At least one of the required production unit is needed, e.g. a unit requiring AIR_PORT
        // stays blocked until one air port is owned.
        if (getProductionUnitByName(unit.getRequiredUnit()).getAmount() == 0) {
            return "Requires " + unit.getRequiredUnit();
        }
        // A special unit that is already owned blocks building another.
        if (isSpecialUnit(unit.getName()) && unit.getAmount() >= 1) {
            return "Maximum reached";
        }
        // Unlike production units, no attack unit is exempt when the power is out.
        if (isPowerOut()) {
            return getPowerMessage();
        }
        return TRUE;
    }

    /**
     * Special units are owned one at a time.
     */
    public static boolean isSpecialUnit(String name) {
        return name.equals(ArmyConstants.SABOTAGE_SOLDIER) || name.equals(ArmyConstants.SONIC_STRIKE_VECHICLE)
                || name.equals(ArmyConstants.STEALTH_TANK) || name.equals(ArmyConstants.NUCLEAR_BOMB)
                || name.equals(ArmyConstants.UNDERWATER_AIRCRAFT_CARRIER);
    }

    /**
     * Units that may be in build at once: 5, and 5 more for each production facility.
     */
    public static long getBuildCapacity() {
        // For example, 2 production facilities give 5 * (1 + 2) = 15.
        return BASE_BUILD_CAPACITY * (1 + getProductionUnitByName(ArmyConstants.PRODUCTION_FACILITY).getAmount());
    }

    /*
        POWER, WORTH AND LEVEL
     */

    /**
     * Each power plant runs UNITS_PER_POWER_PLANT of the other production units. Power is the
     * share of those units that get power, up to 100%.
     */
    public static void updatePower(Context context) {
        // Power plants are not counted as consumers. With 1 plant and 12 other units, 1 * 5 * 100
        // / 12 truncates to 41, below 50, so the power is out; with 1 plant and 2 others the
        // result would be 250, capped at 100. With no other units the power is full.
        long plants = getProductionUnitByName(ArmyConstants.POWER_PLANT).getAmount();
        long consumers = getTotalProductionUnits(army) - plants;
        long power = consumers == 0 ? 100 : Math.min(100, plants * UNITS_PER_POWER_PLANT * 100 / consumers);
        // Saves only on a change, so repeated calls write nothing while the power holds steady.
        if (power != army.getPower()) {
            army.setPower(power);
            saveArmyOnLocal(context);
        }
    }

    public static boolean isPowerOut() {
        return army.getPower() < POWER_OUT;
    }

    public static String getPowerMessage() {
        // Three bands: 100 and above is Full, 50 to 99 is Low, and below 50 the power is out.
        if (army.getPower() >= 100) {
            return "Full";
        } else if (!isPowerOut()) {
            return "Low";
        }
        return "Power is out, production halted";
    }

    public static long getTotalWorth(Army army) {
        long worth = 0;
        // Copies the production list and then adds the other two, so the army's own lists are not
        // changed.
        List<Unit> units = new ArrayList<Unit>(army.getProductionUnits());
        units.addAll(army.getDefenceUnits());
        units.addAll(army.getAttackUnits());
        for (Unit unit : units) {
            worth += unit.getAmount() * unit.getWorth();
        }
        return worth;
    }

    public static void updateWorth(Context context) {
        long worth = getTotalWorth(army);
        // As with the power, the army is saved only when the worth actually changed.
        if (worth != army.getWorth()) {
            army.setWorth(worth);
            saveArmyOnLocal(context);
        }
    }

    /**
     * The worth needed for the next level; at the top level, the worth of the top level.
     */
    public static long getNextLevelWorth() {
        // Level 1 reads index 0, which is 300, and level 5 reads index 4, which is 15000. Level 6
        // is clamped to 5 and also reads 15000, since the table has five entries for six levels.
        return LEVEL_WORTH[Math.min(army.getLevel(), MAX_LEVEL - 1) - 1];
    }

    public static long getMaxResourcesAllowed() {
        // Grows by 1000 per level, e.g. 3000 at level 3.
        return RESOURCES_PER_LEVEL * army.getLevel();
    }

    public static int getImageForLevel() {
        // Level 1 maps to index 0 of LEVEL_IMAGES.
        return LEVEL_IMAGES[army.getLevel() - 1];
    }

    public static int getImageForArmyRank() {
        // The aggressive rank is the index, so it has to be 0 to 7, as checkArmyRank keeps it.
        return ARMY_RANK_IMAGES[army.getAggressiveRank()];
    }

    public static String getNameForArmyRank() {
        return ARMY_RANK_NAMES[army.getAggressiveRank()];
    }

    public static void checkLevel(Activity activity, LayoutInflater inflater, View view) {
        if (army == null) {
            return;
        }
        int level = army.getLevel();
        // Can climb several levels at once: a level 1 army worth 2600 passes 300, 1000 and 2500
        // and stops at level 4, below 6000. The MAX_LEVEL test is what ends the loop at the top,
        // because the threshold read at level 6 repeats 15000.
        while (army.getLevel() < MAX_LEVEL && army.getWorth() >= getNextLevelWorth()) {
            army.setLevel(army.getLevel() + 1);
        }
        // The save, the dirty flags and the dialog come only when the level rose, so calling this
        // often has no effect while nothing changes.
        if (army.getLevel() > level) {
            saveArmyOnLocal(activity);
            DirtyManager.updateAll();
            DialogManager.showGeneralDialog(activity, inflater, "Level Up",
                    "You have reached level " + army.getLevel() + "!",
                    "New units are waiting for you in production.", false, doNothing());
        }
    }

    public static void checkArmyRank(Activity activity, LayoutInflater inflater, View view) {
        if (army == null) {
            return;
        }
        int rank = army.getAggressiveRank();
        // A rank is reached when the total of successful attacks meets its entry. From rank 0 with
        // 12 attacks, the loop passes 1, 3 and 10 and stops at rank 3, Sergeant, short of 25. The
        // length test keeps the next index inside the table.
        while (army.getAggressiveRank() < ARMY_RANK_ATTACKS.length - 1
                && army.getTotalSuccessfullAttacks() >= ARMY_RANK_ATTACKS[army.getAggressiveRank() + 1]) {
            army.setAggressiveRank(army.getAggressiveRank() + 1);
        }
        if (army.getAggressiveRank() > rank) {
            saveArmyOnLocal(activity);
            DialogManager.showGeneralDialog(activity, inflater, "Promotion",
                    "You have been promoted to " + getNameForArmyRank() + "!",
                    army.getTotalSuccessfullAttacks() + " successful attacks", false, doNothing());
        }
    }

    /**
     * An OK callback that does nothing, for dialogs that only inform.
     */
    private static GeneralDialogCallBack doNothing() {
        return new GeneralDialogCallBack() {
            @Override
            public void onOk() {
            }
        };
    }

    /*
        ATTACKS
     */
    public static void initAttacksDescriptors() {
        // Rebuilds the list on each call; getAttackDescriptorByType and getSuccessAttackResources
        // need it to have run, and types 1 to 4 are the only ones it defines.
        attackDescriptors = new ArrayList<AttackDescriptor>();
        attackDescriptors.add(new AttackDescriptor(1, "Ground Attack", "Send your land forces against the land defences of the target.",
                R.drawable.soldier_light_infantry, 50, 0, ArmyConstants.LAND, 150));
        attackDescriptors.add(new AttackDescriptor(2, "Air Strike", "Send your aircraft against the air defences of the target.",
                R.drawable.air_fighter, 150, 0, ArmyConstants.AIR, 400));
        attackDescriptors.add(new AttackDescriptor(3, "Naval Attack", "Send your fleet against the sea defences of the target.",
                R.drawable.sea_destroyer, 150, 0, ArmyConstants.WATER, 400));
        // Total War passes null instead of LAND, AIR or WATER.
        attackDescriptors.add(new AttackDescriptor(4, "Total War", "Send every attack unit against all the defences of the target.",
                R.drawable.air_nuclear, 300, 1, null, 1000));
    }

    public static AttackDescriptor getAttackDescriptorByType(int type) {
        for (AttackDescriptor attackDescriptor : attackDescriptors) {
            if (attackDescriptor.getType() == type) {
                return attackDescriptor;
            }
        }
        return null;
    }

    public static int getSuccessAttackResources(int type) {
        AttackDescriptor attackDescriptor = getAttackDescriptorByType(type);
        // An unknown type gives 0 instead of failing.
        return attackDescriptor == null ? 0 : attackDescriptor.getSuccessResources();
    }

    public static String getAttackResultMesssage(Attack.AttackResult attackResult) {
        // Any result other than SUCCESS, null included, gives the defeat text.
        if (Attack.AttackResult.SUCCESS.equals(attackResult)) {
            return "Victory! Your forces broke through the enemy defences.";
        }
        return "Defeat! The enemy defences held.";
    }

    /**
     * The worth of the units destroyed, each counted at its unit's worth.
     */
    public static long getWorthDamage(Map<String, Long> units) {
        // Names not found in the player's army add nothing; 3 destroyed bunkers at worth 15 add
        // 45. A null map gives 0.
        long damage = 0;
        if (units != null) {
            for (Map.Entry<String, Long> unit : units.entrySet()) {
                Unit destroyed = getUnitByName(army, unit.getKey());
                if (destroyed != null) {
                    damage += destroyed.getWorth() * unit.getValue();
                }
            }
        }
        return damage;
    }

    /**
     * Lowers the amount of the named unit by the number destroyed, down to none.
     */
    public static void updateAttackOnUnit(Map.Entry<String, Long> destroyed, Army army) {
        // The amount never drops below zero: 2 owned and 5 destroyed leaves 0. An unknown name
        // changes nothing.
        Unit unit = getUnitByName(army, destroyed.getKey());
        if (unit != null) {
            unit.setAmount(Math.max(0, unit.getAmount() - destroyed.getValue()));
        }
    }

    /**
     * Blends the health of the units owned with new units at full health. Call it before the new
     * units are added to the amount.
     */
    public static void applyHealthWithNewUnits(AttackUnit unit, long newUnits) {
        long total = unit.getAmount() + newUnits;
        if (total > 0) {
            // A weighted average of the old health over the units owned and 100 for each new unit:
            // 10 units at 50 plus 10 new ones give (500 + 1000) / 20 = 75. With no units at all,
            // the health is left as it is.
            unit.setHealth((int) Math.round((unit.getHealth() * unit.getAmount() + 100.0 * newUnits) / total));
        }
    }

    /**
     * Returns the index of the player's army in the rank list, or 0 when it is not there or when
     * the list or the army is null, the same value as the first row.
     */
    public static int findPositionOfMe() {
        if (armyItems != null && army != null) {
            for (int i = 0; i < armyItems.size(); i++) {
                if (armyItems.get(i).getId() != null && armyItems.get(i).getId().equals(army.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /*
        IN APP
     */
    public static void initInAppPurchases() {
        // Rebuilds the list on each call; getInAppPurchases needs it to have run.
        inAppPurchases = new ArrayList<InAppItem>();
        inAppPurchases.add(new InAppItem("gold_1000", "GOLD", "1,000 Gold", 1000, "$0.99"));
        inAppPurchases.add(new InAppItem("gold_6000", "GOLD", "6,000 Gold", 6000, "$4.99"));
        inAppPurchases.add(new InAppItem("gold_15000", "GOLD", "15,000 Gold", 15000, "$9.99"));
        inAppPurchases.add(new InAppItem("crystals_10", "DARK", "10 Crystals", 10, "$0.99"));
        inAppPurchases.add(new InAppItem("crystals_60", "DARK", "60 Crystals", 60, "$4.99"));
        inAppPurchases.add(new InAppItem("crystals_150", "DARK", "150 Crystals", 150, "$9.99"));
    }

    /**
     * Returns a new list of the items whose category matches exactly, such as GOLD or DARK; an
     * unknown category gives an empty list.
     */
    public static List<InAppItem> getInAppPurchases(String category) {
        List<InAppItem> items = new ArrayList<InAppItem>();
        for (InAppItem item : inAppPurchases) {
            if (item.getCategory().equals(category)) {
                items.add(item);
            }
        }
        return items;
    }
}
