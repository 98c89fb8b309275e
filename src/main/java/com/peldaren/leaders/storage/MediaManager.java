/*
 * Plays one looping background track at a time, at volume 0.3, through a single static
 * MediaPlayer. init must run first. play releases the current player and starts the chosen track
 * from its beginning.
 */
package com.peldaren.leaders.storage;

import android.content.Context;
import android.media.MediaPlayer;

import com.peldaren.leaders.R;

public class MediaManager {

    public static int TRACK1_BUILDING = R.raw.player_build_stuff;
    public static int TRACK2_BATTLE = R.raw.music_for_batlle;
    public static Boolean inAttack = false;

    private static MediaPlayer mediaPlayer;

    public static final float MAIN_VOLUME = 0.3F;

    /**
     * Instance fields, unlike the rest of the class: each MediaManager object keeps its own fade
     * volume while sharing the one static player.
     */
    float volume = 1f;
    float speed = 0.05f;


    public static void init(Context context){
        mediaPlayer = MediaPlayer.create(context, TRACK1_BUILDING);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(MAIN_VOLUME, MAIN_VOLUME);
        mediaPlayer.start();
    }

    public static void play(Context context,int track){
        // The old player is released before the new one is made. play before init throws
        // NullPointerException because mediaPlayer is still null.
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(context, track);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(MAIN_VOLUME, MAIN_VOLUME);
        mediaPlayer.start();
    }

    public static void stop(){
        // A stopped MediaPlayer cannot start again without being prepared, so play is the way to
        // resume.
        mediaPlayer.stop();
    }

    public void FadeOut(float delta){

        // The volume is applied before it changes, so each call uses the previous step's value.
        // With delta 1, 1.0 becomes 0.95. Nothing clamps it at zero.
        mediaPlayer.setVolume(volume,volume);
        volume -= speed*delta;
    }

    public void FadeIn(float delta){

        // Same order as FadeOut. Volume rises by 0.05 per unit of delta, with no upper clamp.
        mediaPlayer.setVolume(volume,volume);
        volume += speed*delta;
    }
 }
