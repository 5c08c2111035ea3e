/*
 * Checks that the notification preference and the alarm that starts TasksDueService change
 * together. Launching the main screen arms one due-task alarm with the preference on, and each tap
 * on the first settings row flips both. dueAlarms counts only the scheduled alarms whose pending
 * intent targets TasksDueService, so other alarms the app sets are not counted. stored reads the
 * preference and yields false when it is absent.
 */
package net.sytadex.android.dailytasks.activities;

import static net.sytadex.android.dailytasks.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;

import net.sytadex.android.dailytasks.AppPreferences;
import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.services.TasksDueService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private long dueAlarms() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matches each alarm by the class name in the component of the intent saved in its pending
        // intent.
        return shadowOf(alarmManager).getScheduledAlarms().stream().filter(a -> TasksDueService.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).count();
    }

    private boolean stored() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppPreferences.ENABLED_DEVICE_NOTIFICATION, false);
    }

    @Test
    public void notificationSwitchTurnsTheDueTaskAlarmOffAndOn() {
        AppTestSupport.resetStores();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, dueAlarms());
        assertEquals(true, stored());

        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_settings, 0);
        SettingsActivity settings = startNext(main, SettingsActivity.class).get();
        // The first row is the notification switch; one click cancels the due-task alarm and
        // stores false.
        shadowOf(settings.getListView()).performItemClick(0);
        assertEquals(0, dueAlarms());
        assertEquals(false, stored());

        // A second click re-arms exactly one alarm, not a duplicate, and stores true again.
        shadowOf(settings.getListView()).performItemClick(0);
        assertEquals(1, dueAlarms());
        assertEquals(true, stored());
    }
}
