/*
 * Checks NotificationHelper.showPushNotification against Robolectric's notification manager
 * shadow. The tests cover how notification ids are taken from the "noti_id" preference and wrap
 * around, and how missing title, text and link arguments are handled.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    Context context = Host.context();
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void idsCycleFromOneToAHundred() {
        NotificationHelper helper = new NotificationHelper(context);
        // Starting from a stored 99, the next notification gets id 100. The one after that wraps
        // to 1 instead of 101, and 1 is also written back to the preference.
        PrefUtil.setIntValue(context, "noti_id", 99);
        helper.showPushNotification("a", "b", null, null);
        assertEquals("a", shadowOf(shadowOf(manager).getNotification(100)).getContentTitle().toString());
        helper.showPushNotification("c", "d", null, null);
        assertEquals("c", shadowOf(shadowOf(manager).getNotification(1)).getContentTitle().toString());
        assertEquals(1, PrefUtil.getIntValue(context, "noti_id"));
    }

    @Test
    public void missingOrNullTextsFallBackToTheAppsOwnAndNoLinkMeansNoIntent() {
        // The string "null" and a real null both count as missing. Each is replaced by its
        // resource text, followed by a space and the app name. The last two arguments, an empty
        // string and "NULL", give a notification without a content intent.
        new NotificationHelper(context).showPushNotification("null", null, "", "NULL");
        // Robolectric gives each test fresh preferences, so with nothing stored the first id is 1.
        Notification notification = shadowOf(manager).getNotification(1);
        String app = context.getString(R.string.app_name);
        assertEquals(context.getString(R.string.push_title) + " " + app, shadowOf(notification).getContentTitle().toString());
        assertEquals(context.getString(R.string.push_message) + " " + app, shadowOf(notification).getContentText().toString());
        assertNull(notification.contentIntent);
    }
}
