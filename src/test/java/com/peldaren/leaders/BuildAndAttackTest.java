/*
 * Drives the HQ's Production, Attack Forces and Attack Center tabs through their lists and
 * dialogs, and checks what each tap does to the army's gold, crystals, units, build counters, war
 * log and music. startHq prepares the static managers and opens NavigationActivity on one tab.
 * tapRow and openBuildDialog open the dialogs whose buttons the tests press. Server answers arrive
 * on the main looper, so after each step that calls the server a test waits with idleUntil. The
 * last test also checks how DateUtils formats build and countdown times.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.MediaManager;
import com.peldaren.leaders.storage.OnTargetManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.storage.WarLogManager;
import com.peldaren.leaders.utils.DateUtils;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Attack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuildAndAttackTest extends GameTest {

    /**
     * Kept in a field so a test can later pause, stop and destroy the HQ screen and check what
     * playback survives the teardown.
     */
    private ActivityController<NavigationActivity> hqScreen;

    /**
     * Stores the current time as the resources counter, loads attack descriptors, tutorials and
     * the war log, then opens HQ on the given tab. Setting the HQ and BONUS_AND_FB entries to true
     * marks them as already seen, which keeps their tutorial and the bonus dialog from opening
     * over the tab.
     */
    private NavigationActivity startHq(int tab) {
        CountersManager.saveResourcesCounterOnLocal(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        ArmyManager.initAttacksDescriptors();
        TutorialManager.init(RuntimeEnvironment.getApplication());
        TutorialManager.tutorialMap.put(TutorialManager.HQ, true);
        TutorialManager.tutorialMap.put(TutorialManager.BONUS_AND_FB, true);
        WarLogManager.init(RuntimeEnvironment.getApplication(), true);
        hqScreen = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity hq = hqScreen.get();
        // Clicking the tab switches the page, and idling the main looper runs the work it posted
        // so the tab's list is laid out before the test reads it.
        hq.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return hq;
    }

    /** Taps a row of a page's list and returns the dialog it opened, if any. */
    private static Dialog tapRow(Activity activity, int list, int position) {
        ((ListView) activity.findViewById(list)).performItemClick(null, position, 0);
        // This is the last dialog shown in the test, so if the tap opened none, an older dialog is
        // returned.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void productionBuildsAPowerPlantAndFinishesItWithACrystal() throws Exception {
        ArmyManager.initArmy("Builder");
        NavigationActivity hq = startHq(R.id.tabProduction);
        TextView capacity = (TextView) hq.findViewById(R.id.buildCapacityValue);

        // Building one Power Plant takes gold from the starting 500 down to 400, adds a build
        // counter under its name and shows one of five build slots in use.
        tapRow(hq, R.id.productionListView, 0).findViewById(R.id.btnBuild).performClick();
        assertEquals(400, ArmyManager.army.getResources());
        assertTrue(CountersManager.buildCounters.containsKey("Power Plant"));
        assertEquals("1/5", capacity.getText().toString());

        // Tapping the row again while the build runs opens a dialog with Finish Now, which spends
        // one crystal (5 to 4) and completes the build. The owned count then goes from 1 to 2.
        tapRow(hq, R.id.productionListView, 0).findViewById(R.id.btnFinishNow).performClick();
        assertEquals(4, ArmyManager.army.getBlackCoins());
        idleUntil(() -> ArmyManager.getProductionUnitByName("Power Plant").getAmount() == 2);
        // Reads the rendered first row, not a fresh adapter view, so this checks what the screen
        // shows after the update.
        View row = ((ListView) hq.findViewById(R.id.productionListView)).getChildAt(0);
        assertEquals("2", ((TextView) row.findViewById(R.id.ownedValue)).getText().toString());
        // The finished build frees its slot again, and the war log puts the newest entry at index
        // 0.
        assertEquals("0/5", capacity.getText().toString());
        assertEquals("1 Power Plant", WarLogManager.warLog.get(0).getMessage());
    }

    @Test
    public void attackForcesBuildLightInfantry() throws Exception {
        ArmyManager.initArmy("Trainer");
        NavigationActivity hq = startHq(R.id.tabAttackForces);

        // TutorialManager.isFirstTime, still set on a first start, makes the row finish the build at once
        Dialog dialog = tapRow(hq, R.id.attackForcesListView, 0);
        ((EditText) dialog.findViewById(R.id.amountValue)).setText("2");
        // Two units cost 40 gold (500 to 460), so each costs 20. The count goes from 10 to 12 with
        // no counter left, because the first-start build finishes at once.
        dialog.findViewById(R.id.btnBuild).performClick();
        assertEquals(460, ArmyManager.army.getResources());
        idleUntil(() -> ArmyManager.getAttackUnitByName("Light Infantry").getAmount() == 12);
        assertTrue(CountersManager.buildCounters.isEmpty());
        assertEquals("2 Light Infantry", WarLogManager.warLog.get(0).getMessage());
    }

    @Test
    public void attackCenterFindsASecondArmyAndTheResultCreditsTheGold() throws Exception {
        // Striker gets 100 Light Infantry and a worth computed from its units. Target is given the
        // same worth and stored on the server first.
        ArmyManager.initArmy("Striker");
        ArmyManager.getAttackUnitByName("Light Infantry").setAmount(100);
        Army striker = ArmyManager.army;
        striker.setWorth(ArmyManager.getTotalWorth(striker));
        ArmyManager.initArmy("Target");
        ArmyManager.army.setWorth(striker.getWorth());
        // The explicit type argument is needed because the result is discarded, and the lambda
        // alone gives T no type to infer.
        GameTest.<Army>await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, null, cb));
        // Striker is created on the server second, and its server copy, with id and token, becomes
        // the player's army.
        ArmyManager.army = await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(striker, null, cb));
        NavigationActivity hq = startHq(R.id.tabAttackCenter);
        assertEquals("No target", ((TextView) hq.findViewById(R.id.targetValue)).getText().toString());

        // The search is a server call, so the test idles until OnTargetManager holds the armies
        // found and then checks that Target is first.
        hq.findViewById(R.id.btnFindTarget).performClick();
        idleUntil(() -> OnTargetManager.armyItems != null && !OnTargetManager.armyItems.isEmpty());
        assertEquals("Target", OnTargetManager.armyItems.get(0).getName());

        // Tapping the attack row starts the attack at once: attack mode is on and 50 gold is
        // charged (500 to 450) before the server's result arrives.
        tapRow(hq, R.id.attackCenterListView, 0);
        assertTrue(MediaManager.inAttack);
        assertEquals(450, ArmyManager.army.getResources());
        idleUntil(() -> ArmyManager.lastAttack != null);
        assertEquals(Attack.AttackResult.SUCCESS, ArmyManager.lastAttack.getAttackResult());
        assertEquals(1, ArmyManager.army.getTotalSuccessfullAttacks());

        // Robolectric records started activities instead of opening them, so the test builds the
        // result screen itself from the recorded intent.
        Intent result = shadowOf(hq).getNextStartedActivity();
        assertEquals(AttackResultActivity.class.getName(), result.getComponent().getClassName());
        ActivityController<AttackResultActivity> resultScreen = Robolectric.buildActivity(AttackResultActivity.class, result).setup();
        // Creating the result screen credits the gold won: 150 here, taking 450 to 600.
        assertEquals(600, ArmyManager.army.getResources());
        // turning the device credits nothing more
        AttackResultActivity screen = resultScreen.recreate().get();
        assertEquals(600, ArmyManager.army.getResources());
        // Leaving for the Attack Center first shows a "First Attack" dialog. Its positive button
        // ends attack mode and finishes the result screen.
        screen.findViewById(R.id.btnAttackCenter).performClick();
        assertEquals("First Attack", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaManager.inAttack);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void attackNeedsATargetAndAFailedOneLosesHalfTheUnitsSent() throws Exception {
        // Both armies keep their starting units and are stored on the server, and Weakling's
        // server copy becomes the player's army.
        ArmyManager.initArmy("Weak Target");
        Army target = await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, null, cb));
        ArmyManager.initArmy("Weakling");
        ArmyManager.army = await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, null, cb));
        NavigationActivity hq = startHq(R.id.tabAttackCenter);

        // With no target chosen, the attack is refused with a toast and no gold is charged.
        tapRow(hq, R.id.attackCenterListView, 0);
        assertEquals("Find a target first!", ShadowToast.getTextOfLatestToast());
        assertEquals(500, ArmyManager.army.getResources());

        // Sets the target directly from an item carrying the stored target's id, skipping the
        // search.
        OnTargetManager.setArmy(new ArmyItem(target.getId(), "Weak Target", 1, 0), hq);
        tapRow(hq, R.id.attackCenterListView, 0);
        idleUntil(() -> ArmyManager.lastAttack != null);
        assertEquals(Attack.AttackResult.FAILURE, ArmyManager.lastAttack.getAttackResult());
        // The failed attack lost half the units sent: Light Infantry falls from 10 to 5, recorded
        // as 50 percent.
        assertEquals(5, ArmyManager.getAttackUnitByName("Light Infantry").getAmount());
        assertEquals(50, ArmyManager.lastAttackMyUnitsLostPrecentage);

        // During the result only the battle track plays, and the player created first in this test
        // has been released (END state).
        assertEquals(Collections.singletonList(track(R.raw.music_for_batlle)), playing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Backing out of the result screen ends attack mode and the build track plays again.
        Robolectric.buildActivity(AttackResultActivity.class, shadowOf(hq).getNextStartedActivity()).setup().get().onBackPressed();
        assertFalse(MediaManager.inAttack);
        assertEquals(Collections.singletonList(track(R.raw.player_build_stuff)), playing());
        hq.onBackPressed();
        // After HQ is backed out of and fully torn down, no player is left in the STARTED state.
        hqScreen.pause().stop().destroy();
        assertTrue(playing().isEmpty());
    }

    /**
     * Opens the production build dialog for one unit straight through DialogManager on a bare
     * activity, with a callback that does nothing, so no HQ screen is needed.
     */
    private static Dialog openBuildDialog(Activity activity, String name) {
        DialogManager.openDialog(LayoutInflater.from(activity), activity, name, ArmyManager.getProductionUnitByName(name), CountersManager.PRODUCTION, () -> { });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buildDialogRefusesWhatTheArmyCannotAfford() {
        ArmyManager.initArmy("Poor");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case is a unit, an amount and the expected refusal. Six Power Plants exceed the
        // five build slots, and five Barracks cost more gold than the army holds.
        String[][] cases = {{"Power Plant", "6", "Build capacity reached"}, {"Barracks", "5", "Not enough gold"}};
        for (String[] c : cases) {
            Dialog dialog = openBuildDialog(activity, c[0]);
            ((EditText) dialog.findViewById(R.id.amountValue)).setText(c[1]);
            dialog.findViewById(R.id.btnBuild).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused build leaves the counters map null, so no build was recorded at all.
            assertNull(CountersManager.buildCounters);
        }
        // With no crystals, one Power Plant at the dialog's default amount still starts building,
        // but Finish Now on it is refused and its counter stays unfinished.
        ArmyManager.army.setBlackCoins(0);
        openBuildDialog(activity, "Power Plant").findViewById(R.id.btnBuild).performClick();
        openBuildDialog(activity, "Power Plant").findViewById(R.id.btnFinishNow).performClick();
        assertEquals("Not enough crystals", ShadowToast.getTextOfLatestToast());
        assertFalse(CountersManager.buildCounters.get("Power Plant").isFinishNow());

        // 3723000 ms is 1 h, 2 min and 3 s. An exact hour shows only "1H", so zero parts are left
        // out.
        assertEquals("1H:2M:3S", DateUtils.getBuildTimeString(3723000));
        assertEquals("1H", DateUtils.getBuildTimeString(3600000));
        // 3905000 ms is 65 min 5 s, and the minutes run past 60 instead of rolling into hours. A
        // zone with a half-hour offset would shift the text if formatting used the local zone. The
        // default zone is restored in finally so later tests keep it.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("65:05", DateUtils.getCountDownString(3905000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
