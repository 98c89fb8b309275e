/*
 * Finds the launcher activity the manifest declares for this package, starts it with a MAIN intent
 * and prints its visible text to standard output. Printing walks the view tree depth first: each
 * visible TextView, including buttons and fields, prints its text and any hint, and nested views
 * are indented one step deeper. No assertions are made.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as its host would: the stand-in game server on this machine (GameTest), the
 * launcher activity the manifest names, and prints what its screen shows.
 * Run: mvn -B test -Dtest=Start
 */
public class Start extends GameTest {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("Game server: " + server.getAddress());
        System.out.println("Screen of " + activity.getSimpleName() + ":");
        print(Robolectric.buildActivity(activity, main).setup().get().getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
