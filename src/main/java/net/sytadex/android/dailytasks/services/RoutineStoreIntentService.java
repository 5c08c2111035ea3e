package net.sytadex.android.dailytasks.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import net.sytadex.android.dailytasks.AppPreferences;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.database.RoutineEntriesDBHelper;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Runs once a day at the day's end: archives each routine task's status for that day, counts it
 * complete or incomplete and clears its done mark for the next day.
 */
public class RoutineStoreIntentService extends IntentService {
    private static final String TAG = "RoutineStoreIntentService";

    public RoutineStoreIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The dd-MM-yyyy key that AnalysisActivity builds and HistoryDateActivity looks up.
        String date = new DateTime().toString("dd-MM-yyyy");
        RoutineEntriesDBHelper routineEntries = new RoutineEntriesDBHelper(this);
        RoutineTaskList taskList = RoutineTaskList.get(this);

        for (RoutineTask t : taskList.getTasks()) {
            routineEntries.insertRoutineEntry(date, t.isComplete() ? 1 : 0, t.getDescription());
            if (t.isComplete())
                t.setCompleteCount(t.getCompleteCount() + 1);
            else
                t.setIncompleteCount(t.getIncompleteCount() + 1);
            t.setComplete(false);
        }
        taskList.saveTasks();
        routineEntries.deleteOldData();
        routineEntries.close();
    }

    private static PendingIntent getPendingIntent(Context context, int flags) {
        Intent i = new Intent(context, RoutineStoreIntentService.class);
        return PendingIntent.getService(context, 0, i, flags);
    }

    public static boolean isAlarmOn(Context context) {
        return getPendingIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Arms a daily alarm at 23:59, before the day's date changes.
     */
    public static void setServiceAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long dayEnd = new LocalTime(23, 59).toDateTimeToday().getMillis();
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, dayEnd, AlarmManager.INTERVAL_DAY,
                getPendingIntent(context, 0));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AppPreferences.ROUTINE_ALARM_SET, true).apply();
    }
}
