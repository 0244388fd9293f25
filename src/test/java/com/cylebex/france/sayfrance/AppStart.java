/*
 * Opens the launcher screen under Robolectric and prints what it shows instead of asserting
 * anything. start runs the main looper's due tasks and sleeps 50 ms, sixty times, which gives
 * background threads about three seconds of wall time to post their results. It then reports the
 * current activity, every visible non-empty text in its view tree, any dialog still showing, the
 * latest toast, and the activity it asked to start.
 */
package com.cylebex.france.sayfrance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylebex.france.sayfrance.activity.ActSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: Robolectric, as the host, opens the launcher activity, lets it run
 * for a few seconds and prints what the screen shows. README: stubs/run.sh mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Read once after the loop, so it reports the earliest activity start that was recorded,
        // if there was one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("== screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        if (next != null) System.out.println("== opened: " + next);
    }

    static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so returning here also skips every
        // child it holds.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print parent first and then its children in
            // sequence.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
