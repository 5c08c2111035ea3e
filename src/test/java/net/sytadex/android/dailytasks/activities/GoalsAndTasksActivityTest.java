/*
 * Drives the app from the main screen into one goal's screen under Robolectric. It adds a one-off
 * task and a routine task through that screen's add button, then checks that both are stored with
 * the goal's id and listed on the goal's screen. The helper addFromGoalScreen walks the whole
 * round trip: add button, choice dialog, the editor screen that starts, save, and handing the
 * editor's result back to the goal screen.
 */
package net.sytadex.android.dailytasks.activities;

import static net.sytadex.android.dailytasks.AppTestSupport.returnResult;
import static net.sytadex.android.dailytasks.AppTestSupport.rows;
import static net.sytadex.android.dailytasks.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.accessors.TaskList;
import net.sytadex.android.dailytasks.models.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoalsAndTasksActivityTest {

    /**
     * choice is the index of the item tapped in the dialog: the test passes 0 with NewTaskActivity
     * and 1 with NewRoutineTaskActivity. screenClass names the activity expected to start next.
     */
    private void addFromGoalScreen(ActivityController<GoalsAndTasksActivity> goalScreen, int choice,
                                   Class<? extends Activity> screenClass, String description) {
        goalScreen.get().findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        Activity screen = startNext(goalScreen, screenClass).get();
        ((EditText) screen.findViewById(R.id.description_editText)).setText(description);
        shadowOf(screen).clickMenuItem(R.id.save_item);
        // Passes the saved editor's result back to the goal screen, so its list has the new entry
        // before the next addition begins.
        returnResult(goalScreen, screen);
    }

    @Test
    public void tasksAddedFromAGoalScreenAreLinkedAndListed() {
        AppTestSupport.resetStores();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Goal goal = GoalList.get(main.get()).getGoals().get(0);
        // Tapping row 0 opens the screen for the same goal that was read as index 0 from GoalList.
        shadowOf((ListView) main.get().findViewById(R.id.obj_goals_listView)).performItemClick(0);
        ActivityController<GoalsAndTasksActivity> goalScreen = startNext(main, GoalsAndTasksActivity.class);
        assertEquals(goal.getTitle(), ((TextView) goalScreen.get().findViewById(R.id.objectiveText)).getText().toString());

        addFromGoalScreen(goalScreen, 0, NewTaskActivity.class, "Buy shoes");
        addFromGoalScreen(goalScreen, 1, NewRoutineTaskActivity.class, "Jog");

        // The goal screen stays open after both editors have returned to it.
        assertFalse(goalScreen.get().isFinishing());
        assertEquals(goal.getId(), TaskList.get(main.get()).getTasks().get(0).getGoalId());
        assertEquals(goal.getId(), RoutineTaskList.get(main.get()).getTasks().get(0).getGoalId());
        ListView list = goalScreen.get().findViewById(R.id.obj_tasks_listView);
        // The list holds the one-off task first and the routine task second, the order in which
        // they were added.
        assertEquals(Arrays.asList("Buy shoes", "Jog"), rows(list, R.id.textView));

        // Row 1 is the routine task "Jog", so tapping it marks that routine task complete in the
        // store.
        shadowOf(list).performItemClick(1);
        assertTrue(RoutineTaskList.get(main.get()).getTasks().get(0).isComplete());
    }
}
