package com.peldaren.leaders.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * This class provides different animation for UI elements and other stuff
 */
public class AnimationUtils {

    /**
     * Blink the view given in the parameter
     *
     * @param v The view to animate
     * @param duration Period for 1 blink
     * @param repeatCount Number of times the blink is repeated
     */
    public static void blink(View v, int duration, int repeatCount) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    public static void fadeIn(View v, int duration, final float toAlpha) {
        Animation anim = new AlphaAnimation(0.0f, toAlpha);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    public static void fadeOut(View v, int duration) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartOffset(1000);
        anim.setDuration(duration);
        v.startAnimation(anim);
    }


    public static void moveRightToLeft(View v) {

        TranslateAnimation tanim = new TranslateAnimation(150, -150, 0, 0);
        tanim.setDuration(2000);
        tanim.setRepeatCount(100);
        tanim.setInterpolator(new DecelerateInterpolator());
        v.startAnimation(tanim);
    }
}
