/*
 * Drives the splash activity through Robolectric to check its whole startup flow: the server
 * version check, the permission dialog and its retry, the overlay-permission screen, the offline
 * dialog, first-run registration and the daily alarm. Each test builds a fresh splash with
 * start(), which also keeps its controller so a test can later pause and restart that same
 * instance. The flow runs through asynchronous requests, dialogs and posted work rather than
 * finishing inside setup(), so the helpers poll shadows through Host.waitFor. Tests that change
 * the server version, the version URL or the SDK level put them back in finally blocks so later
 * tests see the usual values.
 */
package com.cylebex.france.sayfrance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.util.CoupangReceiver;
import com.cylebex.france.sayfrance.util.LayoutWebView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.api.PrefUtil;
import app.api.ServerUrls;
import ui.permission.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {
    /**
     * Holds the controller from the latest start() call; the overlay test uses it to pause, stop
     * and restart the splash after the overlay setting changes.
     */
    ActivityController<ActSplash> controller;

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, so it is torn down after every test to keep image
        // loads from one test reaching the next.
        Glide.tearDown();
    }

    /**
     * setup() runs create, start, resume and visible, so the flow has begun when this returns;
     * each call replaces controller, so only the latest splash can be restarted.
     */
    private ActSplash start() {
        controller = Robolectric.buildActivity(ActSplash.class).setup();
        return controller.get();
    }

    private void grantAll() {
        // Granting both runtime permissions and allowing overlays lets the flow skip the
        // permission dialog and the overlay screen and go straight on to the network and
        // registration steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Dialog waitForDialog() {
        // A dismissed dialog does not pass the check, because the latest dialog must also be
        // showing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity pops from the started queue, so intents for other classes are dropped
     * while scanning and cannot be inspected afterwards.
     */
    private Intent waitForStarted(ActSplash activity, Class<?> target) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        Host.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void newerServerVersionOpensTheStoreAndFinishes() throws Exception {
        // The previous server value is kept and put back in finally, so other tests see the usual
        // version.
        String old = Host.serverSetting("app_version", "1.0.1");
        try {
            ActSplash activity = start();
            // The store intent is read only after the update toast shows, because that toast marks
            // the point where the version check has finished.
            Host.waitFor(() -> "업데이트가 필요합니다.".equals(ShadowToast.getTextOfLatestToast()));
            // The first started activity must be the store page for this package, opened with
            // ACTION_VIEW, and the splash must be finishing.
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.cylebex.france.sayfrance", store.getDataString());
            assertTrue(activity.isFinishing());

            // Versions compare part by part: 0.9.10 is older than this 1.0.0.
            Host.serverSetting("app_version", "0.9.10");
            // With the older server version, a second splash goes on to the permission dialog
            // instead of the store, since no permissions are granted in this test.
            start();
            assertTrue(waitForDialog() instanceof PermissionDialog);
        } finally {
            Host.serverSetting("app_version", old);
        }
    }

    @Test
    public void noVersionServerGivesTheNetworkError() {
        String url = ServerUrls.appVersionUrl;
        // The version URL is a static field, so it is saved and restored; pointing it at an
        // unreachable host makes the version request fail.
        ServerUrls.appVersionUrl = "https://unreachable.example/Main/app_version";
        try {
            start();
            // The failed version request ends in the network-error toast, which is all this test
            // checks.
            Host.waitFor(() -> Host.context().getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ServerUrls.appVersionUrl = url;
        }
    }

    /**
     * The fixed screen size gives the dialog's list enough room, so the check that the third row's
     * bottom fits inside the list is repeatable.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void missingPermissionsAreListedAskedAndADenialOffersARetry() {
        ActSplash activity = start();
        Dialog dialog = waitForDialog();
        assertTrue(dialog instanceof PermissionDialog);
        // READ_PHONE_STATE and RECORD_AUDIO, then SHOW_PUSH, each with its own title, all in the window.
        RecyclerView rows = dialog.findViewById(R.id.rclv_dialog);
        assertEquals(3, rows.getChildCount());
        assertTrue(rows.getChildAt(2).getBottom() <= rows.getHeight());
        assertEquals(activity.getString(R.string.text_permission_title_audio),
                ((TextView) rows.getChildAt(1).findViewById(R.id.tv_permission_item_title)).getText().toString());

        // OK starts the system request; the idle lets the posted request reach the shadow before
        // it is read.
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        Host.idle(100);
        // The request lists READ_PHONE_STATE then RECORD_AUDIO, in the same order as the dialog's
        // rows.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[1]);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Robolectric records the request but never answers it, so the result is passed in by hand
        // with request code 1; an all-denied result brings up the retry dialog.
        activity.onRequestPermissionsResult(1, asked, denied);
        Dialog retry = waitForDialog();
        assertEquals(activity.getString(R.string.dialog_text_permission_retry),
                ((TextView) retry.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Retry sends the user to this app's system details page instead of asking again.
        retry.findViewById(R.id.btn_dialog_ok).performClick();
        Host.idle(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Cancel reports the result and the flow goes on to the overlay permission.
        activity.onRequestPermissionsResult(1, asked, denied);
        waitForDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // Reaching PerOverlayAct shows that a denial does not stop the flow; overlays were never
        // allowed in this test, so that screen comes next.
        waitForStarted(activity, PerOverlayAct.class);
    }

    @Test
    public void overlayPermissionIsAskedUntilGrantedThenTheFlowGoesOn() {
        // Only the runtime permissions are granted and overlays stay off, so the splash skips the
        // permission dialog and opens the overlay screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        ActSplash splash = start();
        waitForStarted(splash, PerOverlayAct.class);

        // Robolectric records the start intent without launching anything, so the overlay screen
        // is built on its own.
        PerOverlayAct overlay = Robolectric.buildActivity(PerOverlayAct.class).setup().get();
        ImageView gif = overlay.findViewById(R.id.iv_gif);
        // The guide image loads asynchronously, so its drawable is polled for before the buttons
        // are used.
        Host.waitFor(() -> gif.getDrawable() != null);
        overlay.findViewById(R.id.btn_setting).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(overlay).getNextStartedActivity().getAction());
        // Close leaves without asking again.
        overlay.findViewById(R.id.btn_close).performClick();
        assertNull(shadowOf(overlay).getNextStartedActivity());
        assertTrue(overlay.isFinishing());

        // Once overlays are allowed, restarting the same splash resumes the flow, and a non-empty
        // member id shows that registration finished.
        ShadowSettings.setCanDrawOverlays(true);
        // Pause, stop and restart stand in for coming back from the system settings screen.
        controller.pause().stop().restart();
        Host.waitFor(() -> !PrefUtil.getStringPref(splash, "pref_memberid").isEmpty());
    }

    @Test
    public void offlineShowsTheNetworkDialogUntilOnline() {
        grantAll();
        ConnectivityManager cm = (ConnectivityManager) Host.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored; setting null makes the splash see no
        // connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActSplash activity = start();
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.reqire_connect_network),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());

        // The connection comes back before OK is clicked, so the retry passes the check and goes
        // on to registration.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        Host.waitFor(() -> !PrefUtil.getStringPref(activity, "pref_memberid").isEmpty());
    }

    @Test
    public void firstRunRegistersSetsThePushTimeAndOpensTheMainScreen() {
        grantAll();
        ActSplash activity = start();
        // The main screen opens only after the token and member id are stored, so waiting for it
        // makes the reads below stable.
        waitForStarted(activity, ActMain.class);

        assertEquals(FirebaseInstanceId.getInstance().getToken(), PrefUtil.getStringPref(activity, "pref_token"));
        // The member id the server returns is stored as a string of digits only.
        assertTrue(PrefUtil.getStringPref(activity, "pref_memberid").matches("\\d+"));
        // fcheck holds the hour after now with no leading zero added: 08 gives 9, 09 gives 10, 22
        // gives 23, and only 23 wraps, to "00".
        String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
        String next = hour.equals("23") ? "00" : String.valueOf(Integer.parseInt(hour) + 1);
        assertEquals(next, PrefUtil.getStringPref(activity, "fcheck"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowAndroid10APhoneStateDenialStillRegistersAndOpensTheMainScreen() {
        // SDK_INT is a static field; 28 sends the splash down its pre-Android-10 path, and finally
        // sets it to 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ShadowSettings.setCanDrawOverlays(true);
            // The telephony shadow refuses phone-state reads, so the test shows that registration
            // still yields a numeric member id without them.
            shadowOf((TelephonyManager) Host.context().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
            ActSplash activity = start();
            waitForDialog().findViewById(R.id.btn_dialog_ok).performClick();
            Host.idle(100);
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            // All requests are denied and the retry dialog is cancelled, and the flow must still
            // reach the main screen.
            activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            waitForDialog().findViewById(R.id.btn_dialog_cancel).performClick();
            waitForStarted(activity, ActMain.class);
            assertTrue(PrefUtil.getStringPref(activity, "pref_memberid").matches("\\d+"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void laterRunsOpenTheMainScreenAtOnce() {
        grantAll();
        // A stored fcheck marks an earlier run, so the splash opens the main screen at once and
        // leaves the value at 7 instead of setting a new push hour.
        PrefUtil.setStringPref(Host.context(), "fcheck", "7");
        ActSplash activity = start();
        waitForStarted(activity, ActMain.class);
        assertEquals("7", PrefUtil.getStringPref(activity, "fcheck"));
    }

    @Test
    public void theDailyAlarmIsSetOnceAndOpensTheCoupangPage() throws Exception {
        ActSplash activity = start();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm is read right after setup, so it must be scheduled synchronously during
        // startup.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        String stored = PrefUtil.getStringPref(activity, "check_alarm");
        // check_alarm stores the trigger time as a decimal string, which lets a later start see
        // that the alarm already exists.
        assertEquals(String.valueOf(alarm.triggerAtTime), stored);

        Host.idle(1000);
        // A second splash a second later must not reschedule, so the stored trigger time stays the
        // same.
        Robolectric.buildActivity(ActSplash.class).setup();
        assertEquals(stored, PrefUtil.getStringPref(activity, "check_alarm"));

        // The alarm's PendingIntent targets the receiver class; sending it and idling lets the
        // receiver run and start the web page activity from the application.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CoupangReceiver.class.getName(), fired.getComponent().getClassName());
        alarm.operation.send();
        Host.idle(100);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LayoutWebView.class.getName(), page.getComponent().getClassName());
    }
}
