/*
 * Checks the two alarm-driven services. RoutineStoreIntentService archives the day's routine
 * tasks, adds to each task's complete or incomplete count and clears its completion mark.
 * TasksDueService posts a notification for routine tasks that are past their finish time and not
 * done. setUp fixes Joda's clock at 10:00 today and launches the main activity to arm both alarms.
 * Each test adds routine tasks through RoutineTaskList, fires the matching alarm with fireAlarm
 * and runs the service on the intent it started.
 */
package net.sytadex.android.dailytasks.services;

import static net.sytadex.android.dailytasks.AppTestSupport.openArchive;
import static net.sytadex.android.dailytasks.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.Arrays;

import net.sytadex.android.dailytasks.AppPreferences;
import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStores();
        // With now at 10:00, a finish time of 9:00 is overdue and one of 11:00 is not yet due.
        DateTimeUtils.setCurrentMillisFixed(new LocalTime(10, 0).toDateTimeToday().getMillis());
        // The launch arms both alarms.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private RoutineTask addRoutineTask(String description, LocalTime finishTime, boolean complete) {
        RoutineTask t = RoutineTask.getDefaultTask(description);
        t.setFinishTime(finishTime);
        t.setComplete(complete);
        RoutineTaskList.get(context).addTask(t);
        return t;
    }

    /** Fires the service's alarm and returns the intent that starts the service. */
    private Intent fireAlarm(Class<?> service) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Fires every alarm whose pending intent targets the given service class, then takes the
        // next started service and asserts it is that class, so the returned intent is the one the
        // alarm produced.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                alarms.fireAlarm(alarm);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void dailyArchiveStoresEachStatusCountsItAndClearsTheMark() {
        // After launch the archive alarm counts as on, and the ROUTINE_ALARM_SET preference is
        // true.
        assertTrue(RoutineStoreIntentService.isAlarmOn(context));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppPreferences.ROUTINE_ALARM_SET, false));
        RoutineTask jog = addRoutineTask("Jog", new LocalTime(7, 0), true);
        RoutineTask read = addRoutineTask("Read", new LocalTime(21, 0), false);

        // handleIntent runs the service's work right away on the intent started by its alarm.
        Robolectric.buildIntentService(RoutineStoreIntentService.class, fireAlarm(RoutineStoreIntentService.class)).handleIntent();

        // The done task "Jog" gains one complete count and the undone "Read" gains one incomplete
        // count; "Jog" then loses its completion mark, ready for the next day.
        assertEquals(1, jog.getCompleteCount());
        assertEquals(1, read.getIncompleteCount());
        assertFalse(jog.isComplete());
        // Resetting the stores and reading "Jog" by id shows that the new count and the cleared
        // mark were saved.
        AppTestSupport.resetStores();
        RoutineTask saved = RoutineTaskList.get(context).getTask(jog.getId());
        assertEquals(1, saved.getCompleteCount());
        assertFalse(saved.isComplete());

        // The archive is opened by today's date in dd-MM-yyyy form and lists "Read" before "Jog".
        ListView archive = openArchive(new DateTime().toString("dd-MM-yyyy")).findViewById(R.id.listView);
        assertEquals(Arrays.asList("Read", "Jog"), rows(archive, R.id.textViewDescription));
    }

    @Test
    public void dueCheckNotifiesAboutOverdueUndoneTasksOnlyAndOpensTodayPage() {
        RoutineTask overdue = addRoutineTask("Overdue", new LocalTime(9, 0), false);
        // "Done" is past its finish time but complete, and "Later" is not yet due, so only
        // "Overdue" should be notified.
        addRoutineTask("Done", new LocalTime(9, 0), true);
        addRoutineTask("Later", new LocalTime(11, 0), false);
        Intent check = fireAlarm(TasksDueService.class);
        Robolectric.buildIntentService(TasksDueService.class, check).handleIntent();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its text is the overdue task's description.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Overdue", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Launching MainActivity with the notification's content intent opens the NUM_TODAY page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(MainActivity.NUM_TODAY, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());

        // With notifications cleared and the overdue task now complete, re-running the same check
        // posts nothing.
        manager.cancelAll();
        overdue.setComplete(true);
        Robolectric.buildIntentService(TasksDueService.class, check).handleIntent();
        assertEquals(0, shadowOf(manager).size());
    }
}
