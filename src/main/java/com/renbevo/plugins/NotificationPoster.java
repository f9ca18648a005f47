/*
 * Receives the alarm broadcast set by LocalNotificationsPlugin and posts the notification. The
 * type extra is the request code chosen when scheduling and becomes the notification id, so a
 * later post with the same id replaces the one shown. Tapping the notification sends a broadcast
 * to NotificationReceiver, with an action named after the app package and carrying the id, type
 * and any game data. For ids 9000 to 9149 the Collect and Ignore buttons send broadcasts there
 * too.
 */
package com.renbevo.plugins;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.taltano.slots.android.free.R;

public class NotificationPoster extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("2jhtw34m","Started posting the notification");

        // A missing or non-numeric type extra throws here, outside the try, and nothing is posted.
        int notificationId = Integer.parseInt(intent.getExtras().getString("type"));
        String notificationTitle = intent.getExtras().getString("title");
        String notificationMessage = intent.getExtras().getString("message");

        String activityClass = intent.getExtras().getString("activity");
        String notificationType = intent.getExtras().getString("notification_type");

        String gameData = null;
        if (intent.hasExtra("gameData"))
        {
            gameData = intent.getStringExtra("gameData");
        }
        String nombre = context.getPackageName()+".intent.localNotification";


        boolean collectAction = false;

        // Only ids in type 1's range, 9000 to 9149, get action buttons and maximum priority.
        if (notificationId >= 9000 && notificationId < 9150)
        {
            // Notification with action buttons
            collectAction = true;
        }
        PendingIntent pIntent;
        PendingIntent pdismissIntent;

        try
        {
            Intent platformIntent = new Intent(context, NotificationReceiver.class);
            platformIntent.setAction(nombre);

            platformIntent.putExtra("notificationId", notificationId);
            platformIntent.putExtra("notification_type", notificationType);

            if (collectAction)
            {
                platformIntent.putExtra("localNotificationAction","collect");
            }

            if (gameData != null) platformIntent.putExtra("gameData",gameData);

            // FLAG_ONE_SHOT lets each intent be sent once. The collect intent uses the id as
            // request code and the dismiss one uses its negative, keeping the two apart despite
            // the same component and action.
            pIntent = PendingIntent.getBroadcast(context, notificationId, platformIntent, PendingIntent.FLAG_ONE_SHOT);

            // Intent for the Ignore action
            Intent dissmisInt = new Intent(context, NotificationReceiver.class);
            dissmisInt.setAction(nombre);

            dissmisInt.putExtra("notificationId", notificationId);

            if (collectAction)
            {
                dissmisInt.putExtra("localNotificationAction","dissmis");
            }

            dissmisInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            pdismissIntent = PendingIntent.getBroadcast(context, -notificationId, dissmisInt, PendingIntent.FLAG_ONE_SHOT);

        }catch (Exception e){
            // Any failure while building the intents ends the method without posting anything.
            Log.w("2jhtw34m","Class not found for activityClass = " + activityClass);

            return;
        }

        Bitmap mLargeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_icon);
        int color =  context.getResources().getColor(R.color.notification_icon_background);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.android_notification_icon)
                .setContentTitle(notificationTitle)
                .setLargeIcon(mLargeIcon)
                .setColor(color)
                .setContentText(notificationMessage)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND);

        if (collectAction)
        {
            // Ignore and Collect buttons
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.addAction(R.drawable.android_dismiss_icon, "Ignore", pdismissIntent);
            mBuilder.addAction(R.drawable.android_collect_icon, "Collect", pIntent);
        } else
        {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        // Auto-cancel removes the notification on tap. The body tap sends the same intent as
        // Collect, so for action notifications it also carries collect.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, mBuilder.build());

        Log.w("2jhtw34m","Finished posting the notification with id " + notificationId);
    }

}
