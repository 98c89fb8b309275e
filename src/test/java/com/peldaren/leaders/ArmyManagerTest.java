/*
 * Exercises ArmyManager under Robolectric: power and worth recalculation, level gates on units,
 * the anti-cheat key across a local save and load, attack damage and health blending. Each test
 * calls initArmy before anything else, since every check goes through the static ArmyManager.army.
 * It then changes unit amounts directly and runs the matching update call before asserting.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.peldaren.leaders.storage.AntiCheatManager;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.vo.server.AttackUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ArmyManagerTest extends GameTest {

    /**
     * The application context passed to the update, save and load calls and used to reach the
     * stored preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void powerRunsOutAndHaltsProductionButNotPowerPlants() {
        ArmyManager.initArmy("Power");
        ArmyManager.updatePower(context);
        assertEquals(100, ArmyManager.army.getPower());
        assertEquals(ArmyManager.TRUE, ArmyManager.isAttackUnitEnabled(ArmyManager.getAttackUnitByName("Light Infantry")));

        // Ten Resource Mines drop power from 100 to 45, which the test expects isPowerOut to
        // report.
        ArmyManager.getProductionUnitByName("Resource Mine").setAmount(10);
        ArmyManager.updatePower(context);
        assertEquals(45, ArmyManager.army.getPower());
        assertTrue(ArmyManager.isPowerOut());
        // The enable checks return ArmyManager.TRUE when a unit is allowed and a reason text
        // otherwise. Here Barracks and Light Infantry are blocked while Power Plant stays allowed.
        assertNotEquals(ArmyManager.TRUE, ArmyManager.isProductionUnitEnabled(ArmyManager.getProductionUnitByName("Barracks")));
        assertNotEquals(ArmyManager.TRUE, ArmyManager.isAttackUnitEnabled(ArmyManager.getAttackUnitByName("Light Infantry")));
        assertEquals(ArmyManager.TRUE, ArmyManager.isProductionUnitEnabled(ArmyManager.getProductionUnitByName("Power Plant")));
    }

    @Test
    public void worthRaisesTheLevelWhichOpensUnitsAndGold() {
        // checkLevel needs a real Activity and inflater, so Robolectric builds and sets one up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArmyManager.initArmy("Worth");
        assertEquals(134, ArmyManager.army.getWorth());
        assertEquals(3, ArmyManager.getCurrentLevelProductionUnits().size());
        assertEquals("Requires level 2", ArmyManager.isAttackUnitEnabled(ArmyManager.getAttackUnitByName("Patrol Recon")));

        ArmyManager.getAttackUnitByName("Light Infantry").setAmount(100);
        // updateWorth runs before checkLevel so that the level check sees worth that includes the
        // 100 new infantry.
        ArmyManager.updateWorth(context);
        ArmyManager.checkLevel(activity, LayoutInflater.from(activity), null);
        assertEquals(2, ArmyManager.army.getLevel());
        assertEquals(5, ArmyManager.getCurrentLevelProductionUnits().size());
        // Level 2 raises the resource cap, expected here as 2000.
        assertEquals(2000, ArmyManager.getMaxResourcesAllowed());
        // Once level 2 is reached, the reason moves from the level gate to the missing production
        // unit.
        assertEquals("Requires Light Factory", ArmyManager.isAttackUnitEnabled(ArmyManager.getAttackUnitByName("Patrol Recon")));
    }

    @Test
    public void antiCheatKeyPassesAfterASaveAndFailsAfterAChange() {
        ArmyManager.initArmy("Honest");
        // Saves, then initialises AntiCheatManager, then loads, so the key check compares the
        // stored army with the key written for it.
        ArmyManager.saveArmyOnLocal(context);
        AntiCheatManager.init(context, false);
        ArmyManager.loadArmyFromLocal(context);
        assertTrue(AntiCheatManager.isValidLocalKey(context));

        String stored = context.getSharedPreferences("appLocal", 0).getString("army", null);
        // Rewrites the stored text in place. If the exact resources:500 fragment is absent,
        // replace changes nothing and the later assertFalse fails. commit writes before returning,
        // so the next load reads the altered value.
        context.getSharedPreferences("appLocal", 0).edit()
                .putString("army", stored.replace("\"resources\":500", "\"resources\":99999")).commit();
        ArmyManager.loadArmyFromLocal(context);
        assertFalse(AntiCheatManager.isValidLocalKey(context));
    }

    @Test
    public void attacksDestroyUnitsDownToNoneAndCountTheirWorth() {
        ArmyManager.initArmy("Defender");
        LinkedHashMap<String, Long> destroyed = new LinkedHashMap<>();
        destroyed.put("Bunker", 1L);
        destroyed.put("Turret", 2L);
        // Expected as one Bunker at 15 plus two Turrets at 12 each, 39 in all.
        assertEquals(15 + 2 * 12, ArmyManager.getWorthDamage(destroyed));

        ArmyManager.updateAttackOnUnit(new AbstractMap.SimpleEntry<>("Bunker", 5L), ArmyManager.army);
        ArmyManager.updateAttackOnUnit(new AbstractMap.SimpleEntry<>("Defensive Wall", 2L), ArmyManager.army);
        // Destroying five Bunkers leaves none rather than a negative amount. Losing two Defensive
        // Walls leaves 3, so the army starts with five.
        assertEquals(0, ArmyManager.getDefenceUnitByName("Bunker").getAmount());
        assertEquals(3, ArmyManager.getDefenceUnitByName("Defensive Wall").getAmount());
    }

    @Test
    public void newUnitsBlendIntoTheHealthOfTheOwnedOnes() {
        ArmyManager.initArmy("Medic");
        AttackUnit infantry = ArmyManager.getAttackUnitByName("Light Infantry");
        infantry.setHealth(50);
        ArmyManager.applyHealthWithNewUnits(infantry, 10);
        // Ten full-health units raise the owned group's health from 50 to 75.
        assertEquals(75, infantry.getHealth());
    }
}
