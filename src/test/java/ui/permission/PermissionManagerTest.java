package ui.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.cylebex.france.sayfrance.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    Activity activity;
    PermissionManager manager;
    StringBuilder calls = new StringBuilder();
    static final String[] NAMES = {Manifest.permission.READ_PHONE_STATE, Permission.SHOW_PUSH.getPermissionName()};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PermissionManager(activity);
        manager.setCallback(new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionsResult(String[] permissions, int[] results) {
                calls.append("results ");
            }

            @Override
            public void onGranted() {
                calls.append("granted ");
            }

            @Override
            public void onComplete() {
                calls.append("complete");
            }
        });
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void requiredPermissionsAreTheMissingKnownOnesThenShowPush() {
        assertArrayEquals(new Permission[]{Permission.READ_PHONE_STATE, Permission.RECORD_AUDIO, Permission.SHOW_PUSH},
                manager.getRequiredPermissions());
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        assertArrayEquals(new Permission[]{Permission.SHOW_PUSH}, manager.getRequiredPermissions());
        manager.requestPermissions(1);
        assertEquals("granted complete", calls.toString());
    }

    @Test
    public void requestCodeOneShowsTheRationaleOrAsksTheSystemAtOnce() {
        manager.requestPermissions(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        manager.setShowRationale(false);
        manager.requestPermissions(1);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", calls.toString());
    }

    @Test
    public void anotherRequestCodeOnlyChecksAndReports() {
        manager.requestPermissions(2);
        assertEquals("results complete", calls.toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        calls.setLength(0);
        grant(Manifest.permission.READ_PHONE_STATE);
        manager.requestPermissions(2);
        assertEquals("results complete", calls.toString()); // RECORD_AUDIO is still missing
    }

    @Test
    public void showPushIsNeverCountedAsDenied() {
        manager.handlePermissionResult(1, NAMES, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("granted complete", calls.toString());
    }

    @Test
    public void aDenialOffersARetryForCodeOneAndReportsForOthers() {
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        manager.handlePermissionResult(1, NAMES, denied);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("", calls.toString());

        manager.handlePermissionResult(2, NAMES, denied);
        assertEquals("results complete", calls.toString());
    }
}
