/*
 * Posts push notifications on one high-importance channel. It builds a plain notification, or,
 * when an image URL is given, one whose custom layout shows a bitmap downloaded from that URL.
 * showPushNotification fills an empty title and message from string resources, wraps an optional
 * link in a view intent, and takes the next id from a counter stored in preferences. Because ids
 * wrap, at most 100 notifications stay distinct before older ones are replaced. The constructor
 * creates the channel on Android O and later, and both builders post to the same channelId. The
 * image path downloads on the calling thread with blocking network I/O.
 */
package app.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cylebex.france.sayfrance.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {
    Context context;
    /**
     * Used for the channel and for both builders on O and later.
     */
    String channelId = "0";
    String channelName = "Alerts";
    NotificationManager notificationManager;
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Oreo
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Alerts Notification Description");
            channel.enableVibration(true);
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }
    }



    /**
     * Returns null on any failure, including a bad URL, an I/O error or data that does not decode;
     * decodeStream then returns null and the scaling call throws, which the catch also turns into
     * null.
     */
    private Bitmap downloadBitmap(String urlString) {
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmapImage = BitmapFactory.decodeStream(input);
            // Scaling to the image's own width and height gives a bitmap of the same size.
            bitmap = Bitmap.createScaledBitmap(bitmapImage, bitmapImage.getWidth(), bitmapImage.getHeight(), true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(connection != null)
                connection.disconnect();
            return bitmap;
        }
    }

    private void showNotification(String title, String text, PendingIntent intent, int notificationId) {
        Notification.Builder builder;
        // Before O there are no channels, so sound, vibration and lights come from DEFAULT_ALL and
        // the priority is set on the builder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new Notification.Builder(context, channelId);
        else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(title);
        builder.setSmallIcon(R.drawable.push);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Without a link, tapping the notification opens nothing.
        if(intent != null)
            builder.setContentIntent(intent);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }


    private void showImageNotification(String title, String text, String url, PendingIntent intent, int notificationId) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.noti);
        Bitmap image = downloadBitmap(url);
        // A failed download passes a null bitmap, leaving the image view empty.
        contentView.setImageViewBitmap(R.id.iv_noti_img_background, image);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setTicker(title);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.push);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Priority and defaults take effect only below O; on O and later the channel's importance
        // applies.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), AudioManager.STREAM_RING);
        if(intent != null)
            builder.setContentIntent(intent);
        // M is API 23, so API 24 and later use setCustomContentView and older versions use
        // setContent.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            builder.setCustomContentView(contentView);
        }
        else
            builder.setContent(contentView);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }


    public void showPushNotification(String title, String message, String url, String link) {
        // isNullOrEmpty also treats the text "null" in any case as empty, so such a title or
        // message is replaced as well.
        if(StringUtil.isNullOrEmpty(title))
            title = context.getResources().getString(R.string.push_title) + " " + context.getResources().getString(R.string.app_name);
        if(StringUtil.isNullOrEmpty(message))
            message = context.getResources().getString(R.string.push_message) + " " + context.getResources().getString(R.string.app_name);

        PendingIntent pendingIntent = null;
        if(!StringUtil.isNullOrEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can fire only once.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }


        // notification ids cycle from 1 to 100
        if(PrefUtil.getIntValue(context, "noti_id") == 100)
            PrefUtil.setIntValue(context, "noti_id", 0);
        // Trace: an unset counter reads 0 and becomes 1; 99 becomes 100; a stored 100 is reset to
        // 0 and becomes 1. Posting with an id already in use replaces that notification.
        PrefUtil.setIntValue(context, "noti_id", PrefUtil.getIntValue(context, "noti_id") + 1);

        // The id read here equals the value just written, because apply() updates the in-memory
        // preferences immediately.
        if(StringUtil.isNullOrEmpty(url))
            showNotification(title, message, pendingIntent, PrefUtil.getIntValue(context, "noti_id"));
        else
            showImageNotification(title, message, url, pendingIntent, PrefUtil.getIntValue(context, "noti_id"));
    }

}
