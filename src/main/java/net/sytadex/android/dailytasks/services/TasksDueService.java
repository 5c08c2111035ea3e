/*
 * On each run it gathers the descriptions of routine tasks that are not marked complete and whose
 * finish time has passed, and posts them as one notification; when there are none it posts
 * nothing. setServiceAlarm arms or cancels the repeating alarm that starts this service, and
 * stores the choice under the key that SettingsActivity's toggle uses.
 */
package net.sytadex.android.dailytasks.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;

import net.sytadex.android.dailytasks.AppPreferences;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.LocalTime;

/**
 * Checks on a repeating alarm for routine tasks that are due and not done, and notifies about
 * them. Tapping the notification opens MainActivity on the today page.
 */
public class TasksDueService extends IntentService {
    private static final String TAG = "TasksDueService";
    private static final String CHANNEL_ID = "tasks_due";
    /**
     * One fixed id, so each run replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    public TasksDueService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalTime now = new LocalTime();
        ArrayList<String> due = new ArrayList<>();
        for (RoutineTask t : RoutineTaskList.get(this).getTasks()) {
            // Only times of day are compared. A finish time equal to now counts as due, so a 07:30
            // task is due at 07:30, while a 07:31 task is not yet due.
            if (!t.isComplete() && !t.getFinishTime().isAfter(now))
                due.add(t.getDescription());
        }
        if (due.isEmpty())
            return;

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel that already exists with the same
        // values does nothing, so this can repeat on every run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.tasks_due), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent i = new Intent(this, MainActivity.class);
        // MainActivity opens on the today page only for the value 4.
        i.putExtra(MainActivity.EXTRA_FROM_NOTIFICATON, 4);
        // FLAG_UPDATE_CURRENT replaces the extras of any matching existing PendingIntent with this
        // one's.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // For due tasks Jog and Read the text is "Jog, Read", and the big text style shows all of
        // it when the notification is expanded.
        String text = TextUtils.join(", ", due);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.tasks_due))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Sets or cancels the repeating check, and stores whether it is on.
     */
    public static void setServiceAlarm(Context context, boolean isOn) {
        Intent i = new Intent(context, TasksDueService.class);
        // Uses the same intent and request code 0 as when arming, so the cancel branch matches the
        // alarm set earlier.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (isOn) {
            // Fires at once, then about every fifteen minutes. ELAPSED_REALTIME does not wake the
            // device, so runs wait until it is awake.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        } else {
            alarmManager.cancel(pi);
            pi.cancel();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AppPreferences.ENABLED_DEVICE_NOTIFICATION, isOn).apply();
    }
}
