/*
 * Checks NetworkChecker.runIfConnected using Robolectric's connectivity shadow. While offline, it
 * shows a dialog, and each OK press checks again and shows a new dialog if still offline. Once a
 * network is active again, the next OK press runs the task exactly once and leaves no dialog
 * showing.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    @Test
    public void offlineRetriesOnEachDismissAndRunsOnceOnline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored later, because setting null below removes the
        // active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicInteger runs = new AtomicInteger();

        new NetworkChecker().runIfConnected(activity, runs::incrementAndGet);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.btn_dialog_ok).performClick();
        // Advances the main looper 100 ms so work queued by the click runs before the newest
        // dialog is read.
        Host.idle(100);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // Two dialogs have been shown while offline, and the task has still not run.
        assertEquals(0, runs.get());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, this OK press is the one that runs the task.
        second.findViewById(R.id.btn_dialog_ok).performClick();
        Host.idle(100);
        assertEquals(1, runs.get());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
