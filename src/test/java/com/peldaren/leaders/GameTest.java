package com.peldaren.leaders;

import android.media.MediaPlayer;
import android.os.Looper;

import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.AntiCheatManager;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MediaManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.storage.OnTargetManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.storage.WarLogManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test as the game runs: the stand-in game server on this machine, the two tracks
 * registered, and the game's static state as a new start finds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected static GameServer server;
    /** Every player the game has made in this test. */
    protected static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = GameServer.start();
            // the game's own scheme, with the stand-in's host and port
            RemoteService.SERVER_ADDRESS = URI.create(RemoteService.SERVER_ADDRESS).getScheme() + "://"
                    + URI.create(server.getAddress()).getAuthority();
        }
        registerTracks();
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ArmyManager.army = null;
        ArmyManager.beforeArmy = null;
        ArmyManager.clan = null;
        ArmyManager.clanItems = null;
        ArmyManager.armyItems = null;
        ArmyManager.totalMessagesCount = 0;
        ArmyManager.lastAttack = null;
        ArmyManager.lastAttackMyUnitsLostPrecentage = 0;
        AntiCheatManager.localKey = null;
        CountersManager.buildCounters = null;
        CountersManager.resourcesCounter = 0;
        TutorialManager.tutorialMap = null;
        TutorialManager.isFirstTime = true;
        WarLogManager.warLog = null;
        OnTargetManager.armyItems = null;
        MessagesManager.toId = null;
        MessagesManager.to = null;
        MessagesManager.isClan = false;
        MessagesManager.fromMessages = false;
        MediaManager.inAttack = false;
        DirtyManager.updateAll();
    }

    public static void registerTracks() {
        for (int track : new int[]{R.raw.player_build_stuff, R.raw.music_for_batlle}) {
            ShadowMediaPlayer.addMediaInfo(track(track),
                    // an hour long: each loop of a looping track doubles ShadowMediaPlayer's pending events
                    new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
    }

    public static DataSource track(int track) {
        return DataSource.toDataSource("android.resource://com.peldaren.leaders/" + track);
    }

    /** The tracks playing now. */
    public static List<DataSource> playing() {
        List<DataSource> tracks = new ArrayList<DataSource>();
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                tracks.add(shadowOf(player).getDataSource());
            }
        }
        return tracks;
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public interface Call<T> {
        void run(Callback<T> cb);
    }

    /**
     * Calls the server directly, as another player's game would, and waits for the answer.
     */
    public static <T> T await(Call<T> call) throws Exception {
        final List<T> box = new ArrayList<T>();
        call.run(new Callback<T>() {
            public void success(T t, Response response) {
                box.add(t);
            }

            public void failure(RetrofitError error) {
                throw error;
            }
        });
        idleUntil(() -> !box.isEmpty());
        return box.get(0);
    }
}
