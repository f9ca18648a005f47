/*
 * Schedules local notifications with AlarmManager and cancels them, taking every argument as a
 * string. processType turns each type code into a request code, which also names the intent action
 * and later becomes the notification id. Scheduling and cancelling therefore have to compute the
 * same number. When an alarm fires, a broadcast carries title, message, ids and optional game data
 * to NotificationPoster. Random-id types can only be cancelled by sweeping their whole range, as
 * cancelMultiple and disableNotifications do. onCreate must run first, since it supplies the
 * context and activity every method uses.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationsPlugin extends UnityPlugin{


    private static LocalNotificationsPlugin instance;

    protected static String TAG = "GB: LocalNotifications";
    /**
     * Static and held only in memory: disableNotifications clears it so postNotification returns
     * early, and a new process starts with it true again.
     */
    private static boolean notificationsEnabled = true;

    public static int singleInstancedMax = 9003;

    private AlarmManager alarmManager;
    private Context theContext;

    public static LocalNotificationsPlugin instance() {
        if (instance == null) {
            instance = new LocalNotificationsPlugin();
        }
        return instance;
    }

    private LocalNotificationsPlugin(){}

    @Override
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        super.onCreate(unityActivity, unityPlayer);
        // Keeps the root context used for system services and for the NotificationPoster intents.
        instance.setTheContext(getRootContext());
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    public void postNotification(String tipo, String title, String message, String seconds, String withInterval,
                                 String interval, String gameData)
    {
        if (!notificationsEnabled)
        {
            return;
        }
        Log.i(TAG, "before anything else");
        if (alarmManager == null) alarmManager = (AlarmManager)theContext.getSystemService(Context.ALARM_SERVICE);

        Calendar c = Calendar.getInstance();
        // Integer.parseInt throws NumberFormatException on bad text, and nothing here catches it;
        // interval is given in seconds and turned into milliseconds.
        int secs = Integer.parseInt(seconds);

        int notification_type = Integer.parseInt(tipo);
        boolean repeatNotif = Boolean.parseBoolean(withInterval);
        int repeatInterval = 1000 * Integer.parseInt(interval);

        // First, get unique id for notification
        int type = processType(notification_type);

        // With seconds "60" and interval "3600", the alarm first fires a minute from now and, when
        // repeating, every 3,600,000 ms after that.
        c.add(Calendar.SECOND, secs);

        Intent myIntent = new Intent(theContext, NotificationPoster.class);

        myIntent.putExtra("type", "" + type);
        myIntent.putExtra("notification_type", "" + notification_type);
        myIntent.putExtra("title", title);
        myIntent.putExtra("message", message);
        myIntent.putExtra("activity", unityActivity.getClass().getName());

        if (gameData != null) myIntent.putExtra("gameData",gameData);

        // The action includes the id, keeping different ids apart. With the same request code and
        // action, FLAG_UPDATE_CURRENT reuses the pending intent and replaces its extras, so a new
        // fixed-id notification replaces the pending one.
        myIntent.setAction("actionName"+type);

        PendingIntent pIntent = PendingIntent.getBroadcast(unityActivity.getApplicationContext(), type, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // One-shot alarms use setExact from API 19, where plain set may be delivered late, and set
        // on older versions.
        if (repeatNotif)
        {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), repeatInterval, pIntent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);
        }
    }

    /**
     * Unknown type codes map to 0, so they all share one request code and replace one another.
     */
    private int processType(int tipo)
    {
        int returnParam;

        switch (tipo)
        {
            case 1:
                returnParam = (int) (Math.random() * 150) + 9000; //IDs from 9000 to 9149
                break;
            case 8:
                returnParam = (int) (Math.random() * 150) + 5000; //IDs from 5000 to 5149
                break;
            case 2:
                returnParam = 8002; //Fixed id
                break;
            case 3:
                returnParam = 7003; //Fixed id
                break;
            case 4:
                returnParam = (int) (Math.random() * 150) + 1000; //IDs from 1000 to 1149
                break;

            case 5:
                returnParam = (int) (Math.random() * 150) + 2000; //IDs from 2000 to 2149
                break;

            case 6:
                returnParam = (int) (Math.random() * 150) + 3000; //IDs from 3000 to 3149
                break;
            default:
                returnParam = 0;
                break;
        }

        return returnParam;

    }

    /**
     * Type codes with random ids, or any positive repeat count, go to cancelMultiple. The others
     * rebuild the intent, which matches by component, action and request code but not by extras.
     */
    public void cancelNotification(String type, String title, String message, String repeats)
    {
        int intentType = Integer.parseInt(type);
        int numRepeats = Integer.parseInt(repeats);

        // Types 1, 4, 5, 6 and 8 get random ids, so only their whole range finds them
        if (numRepeats > 0 || intentType == 1 || intentType == 4 || intentType == 5 || intentType == 6 || intentType == 8)
        {
            cancelMultiple(intentType);
        }else
        {
            intentType = processType(intentType);
            Intent myIntent = new Intent(theContext, NotificationPoster.class);

            myIntent.putExtra("type", "" + intentType);
            myIntent.putExtra("title", title);
            myIntent.putExtra("message", message);
            myIntent.putExtra("activity", unityActivity.getClass().getName());

            myIntent.setAction("actionName" + intentType);

            // FLAG_NO_CREATE returns null when no such pending intent exists, so nothing is
            // created just to be cancelled; otherwise the alarm and the pending intent are both
            // cancelled.
            PendingIntent pIntent = PendingIntent.getBroadcast(theContext, intentType, myIntent, PendingIntent.FLAG_NO_CREATE);
            if (pIntent != null)
            {
                AlarmManager alarmManager = (AlarmManager)theContext.getSystemService(Context.ALARM_SERVICE);

                alarmManager.cancel(pIntent);

                pIntent.cancel();
            }
        }

    }


    /**
     * Range ends are exclusive: 9000 to 9151 covers ids 9000 through 9150, which includes every id
     * processType can give type 1.
     */
    public void cancelMultiple(int tipo)
    {
        switch (tipo)
        {
            case 1:
                cancelIntervalNotifications(9000, 9151);
                break;
            case 8:
                cancelIntervalNotifications(5000, 5151);
                break;
            case 4:
                cancelIntervalNotifications(1000, 1151);
                break;

            case 5:
                cancelIntervalNotifications(2000, 2151);
                break;

            case 6:
                cancelIntervalNotifications(3000, 3151);
                break;

        }

    }


    public void disableNotifications()
    {
        // Clearing the flag first stops new posts. nm.cancel removes shown notifications for the
        // two fixed ids, because NotificationPoster uses the id as notification id, and the sweeps
        // stop their pending alarms.
        notificationsEnabled = false;

        Log.i(TAG,"Disabling all notifications");
        NotificationManager nm = (NotificationManager) theContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(8002);
        nm.cancel(7003);
        cancelIntervalNotifications(8002, 8003);
        cancelIntervalNotifications(7003, 7004);

        // Cancel all intervals
        cancelIntervalNotifications(1000, 1151);
        cancelIntervalNotifications(2000, 2151);
        cancelIntervalNotifications(5000, 5151);
        // Upper bounds 9150 and 3150 still cover the random ids 9000 to 9149 and 3000 to 3149.
        cancelIntervalNotifications(9000, 9150);
        cancelIntervalNotifications(3000, 3150);

        Log.i(TAG,"Finished disabling all notifications");
    }
    private void cancelIntervalNotifications(int rangeMin, int rangeMax)
    {
        PendingIntent senderstop;
        AlarmManager alarmManagerstop;
        Intent intentstop;
        // Each id gets an intent with only component and action. Extras are ignored when matching,
        // so its pending intent stands for the one scheduled with that id, and cancelling it stops
        // that alarm. FLAG_UPDATE_CURRENT creates one when none exists.
        for (int i = rangeMin;i < rangeMax; i++)
        {
            intentstop = new Intent(theContext, NotificationPoster.class);
            intentstop.setAction("actionName"+i);

            senderstop = PendingIntent.getBroadcast(unityActivity.getApplicationContext(), i, intentstop, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManagerstop = (AlarmManager)theContext.getSystemService(Context.ALARM_SERVICE);
            alarmManagerstop.cancel(senderstop);
        }
    }
    public void enableNotifications()
    {
        notificationsEnabled = true;
    }

    private void setTheContext(Context ctx)
    {
        theContext = ctx;
    }
}
