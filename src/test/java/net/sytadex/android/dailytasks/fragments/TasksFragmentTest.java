/*
 * Checks the one-off task page: tasks listed newest first, creation-date text with an ordinal
 * suffix, an optional goal chosen with the editor's spinner, done styling, persistence, and
 * rejection of an empty description. setUp resets the stores, launches the main activity, switches
 * to the NUM_TASK page and deletes the default task, so each test starts with an empty list.
 * getLastDigitSuffix is also checked on its own, and the last test calls TaskList.addTask
 * directly, with no UI, to show that the ordering comes from the list itself.
 */
package net.sytadex.android.dailytasks.fragments;

import static net.sytadex.android.dailytasks.AppTestSupport.returnResult;
import static net.sytadex.android.dailytasks.AppTestSupport.rows;
import static net.sytadex.android.dailytasks.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.accessors.TaskList;
import net.sytadex.android.dailytasks.activities.NewTaskActivity;
import net.sytadex.android.dailytasks.models.Task;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasksFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.resetStores();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(MainActivity.NUM_TASK);
        list = main.findViewById(R.id.tasks_listView);
        // The default task that an empty store starts with.
        TaskList.get(main).deleteAll();
    }

    private NewTaskActivity addTask(String description) {
        main.findViewById(R.id.fab).performClick();
        NewTaskActivity screen = startNext(controller, NewTaskActivity.class).get();
        ((EditText) screen.findViewById(R.id.description_editText)).setText(description);
        return screen;
    }

    @Test
    public void tasksShowNewestFirstWithDateAndToggleDone() {
        NewTaskActivity first = addTask("Buy shoes");
        ((Spinner) first.findViewById(R.id.objective_spinner)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so it must run idle for the
        // selection to take effect before save.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(first).clickMenuItem(R.id.save_item);
        returnResult(controller, first);
        NewTaskActivity second = addTask("Call coach");
        shadowOf(second).clickMenuItem(R.id.save_item);
        returnResult(controller, second);

        // "Call coach" was added last and is shown first.
        assertEquals(Arrays.asList("Call coach", "Buy shoes"), rows(list, R.id.textView));
        DateTime now = new DateTime();
        // The expected text is the day with its ordinal suffix, the short month name and the year;
        // for example, day 22 becomes "22nd".
        String date = now.getDayOfMonth() + TasksFragment.getLastDigitSuffix(now.getDayOfMonth()) + " "
                + now.toString("MMM") + " " + now.getYear();
        assertEquals(date, rows(list, R.id.create_date).get(0));
        // Index 1 in the store is "Buy shoes", since the store is also ordered newest first.
        assertEquals(GoalList.get(main).getGoals().get(0).getId(), TaskList.get(main).getTasks().get(1).getGoalId());
        assertNull(TaskList.get(main).getTasks().get(0).getGoalId());

        // Row 1 is "Buy shoes"; tapping it marks it done, which turns its text green and struck
        // through.
        shadowOf(list).performItemClick(1);
        TextView done = list.getChildAt(1).findViewById(R.id.textView);
        assertEquals(main.getColor(R.color.green), done.getCurrentTextColor());
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        controller.pause();
        AppTestSupport.resetStores();
        // The completed state survives the pause and the store reset.
        assertTrue(TaskList.get(RuntimeEnvironment.getApplication()).getTasks().get(1).isComplete());
    }

    @Test
    public void emptyDescriptionShowsToastAndKeepsNothing() {
        NewTaskActivity screen = addTask("");
        screen.onBackPressed();
        // Backing out with an empty description shows the empty_description toast and stores
        // nothing.
        assertEquals(main.getString(R.string.empty_description), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TaskList.get(main).getTasks().size());
    }

    @Test
    public void ordinalSuffixOfCreateDate() {
        // Covers 11 to 13, which take "th" even though their last digits are 1 to 3, and 21 to 23,
        // which go back to "st", "nd" and "rd".
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 30};
        String[] suffixes = {"st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "th"};
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i] + suffixes[i], days[i] + TasksFragment.getLastDigitSuffix(days[i]));
        }
    }

    @Test
    public void tasksStayNewestFirstWhateverTheOrderAdded() {
        TaskList tasks = TaskList.get(main);
        Task older = new Task();
        older.setCreateTime(new DateTime(2026, 3, 3, 9, 0));
        Task newer = new Task();
        newer.setCreateTime(new DateTime(2026, 3, 4, 9, 0));
        Task undated = new Task();
        // A task with no creation time at all.
        undated.setCreateTime(null);
        tasks.addTask(newer);
        tasks.addTask(undated);
        tasks.addTask(older);
        // Dated tasks come out newest first, and the undated task comes last, whatever order the
        // three were added in.
        assertEquals(Arrays.asList(newer, older, undated), tasks.getTasks());
    }
}
