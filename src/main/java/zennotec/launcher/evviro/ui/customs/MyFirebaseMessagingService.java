/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * gathers the title, body, image URL, type, payload and theme_id, first from the notification part
 * and then from the data map, whose values override. It downloads the image if one is given and
 * passes everything to sendNotification. sendNotification picks the activity that a tap should
 * open from the type, wraps it in a PendingIntent, creates the channel and posts the notification.
 * onNewToken hands each new registration token to sendRegistrationToServer.
 */
package zennotec.launcher.evviro.ui.customs;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;
import java.util.Set;


public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        if (!remoteMessage.getData().isEmpty()) {
            Objects.toString(remoteMessage.getData());
        }
        String title = null;
        String body = null;
        String type = null;
        String payload = null;
        String themeId = null;
        String imageUrl = null;
        RemoteMessage.Notification notif = remoteMessage.getNotification();
        if (notif != null) {
            String bodyFromNotif = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            Uri iconUrl = remoteMessage.getNotification().getImageUrl();
            if (iconUrl != null) {
                Uri img = remoteMessage.getNotification().getImageUrl();
                imageUrl = img.toString();
            }
        }
        // The data map is read after the notification part, so a data "title" or "body" replaces
        // the notification's. Keys are trimmed and match case-sensitively. Null values are
        // skipped, and when both "image" and "picture" are present, whichever the map yields last
        // wins.
        if (!remoteMessage.getData().isEmpty()) {
            Map<String, String> dm = remoteMessage.getData();
            for (String key : dm.keySet()) {
                if (key == null) continue;
                String lk = key.trim();
                String v = (String) dm.get(key);
                if (v == null) continue;
                switch (lk) {
                    case "title":
                        title = v;
                        break;
                    case "body":
                        body = v;
                        break;
                    case "type":
                        type = v;
                        break;
                    case "payload":
                        payload = v;
                        break;
                    case "image":
                    case "picture":
                        imageUrl = v;
                        break;
                    case "theme_id":
                        themeId = v;
                        break;
                }
            }
        }
        // A message with neither a title nor a body posts nothing, even if it carries a type or
        // payload.
        if (title != null || body != null) {
            android.graphics.Bitmap bigBitmap = null;
            if (imageUrl != null && !imageUrl.trim().isEmpty()) {

                // The download runs in this call and can block for up to a 10 s connect timeout
                // plus a 10 s read timeout. A null result still posts the notification, just
                // without a picture.
                bigBitmap = getBitmapFromURL(imageUrl.trim());
                if (bigBitmap != null) {
                    bigBitmap.getHeight();
                    bigBitmap.getWidth();
                } else {
                    Log.e(TAG, "Image download failed (returned null bitmap)");
                }
            }
            sendNotification(body, title, type, bigBitmap, payload, themeId);
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody, String title, String type, android.graphics.Bitmap bigPictureBitmap, String payload, String themeId) {
        Class<?> target = null;
        Intent intent = null;
        // The type is trimmed but compared case-sensitively; "Theme" or an unknown value falls to
        // the default branch and opens MainActivity.
        final String t = type != null ? type.trim() : null;
        if (t != null) {
            switch (t) {
                case "wallpaper":
                    target = WallpaperContainerActivity.class;
                    intent = new Intent(this, WallpaperContainerActivity.class);
                    intent.putExtra("start_tab", 0);
                    break;
                case "live_wallpaper":
                    target = WallpaperContainerActivity.class;
                    intent = new Intent(this, WallpaperContainerActivity.class);
                    intent.putExtra("start_tab", 1);
                    break;
                case "parallax":
                    target = WallpaperContainerActivity.class;
                    intent = new Intent(this, WallpaperContainerActivity.class);
                    intent.putExtra("start_tab", 2);
                    break;
                case "theme":
                    target = PremiumThemePreviewActivity.class;
                    intent = new Intent(this, PremiumThemePreviewActivity.class);
                    // theme_id takes priority; the raw payload is sent as theme_json only when
                    // theme_id is missing or blank.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Prefer preseeding by theme_id, fallback to payload string
                    if (themeId != null && !themeId.trim().isEmpty()) {
                        intent.putExtra("theme_id", themeId.trim());
                    } else if (payload != null && !payload.isEmpty()) {
                        intent.putExtra("theme_json", payload);
                    }
                    break;
                default:
                    target = MainActivity.class;
                    break;
            }
        } else {
            target = MainActivity.class;
        }

        PendingIntent pendingIntent;
        // When there is no dedicated intent, the back stack holds MainActivity, and any other
        // target is stacked above it so Back returns to MainActivity.
        if (target == MainActivity.class || intent == null) {
            android.app.TaskStackBuilder stackBuilder = android.app.TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(new Intent(this, MainActivity.class));
            if (target != MainActivity.class) {
                Intent targetIntent = (intent != null) ? intent : new Intent(this, target);
                stackBuilder.addNextIntent(targetIntent);
            }
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Every wallpaper and theme notification uses request code 1. Intents that differ only
            // in extras therefore share one PendingIntent, and FLAG_UPDATE_CURRENT rewrites its
            // extras to the latest ones. A "wallpaper" message followed by a "parallax" one leaves
            // both opening start_tab 2.
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_apps);
        // Falls back to the app name when only a body was sent.
        notificationBuilder.setContentTitle(title != null ? title : getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        // The default stream with sonification / notification audio attributes.
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        if (bigPictureBitmap != null) {
            // The picture is shown as the large icon while collapsed; bigLargeIcon(null) hides
            // that icon when expanded so the image is not shown twice.
            notificationBuilder.setLargeIcon(bigPictureBitmap);
            NotificationCompat.BigPictureStyle big = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPictureBitmap)
                    .bigLargeIcon((android.graphics.Bitmap) null);
            notificationBuilder.setStyle(big);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Created on every notification; re-creating a channel with an existing id does not reset
        // the settings the user has chosen.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        int notificationId;
        // Theme notifications reuse id 302 and all others id 0, so each new one replaces the last
        // of its kind and at most two are shown at once.
        if ("theme".equals(t)) {
            notificationId = 302;
        } else {
            notificationId = 0;
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private android.graphics.Bitmap getBitmapFromURL(String imageUrl) {
        java.net.HttpURLConnection connection = null;
        android.graphics.Bitmap myBitmap = null;


        // Only IOException is caught. That includes a MalformedURLException for a bad URL and a
        // failed connect or read, each of which yields null.
        try {
            java.net.URL url = new java.net.URL(imageUrl);
            connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();


            java.io.InputStream input = connection.getInputStream();

            // decodeStream returns null when the bytes are not a decodable image, so callers must
            // handle null even without an exception.
            myBitmap = android.graphics.BitmapFactory.decodeStream(input);


        } catch (java.io.IOException e) {

            Log.e(TAG, "Image download failed: " + e.getMessage());

        } finally {
            if (connection != null) {
                // Disconnects on both success and failure, after the bitmap has been fully
                // decoded.
                connection.disconnect();
            }
        }
        return myBitmap;

    }
}
