/*
 * Checks the routine-task page of the main screen: the time-left text and its colour, the
 * completion toggle, and the label on the time button. setUp fixes Joda's clock at 10:00 today, so
 * remaining and overdue times are exact, and tearDown releases the clock. setUp also shows the
 * NUM_TODAY page and deletes the default routine task, so the list holds only what a test adds.
 * pickTime opens the picker from the time button, sets a time, confirms it and returns the
 * button's new text.
 */
package net.sytadex.android.dailytasks.fragments;

import static net.sytadex.android.dailytasks.AppTestSupport.returnResult;
import static net.sytadex.android.dailytasks.AppTestSupport.rows;
import static net.sytadex.android.dailytasks.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.activities.NewRoutineTaskActivity;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutineTasksFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.resetStores();
        // With now fixed at 10:00, a finish time of 12:05 leaves 2 hours 5 mins and one of 8:50 is
        // 1 hour 10 mins past.
        DateTimeUtils.setCurrentMillisFixed(new LocalTime(10, 0).toDateTimeToday().getMillis());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(MainActivity.NUM_TODAY);
        // The default routine task that an empty store starts with.
        RoutineTaskList.get(main).deleteAll();
    }

    @After
    public void tearDown() {
        // Returns Joda to the system clock so the fixed time does not carry into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private NewRoutineTaskActivity addRoutineTask(String description) {
        main.findViewById(R.id.fab).performClick();
        NewRoutineTaskActivity screen = startNext(controller, NewRoutineTaskActivity.class).get();
        ((EditText) screen.findViewById(R.id.description_editText)).setText(description);
        return screen;
    }

    private String pickTime(NewRoutineTaskActivity screen, int hourOfDay, int minute) {
        Button timeButton = screen.findViewById(R.id.time_button);
        timeButton.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hourOfDay, minute);
        // The time reaches the button only when the positive button is clicked; until then it only
        // changes inside the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return timeButton.getText().toString();
    }

    @Test
    public void routineTasksShowTimeLeftAndToggleComplete() {
        NewRoutineTaskActivity first = addRoutineTask("Stretch");
        pickTime(first, 12, 5);
        shadowOf(first).clickMenuItem(R.id.save_item);
        returnResult(controller, first);
        NewRoutineTaskActivity second = addRoutineTask("Meditate");
        pickTime(second, 8, 50);
        shadowOf(second).clickMenuItem(R.id.save_item);
        returnResult(controller, second);

        // Finds the today page by the tag FragmentPagerAdapter gives its pages,
        // "android:switcher:" followed by the container id and the page position.
        ListView list = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + MainActivity.NUM_TODAY)
                .getView().findViewById(R.id.tasks_listView);
        // Rows are ordered by finish time, so "Meditate" at 8:50 comes before "Stretch" at 12:05
        // even though it was added second.
        assertEquals(Arrays.asList("Meditate", "Stretch"), rows(list, R.id.textView));
        // 10:00 minus 8:50 gives 1 hour 10 mins past; 12:05 minus 10:00 gives 2 hours 5 mins
        // remaining.
        assertEquals(Arrays.asList("1 hour 10 mins past", "2 hours 5 mins remain"), rows(list, R.id.textCompletion));
        TextView past = list.getChildAt(0).findViewById(R.id.textCompletion);
        // An overdue task's completion text is red.
        assertEquals(main.getColor(R.color.red), past.getCurrentTextColor());

        // Tapping the overdue row marks it complete: its text becomes task_complete and the same
        // view turns green.
        shadowOf(list).performItemClick(0);
        assertEquals(main.getString(R.string.task_complete), rows(list, R.id.textCompletion).get(0));
        assertEquals(main.getColor(R.color.green), past.getCurrentTextColor());
    }

    @Test
    public void timeButtonShowsTwelveHourText() {
        NewRoutineTaskActivity screen = addRoutineTask("Stretch");
        // The label starts from the current time, fixed here at 10:00.
        assertEquals("Complete before 10:00 AM", ((Button) screen.findViewById(R.id.time_button)).getText().toString());
        // 13:05 shows as 01:05 PM and 12:30 as 12:30 PM, while hour 0 keeps 00 with AM, as in
        // 00:15 AM.
        assertEquals("Complete before 01:05 PM", pickTime(screen, 13, 5));
        assertEquals("Complete before 12:30 PM", pickTime(screen, 12, 30));
        assertEquals("Complete before 09:07 AM", pickTime(screen, 9, 7));
        assertEquals("Complete before 00:15 AM", pickTime(screen, 0, 15));
    }
}
