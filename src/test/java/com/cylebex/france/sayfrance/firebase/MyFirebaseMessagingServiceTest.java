/*
 * Feeds data messages straight into the messaging service's onMessageReceived and checks what each
 * message type produces: notifications for some types, a full-screen ad activity for the front
 * types, and a web page for the partners type. push() builds a fresh service for each message and
 * idles afterwards, so posted work such as started activities has run before the assertions.
 * Notifications are looked up by id through the notification manager shadow. Started activities
 * are popped from the application shadow and then built by hand with their intent to inspect their
 * views.
 */
package com.cylebex.france.sayfrance.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylebex.france.sayfrance.Host;
import com.cylebex.france.sayfrance.R;
import com.cylebex.france.sayfrance.listpopup.DlgAdviewFullScreen;
import com.cylebex.france.sayfrance.util.LayoutWebView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.api.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Field initialisers run for each test instance, so each test uses the application Robolectric
     * set up for it.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Arguments alternate key then value, so their count must be even.
     */
    private void push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        // A fresh service is created for every message, and each message carries the same sender
        // and notification body; only the data map differs.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("body")));
        Host.idle(100);
    }

    private Notification shown(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void normalPushesNotifyWithTextImageAndLink() {
        push("type", "NORMAL", "title", "세일", "message", "오늘만", "link_addr", "https://shop.example/sale");
        // Within one test the first notification gets id 1 and the next id 2.
        Notification first = shown(1);
        assertEquals("세일", shadowOf(first).getContentTitle().toString());
        assertEquals("오늘만", shadowOf(first).getContentText().toString());
        // The content intent carries the link as its data.
        Intent link = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals("https://shop.example/sale", link.getDataString());

        push("type", "NORMAL", "title", "이미지", "img", "https://banner.example/banner.png");
        Notification image = shown(2);
        // With an image, the notification uses the custom noti layout, while the title still sits
        // in the extras.
        assertEquals(R.layout.noti, image.contentView.getLayoutId());
        assertEquals("이미지", image.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private DlgAdviewFullScreen openFullScreen() {
        // Checks that the next started activity is the full-screen ad with type p_front, builds it
        // with that intent and waits for its image to load.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DlgAdviewFullScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("p_front", started.getStringExtra("type"));
        DlgAdviewFullScreen screen = Robolectric.buildActivity(DlgAdviewFullScreen.class, started).setup().get();
        ImageView image = screen.findViewById(R.id.iv_adimg);
        Host.waitFor(() -> image.getDrawable() != null);
        return screen;
    }

    @Test
    public void frontPushesOpenTheFullScreenAdThatRingsOrVibrates() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The device's notification sound, which a phone always has.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, "content://media/internal/audio/media/7");
        // Every sound source is given a 1000 ms duration, so the shadow media player can prepare
        // the notification sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        push("type", "FRONT", "link_addr", "https://shop.example/front", "img", "https://banner.example/banner.png");
        DlgAdviewFullScreen screen = openFullScreen();
        // In normal ringer mode the screen does not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        // Tapping the image opens the message's link, and the close control finishes the screen.
        screen.findViewById(R.id.iv_adimg).performClick();
        assertEquals("https://shop.example/front", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.ll_adview_close).performClick();
        assertTrue(screen.isFinishing());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // This type takes its link from url and its image from filename; an invalid url makes a
        // tap show the guide toast.
        push("type", "coupang_front", "url", "not a link", "filename", "https://banner.example/banner.png");
        screen = openFullScreen();
        // In vibrate mode the screen vibrates for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        screen.findViewById(R.id.iv_adimg).performClick();
        assertEquals(screen.getString(R.string.ad_guide_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coupangPartnersOpensTheStoredCoupangPage() {
        PrefUtil.setStringPref(app, "coupang_url", "https://banner.example/coupang");
        // The message carries only its type; the page URL comes from the stored preference set
        // above.
        push("type", "coupang_partners");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LayoutWebView.class.getName(), started.getComponent().getClassName());
        // The web activity is started with type push, and once built its WebView has loaded the
        // stored URL.
        assertEquals("push", started.getStringExtra("type"));
        LayoutWebView page = Robolectric.buildActivity(LayoutWebView.class, started).setup().get();
        assertEquals("https://banner.example/coupang", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void coupangNotiNotifiesItsMessageWithItsLink() {
        push("type", "coupang_noti", "msg", "쿠팡 특가", "url", "https://banner.example/coupang");
        Notification notification = shown(1);
        assertNotNull(notification);
        assertEquals("쿠팡 특가", shadowOf(notification).getContentText().toString());
        // The title joins two string resources with a space, while the text and the link come from
        // msg and url.
        assertEquals(app.getString(R.string.push_title) + " " + app.getString(R.string.app_name),
                shadowOf(notification).getContentTitle().toString());
        assertEquals("https://banner.example/coupang", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }
}
