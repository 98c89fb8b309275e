/*
 * Covers starting the game through WelcomeActivity, restoring an account, and what the HQ page
 * shows and opens. Most tests store an army locally and call launch, which runs Welcome until it
 * hands off to NavigationActivity. They then build HQ from that intent with hq. Server work runs
 * on the local game server from GameTest and is awaited on the main looper. Results are read from
 * ArmyManager, local storage, toasts, dialogs and recorded activity starts.
 */
package com.peldaren.leaders;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyConstants;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.storage.WarLogManager;
import com.peldaren.leaders.vo.client.LogItem;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.Attack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import signin.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Welcome, account restore, the HQ page and the screens it opens.
 */
public class WelcomeHqTest extends GameTest {

    /**
     * The Robolectric application, whose shared preferences hold the stored army and tutorials.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the game on the stored army and returns the HQ intent Welcome ends with. */
    private static Intent launch() throws Exception {
        // Welcome talks to the server before moving on, so the test idles until it records a
        // started activity and then takes that intent.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens HQ with its hint animation stopped: each of its frames (100 x 2 s) moves the clock on. */
    private static NavigationActivity hq(Intent intent) {
        // create and start run first so the animation can be cleared before postCreate, resume and
        // visible complete the lifecycle.
        ActivityController<NavigationActivity> hq = Robolectric.buildActivity(NavigationActivity.class, intent).create().start();
        hq.get().findViewById(R.id.touchContainer).clearAnimation();
        return hq.postCreate(null).resume().visible().get();
    }

    /**
     * The army is saved locally first, because Welcome starts from the stored army.
     */
    private NavigationActivity openHq(String name) throws Exception {
        ArmyManager.initArmy(name);
        ArmyManager.saveArmyOnLocal(app);
        return hq(launch());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    /**
     * Collects the titles of every dialog shown in the test so far, including dismissed ones. Each
     * one is cast to AlertDialog.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(title(dialog));
        }
        return titles;
    }

    @Test
    public void createArmyOpensHqOnlyWithAName() {
        // Without a name, Create starts nothing and stores no army. With one, the army is stored
        // under that name and HQ is started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.createBtn).performClick();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(ArmyManager.loadArmyFromLocal(app));

        ((EditText) welcome.findViewById(R.id.armyName)).setText("Wolves");
        welcome.findViewById(R.id.createBtn).performClick();
        assertEquals(NavigationActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Wolves", ArmyManager.loadArmyFromLocal(app).getName());
    }

    @Test
    public void startCreatesThenUpdatesOnServerAndOpensHqEvenWhenItFails() throws Exception {
        // The first launch creates the army on the server, and the stored copy gets its id.
        ArmyManager.initArmy("Sync");
        ArmyManager.saveArmyOnLocal(app);
        launch();
        Army created = ArmyManager.loadArmyFromLocal(app);
        assertNotNull(created.getId());

        // A second launch with an id updates the army instead, and the update's answer fills
        // beforeArmy.
        launch();
        assertNotNull("updateArmy answered", ArmyManager.beforeArmy);

        // An id the server does not know makes the update fail, so beforeArmy stays null. launch
        // still asserts that HQ was started.
        ArmyManager.army.setId("unknown");
        ArmyManager.saveArmyOnLocal(app);
        ArmyManager.beforeArmy = null;
        launch();
        assertNull(ArmyManager.beforeArmy);
    }

    @Test
    public void changedStoredArmyStopsTheStart() {
        ArmyManager.initArmy("Cheat");
        ArmyManager.saveArmyOnLocal(app);
        SharedPreferences local = app.getSharedPreferences("appLocal", 0);
        // Raises the stored army's gold from 500 to 99999 by editing its saved JSON directly,
        // outside the game.
        local.edit().putString("army", local.getString("army", null).replace("\"resources\":500", "\"resources\":99999")).commit();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome detects the change, shows the "Anti Cheat System" dialog, keeps Create on screen
        // and starts nothing.
        assertEquals("Anti Cheat System", title(ShadowDialog.getLatestDialog()));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.createBtn).getVisibility());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void restoreAccountSavesLinkedArmyAndOpensHq() throws Exception {
        ArmyManager.initArmy("Lost");
        Army lost = await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, null, cb));
        // The server links a sign-in token for an account to Lost's id, and the local army is
        // cleared so only the restore can bring it back.
        server.linkAccount(SignIn.getSocialToken("lost@example.com"), lost.getId());
        ArmyManager.army = null;

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.restoreYourAccount).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        EditText field = (EditText) account.findViewById(R.id.account);
        // An empty field is refused with a toast. An account with no linked army gets a toast from
        // the server's answer and stores nothing.
        account.findViewById(R.id.restoreBtn).performClick();
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());

        field.setText("nobody@example.com");
        account.findViewById(R.id.restoreBtn).performClick();
        idleUntil(() -> "No army was found for this account".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ArmyManager.loadArmyFromLocal(app));

        field.setText("lost@example.com");
        account.findViewById(R.id.restoreBtn).performClick();
        // A linked account stores the server's army locally, starts HQ and finishes the account
        // screen.
        idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(NavigationActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertEquals(lost.getId(), ArmyManager.loadArmyFromLocal(app).getId());
        assertTrue(account.isFinishing());
    }

    @Test
    public void hqShowsTheArmyAndMinesGoldEachSecond() throws Exception {
        // A new army shows level 1, the RECRUIT rank name, 5 crystals, 3 production units, 10
        // attack forces, full power and a worth of 134.
        NavigationActivity hq = openHq("Miners");
        assertEquals(String.valueOf(ArmyManager.army.getRank()), text(hq, R.id.rankValue));
        assertEquals("1", text(hq, R.id.levelValue));
        assertEquals("RECRUIT", text(hq, R.id.armyRankNameValue));
        assertEquals("Miners Army Leader", text(hq, R.id.armyTitleValue));
        assertEquals("5", text(hq, R.id.blackCoinsValue));
        assertEquals("3", text(hq, R.id.productionUnitsValue));
        assertEquals("10", text(hq, R.id.attackForcesValue));
        assertEquals("100% (Full)", text(hq, R.id.powerValue));
        assertEquals("134", text(hq, R.id.worthValue));

        ArmyManager.army.setResources(500);
        // Moves the counter's stored time back by twice 450000 ms, so the next one-second tick
        // finds time has passed and mines gold: 500 becomes 510.
        CountersManager.resourcesCounter -= 2 * 450000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("510", text(hq, R.id.resourcesValue));
        // From 995 the same tick would give 1005, but the value stops at 1000.
        ArmyManager.army.setResources(995);
        CountersManager.resourcesCounter -= 2 * 450000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1000", text(hq, R.id.resourcesValue));
    }

    @Test
    public void tutorialsEndAfterFiveStepsOrSkipAndAreRemembered() throws Exception {
        NavigationActivity hq = openHq("Pupil");
        View tutorial = hq.findViewById(R.id.tutorialContainer);
        // The HQ tutorial stays visible for five Next presses and hides after the fifth.
        for (int step = 0; step < 5; step++) {
            assertEquals(View.VISIBLE, tutorial.getVisibility());
            hq.findViewById(R.id.nextTutorial).performClick();
        }
        assertEquals(View.GONE, tutorial.getVisibility());

        // The Production tab opens its own tutorial, and Skip ends it. Both tutorials are then
        // stored as done.
        hq.findViewById(R.id.tabProduction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hq.findViewById(R.id.skipTutorial).performClick();
        assertEquals(View.GONE, hq.findViewById(R.id.tutorialContainer).getVisibility());
        Map<String, Boolean> saved = TutorialManager.loadFromLocal(app);
        assertTrue(saved.get(TutorialManager.HQ) && saved.get(TutorialManager.PRODUCTION));
    }

    @Test
    public void bonusCodeAddsCrystalsAndTheDialogShowsOnce() throws Exception {
        NavigationActivity hq = openHq("Lucky");
        // The server creates the bonus code with the army's token. By then HQ has shown the bonus
        // dialog, and it is the only dialog shown.
        GameTest.<String>await(cb -> RemoteService.getInstance().getBonusServiceApi().createBonus(ArmyManager.army.getAccessToken(), "LUCKY7", "7", cb));
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("[Bonus and Facebook Group]", titles().toString());
        // Claiming with an empty code is refused with a toast.
        bonus.findViewById(R.id.btnClaimBonus).performClick();
        assertEquals("Please enter a bonus code", ShadowToast.getTextOfLatestToast());

        ((EditText) bonus.findViewById(R.id.bonusCode)).setText("LUCKY7");
        bonus.findViewById(R.id.btnClaimBonus).performClick();
        // The code adds 7 crystals to the starting 5, in memory and in local storage.
        idleUntil(() -> ArmyManager.army.getBlackCoins() == 12);
        assertEquals(12, ArmyManager.loadArmyFromLocal(app).getBlackCoins());

        // The group button starts an ACTION_VIEW intent.
        bonus.findViewById(R.id.btnFacebookGroup).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(hq).getNextStartedActivity().getAction());
        // Dismissing the dialog stores BONUS_AND_FB as seen, so reopening HQ shows no further
        // dialog and the count stays at one.
        bonus.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TutorialManager.loadFromLocal(app).get(TutorialManager.BONUS_AND_FB));
        hq(null);
        assertEquals(1, titles().size());
    }

    @Test
    public void earnedLevelAndArmyRankAreRaisedAndAnnounced() throws Exception {
        ArmyManager.initArmy("Veterans");
        // 100 Light Infantry and one successful attack are enough, at launch, to raise the level
        // to 2 and the aggressive rank to 1.
        ArmyManager.getAttackUnitByName(ArmyConstants.LIGHT_INFANTRY).setAmount(100);
        ArmyManager.army.setTotalSuccessfullAttacks(1);
        ArmyManager.saveArmyOnLocal(app);
        hq(launch());

        assertEquals(2, ArmyManager.army.getLevel());
        assertEquals(1, ArmyManager.army.getAggressiveRank());
        assertEquals(2, ArmyManager.loadArmyFromLocal(app).getLevel());
        // The raised level is saved locally, and both the "Level Up" and "Promotion" dialogs are
        // shown.
        assertTrue(titles().toString(), titles().contains("Level Up") && titles().contains("Promotion"));
    }

    @Test
    public void incomingAttacksAreAppliedOnceAndAnnounced() throws Exception {
        ArmyManager.initArmy("Raiders");
        // Raiders, with 100 Light Infantry, is stored on the server. Target is stored locally and
        // created on the server by the first launch.
        ArmyManager.getAttackUnitByName(ArmyConstants.LIGHT_INFANTRY).setAmount(100);
        Army raiders = await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, null, cb));
        ArmyManager.initArmy("Target");
        ArmyManager.saveArmyOnLocal(app);
        launch();
        // Raiders attacks Target through the server directly, as another player's game would.
        Attack attack = await(cb -> RemoteService.getInstance().getAttackServiceApi().attackArmy(raiders.getAccessToken(),
                ArmyManager.army.getId(), raiders.getId(), 1, cb));
        assertEquals(Attack.AttackResult.SUCCESS, attack.getAttackResult());

        // The next launch picks up the attack. HQ raises an "Attack Alarm" with the count and the
        // units destroyed, leaves 2 defensive walls and adds one war log entry.
        hq(launch());
        Dialog alarm = ShadowDialog.getShownDialogs().get(titles().indexOf("Attack Alarm"));
        assertEquals("Attacks on your army: 1\nUnits destroyed: 5\n\nSee the war log for details.", shadowOf((AlertDialog) alarm).getMessage().toString());
        assertEquals(2, ArmyManager.getDefenceUnitByName(ArmyConstants.DEFENSIVE_WALL).getAmount());
        assertEquals(1, WarLogManager.warLog.size());
        assertEquals("Raiders attacked us successfully!", WarLogManager.warLog.get(0).getMessage());

        // Reopening HQ without a new launch shows no second alarm, and the stored defences and the
        // log are unchanged, so the attack is applied only once.
        hq(null);
        assertEquals(1, titles().stream().filter("Attack Alarm"::equals).count());
        assertEquals(2, ArmyManager.loadArmyFromLocal(app).getDefenceUnits().get(0).getAmount());
        assertEquals(1, WarLogManager.warLog.size());
    }

    @Test
    public void warLogListsNewestFirstAndHqLinksOpenTheirScreens() throws Exception {
        NavigationActivity hq = openHq("Scribes");
        // The entries are timed 1000 and 2000, and the list shows the later one first.
        WarLogManager.addLog(new LogItem("old news", "Old", 1000, R.drawable.rocks), app);
        WarLogManager.addLog(new LogItem("new news", "New", 2000, R.drawable.water), app);

        // The war log link starts WarLogActivity, which the test builds from the recorded intent.
        hq.findViewById(R.id.showWarLog).performClick();
        Intent warLog = shadowOf(hq).getNextStartedActivity();
        ListView rows = (ListView) Robolectric.buildActivity(WarLogActivity.class, warLog).setup().get().findViewById(R.id.warLogListView);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("New", ((TextView) first.findViewById(R.id.logTitle)).getText().toString());
        assertEquals("new news", ((TextView) first.findViewById(R.id.logMessage)).getText().toString());

        // The home base link starts HQBattleActivity.
        hq.findViewById(R.id.showHomeBase).performClick();
        assertEquals(HQBattleActivity.class.getName(), shadowOf(hq).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidPackCreditsNothing() throws Exception {
        NavigationActivity hq = openHq("Shoppers");
        // The gold button opens the store, which lists three packs.
        hq.findViewById(R.id.inAppGoldBtn).performClick();
        InAppActivity store = Robolectric.buildActivity(InAppActivity.class, shadowOf(hq).getNextStartedActivity()).setup().get();
        ListView packs = (ListView) store.findViewById(R.id.inAppListView);
        assertEquals(3, packs.getAdapter().getCount());
        long gold = ArmyManager.army.getResources();
        // A purchase that does not complete shows a toast and changes the army's gold neither in
        // memory nor in storage.
        packs.performItemClick(null, 0, 0);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(gold, ArmyManager.army.getResources());
        assertEquals(gold, ArmyManager.loadArmyFromLocal(app).getResources());
    }
}
