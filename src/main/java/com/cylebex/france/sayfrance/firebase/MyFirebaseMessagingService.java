/*
 * Receives Firebase push messages, logs them, and routes each one by the "type" entry of its data
 * payload. Some types post a system notification through NotificationHelper, some launch the
 * full-screen ad activity at once, and one opens the in-app web view. A message whose type is
 * missing or unknown is only logged.
 */
package com.cylebex.france.sayfrance.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import app.api.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cylebex.france.sayfrance.listpopup.DlgAdviewFullScreen;
import com.cylebex.france.sayfrance.util.LayoutWebView;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Writes the whole message and its sender to the FCM log tag, and also the data map and
     * notification body when they are present.
     */
    private void logRemoteMessage(RemoteMessage message) {
        Log.i("FCM", "TOTAL : " + message.toString());
        Log.i("FCM", "FROM : " + message.getFrom());
        if (message.getData().size() > 0) {
            Log.i("FCM", "MESSAGE DATA PAYLOAD : " + message.getData());
        }
        if (message.getNotification() != null) {
            Log.i("FCM", "NOTI : " + message.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {

        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        logRemoteMessage(remoteMessage);

        Map<String, String> payloadData = remoteMessage.getData();

        if (payloadData != null) {
            String rawType = payloadData.get("type");

            // This check is case-sensitive against the enum name: "NORMAL" matches but "normal"
            // does not. The later noti and front string types use equalsIgnoreCase.
            if (rawType != null && rawType.equals(MessageType.NORMAL.name())) {
                String title;
                String msg;
                String imgUrl;
                String targetUrl;

                title = payloadData.get("title");
                msg = payloadData.get("message");
                imgUrl = payloadData.get("img");
                targetUrl = payloadData.get("link_addr");

                NotificationHelper notificationHelper = new NotificationHelper(getBaseContext());
                notificationHelper.showPushNotification(title, msg, imgUrl, targetUrl);
            } else if(rawType != null && rawType.equals(MessageType.FRONT.name())) {
                Intent intent;

                // The activity is started from a service, so FLAG_ACTIVITY_NEW_TASK is required.
                // CLEAR_TOP closes any activities above an instance that is already running.
                intent = new Intent(this, DlgAdviewFullScreen.class);
                int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                intent.setFlags(flag);
                // The p_front value makes the ad screen vibrate or play a sound before it shows
                // the image.
                intent.putExtra("type","p_front");
                intent.putExtra("targeturl", payloadData.get("link_addr"));
                intent.putExtra("imgurl", payloadData.get("img"));
                // Sent at once instead of being attached to a notification. Request code 1 with
                // FLAG_UPDATE_CURRENT makes these extras replace those of an earlier pending
                // intent with the same code, which both front branches use.
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    mPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else if("coupang_partners".equals(rawType)) {
                // Only the type string matters here: no payload fields are forwarded, and the web
                // view receives just type "push".
                Intent pageMove = new Intent(this, LayoutWebView.class);
                pageMove.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pageMove.putExtra("type","push");
                startActivity(pageMove);
            } else if("coupang_noti".equalsIgnoreCase(rawType)) {
                String msg = payloadData.get("msg");
                String url = payloadData.get("url");
                NotificationHelper notificationHelper = new NotificationHelper(getBaseContext());
                // Title and image are passed as null, so only the message text and the link reach
                // the notification.
                notificationHelper.showPushNotification(null, msg, null, url);
            } else if("coupang_front".equalsIgnoreCase(rawType)) {
                Intent intent = new Intent(this, DlgAdviewFullScreen.class);
                int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                intent.setFlags(flag);
                intent.putExtra("type","p_front");
                // Launches the same way as the FRONT branch, but the link and image come from the
                // url and filename keys.
                intent.putExtra("targeturl", payloadData.get("url"));
                intent.putExtra("imgurl", payloadData.get("filename"));
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    mPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    enum MessageType {
        NORMAL,
        FRONT
    }
}
