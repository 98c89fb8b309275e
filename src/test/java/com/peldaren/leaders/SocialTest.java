/*
 * Exercises ranks, messages and clans against the local game server started by GameTest. Helpers
 * store armies and clans on the server, just as other players' games would. Each test then points
 * ArmyManager.army at one of them, opens a screen, taps its lists and dialogs, and waits with
 * idleUntil for each server answer. Results are read from the static managers, toasts and the
 * activities Robolectric records as started.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaren.leaders.services.ClansServiceApi;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.utils.ImageUtils;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Clan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ranks, messages and clans through their screens and the stand-in server.
 */
public class SocialTest extends GameTest {

    /**
     * ArmyManager.army is left holding the local copy, without id or token. Callers that need the
     * stored army must assign the returned server copy.
     */
    private static Army army(String name, long worth) throws Exception {
        ArmyManager.initArmy(name);
        ArmyManager.army.setWorth(worth);
        return await(cb -> RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, null, cb));
    }

    /**
     * The founder creates "Hawks" with its token. The member then joins through a JOIN update
     * whose clan lists only the member's id, and the server's updated clan is returned. The
     * founder's clan id is set only on the local object.
     */
    private static Clan clan(Army founder, Army member) throws Exception {
        Clan clan = await(cb -> RemoteService.getInstance().getClansServiceApi().createClan(founder.getAccessToken(), "Hawks", "We fly", 2, founder.getId(), cb));
        founder.setClanId(clan.getId());
        Clan join = new Clan();
        join.setMembers(Collections.singletonList(new ArmyItem(member.getId(), null, 0, 0)));
        return await(cb -> RemoteService.getInstance().getClansServiceApi().updateClan(member.getAccessToken(), clan.getId(), ClansServiceApi.JOIN, join, cb));
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static AbsListView list(Activity activity, int id) {
        return (AbsListView) activity.findViewById(id);
    }

    /**
     * A real row view from the adapter is passed, so click handlers that read the clicked view get
     * one.
     */
    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Idling after the click runs the work the dialog's button posted before the test checks it.
     */
    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The members list gets its adapter only when the server's clan answer arrives, so the test
     * waits for that.
     */
    private static ClanHQActivity clanHQ() throws Exception {
        ClanHQActivity hq = start(ClanHQActivity.class);
        idleUntil(() -> list(hq, R.id.membersListView).getAdapter() != null);
        return hq;
    }

    /**
     * Each call takes the next recorded intent off the queue, so two calls return two different
     * starts.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void messageSentFromOneArmyIsListedForTheOther() throws Exception {
        // Alpha writes to Bravo: the recipient is set through MessagesManager before the screen
        // opens, and an empty body is refused with a toast.
        Army b = army("Bravo", 100);
        ArmyManager.army = army("Alpha", 100);
        MessagesManager.toId = b.getId();
        MessagesManager.to = b.getName();
        MessagesActivity messages = start(MessagesActivity.class);
        messages.findViewById(R.id.btnSend).performClick();
        assertEquals("Message is empty", ShadowToast.getTextOfLatestToast());

        ((EditText) messages.findViewById(R.id.etMessageBody)).setText("Hold the bridge");
        messages.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> "Message sent successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // With no recipient set, the screen shows the player's inbox. Bravo's inbox holds the one
        // message, with Alpha as the sender.
        ArmyManager.army = b;
        MessagesManager.toId = null;
        MessagesActivity inbox = start(MessagesActivity.class);
        idleUntil(() -> inbox.adapter != null);
        assertEquals(1, inbox.adapter.getCount());
        View row = inbox.adapter.getView(0, null, inbox.lvMessagesList);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.fromValue)).getText().toString());
        assertEquals("Hold the bridge", ((TextView) row.findViewById(R.id.messageValue)).getText().toString());
    }

    @Test
    public void ranksListArmiesByWorthAndATapLeadsToMessages() throws Exception {
        // Titan is worth more than Middle, and Middle is the player.
        Army top = army("Titan", 900000);
        ArmyManager.army = army("Middle", 500000);
        RanksActivity ranks = start(RanksActivity.class);
        idleUntil(() -> ArmyManager.armyItems != null);
        List<ArmyItem> items = ArmyManager.armyItems;
        int titan = -1;
        // Every pair of neighbours must be in non-increasing worth, and the loop also finds
        // Titan's row.
        for (int i = 0; i < items.size(); i++) {
            assertTrue(i == 0 || items.get(i - 1).getWorth() >= items.get(i).getWorth());
            if (items.get(i).getId().equals(top.getId())) titan = i;
        }
        int me = ArmyManager.findPositionOfMe();
        assertTrue(titan >= 0 && titan < me);
        AbsListView list = list(ranks, R.id.ranksListView);
        // The player's own row is the one found by findPositionOfMe, and it is marked with a
        // distinct background colour.
        assertEquals(Color.parseColor("#4a2bfd12"), ((ColorDrawable) list.getAdapter().getView(me, null, list).getBackground()).getColor());

        // Tapping Titan's row asks in a dialog; confirming starts MessagesActivity with Titan as
        // the recipient.
        tap(list, titan);
        pressOk();
        assertEquals(MessagesActivity.class.getName(), next(ranks));
        assertEquals(top.getId(), MessagesManager.toId);
    }

    @Test
    public void joinAClanSeeItAndLeaveIt() throws Exception {
        Army founder = army("Founder", 100);
        Clan hawks = clan(founder, army("Early", 100));
        ArmyManager.army = army("Joiner", 100);
        ClansActivity clans = start(ClansActivity.class);
        idleUntil(() -> ArmyManager.clanItems != null);
        // Finds the Hawks row by id, since other clans stored by earlier tests may be listed too.
        int row = 0;
        while (!ArmyManager.clanItems.get(row).getId().equals(hawks.getId())) row++;
        tap(list(clans, R.id.clansListView), row);
        // Confirming the join dialog calls the server. Once the player's clan id is Hawks, ClanHQ
        // is started.
        pressOk();
        idleUntil(() -> hawks.getId().equals(ArmyManager.army.getClanId()));
        assertEquals(ClanHQActivity.class.getName(), next(clans));

        ClanHQActivity hq = clanHQ();
        // The clan name shows in upper case. The three members are the founder, Early and the
        // joiner.
        assertEquals("HAWKS", ((TextView) hq.findViewById(R.id.clanName)).getText().toString());
        assertEquals("Founder", ((TextView) hq.findViewById(R.id.founderValue)).getText().toString());
        assertEquals(3, list(hq, R.id.membersListView).getAdapter().getCount());

        // Leaving clears the clan id after the server answers and finishes the clan screen.
        hq.findViewById(R.id.btnLeave).performClick();
        idleUntil(() -> ArmyManager.army.getClanId() == null);
        assertTrue(hq.isFinishing());
    }

    @Test
    public void createAClanWithNameAboutAndSymbol() throws Exception {
        ArmyManager.army = army("Creator", 100);
        ClansActivity clans = start(ClansActivity.class);
        // Confirming the create dialog with no name is refused with a toast, and no screen is
        // started.
        clans.findViewById(R.id.btnCreateClan).performClick();
        pressOk();
        assertEquals("Clan name is empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clans).getNextStartedActivity());

        clans.findViewById(R.id.btnCreateClan).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etClanName)).setText("Wolves");
        ((EditText) dialog.findViewById(R.id.etClanAbout)).setText("Hunt in packs");
        // Tapping cell 5 of the symbol grid stores the choice in ImageUtils.selectedSymbol, which
        // the new clan then carries as its symbol id.
        tap((AbsListView) dialog.findViewById(R.id.gvSymbols), 5);
        assertEquals(5, (int) ImageUtils.selectedSymbol);
        pressOk();
        // The creator becomes the founder and is sent to ClanHQ.
        idleUntil(() -> ArmyManager.army.getClanId() != null);
        assertEquals(ClanHQActivity.class.getName(), next(clans));
        assertEquals("Wolves", ArmyManager.clan.getName());
        assertEquals(5, ArmyManager.clan.getSymbolId());
        assertEquals(ArmyManager.army.getId(), ArmyManager.clan.getFounderId());
    }

    @Test
    public void clanMessagesWaitADayAndOnlyTheFounderThrowsMembers() throws Exception {
        Army founder = army("Chief", 100);
        Army member = army("Rookie", 100);
        Clan clan = clan(founder, member);
        // Both armies are marked as having joined an hour ago, under a day.
        member.setClanId(clan.getId());
        member.setJoinedClanDate(System.currentTimeMillis() - 3600 * 1000);
        founder.setJoinedClanDate(member.getJoinedClanDate());

        ArmyManager.army = member;
        ClanHQActivity hq = clanHQ();
        // For a member, the messages link shows a "Clan Messages" dialog instead of opening
        // MessagesActivity.
        hq.findViewById(R.id.showMessages).performClick();
        assertEquals("Clan Messages", dialogTitle());
        assertNull(shadowOf(hq).getNextStartedActivity());
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a member row as a plain member opens no new dialog; the latest dialog is still
        // the same one.
        tap(list(hq, R.id.membersListView), 0);
        assertSame(wait, ShadowAlertDialog.getLatestAlertDialog());

        ArmyManager.army = founder;
        ClanHQActivity own = clanHQ();
        // The founder gets MessagesActivity straight away, and tapping the member in row 1 offers
        // to throw them out.
        own.findViewById(R.id.showMessages).performClick();
        assertEquals(MessagesActivity.class.getName(), next(own));
        tap(list(own, R.id.membersListView), 1);
        assertEquals("Throw Member", dialogTitle());
    }
}
