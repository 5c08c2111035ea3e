/*
 * Exercises the goal list on the main screen: adding goals through NewGoalActivity, deleting and
 * editing them from the long-press menu, opening a goal's own screen, and rejecting empty input.
 * setUp resets the stores and launches a fresh main activity before each test, so the list starts
 * with only the default goal. addGoal fills both fields but leaves the editor open, so each test
 * chooses whether to leave by save or by back. The checks after controller.pause() and resetStores
 * expect the additions and the deletion to have been kept.
 */
package net.sytadex.android.dailytasks.fragments;

import static net.sytadex.android.dailytasks.AppTestSupport.longPressThen;
import static net.sytadex.android.dailytasks.AppTestSupport.returnResult;
import static net.sytadex.android.dailytasks.AppTestSupport.rows;
import static net.sytadex.android.dailytasks.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import net.sytadex.android.dailytasks.AppTestSupport;
import net.sytadex.android.dailytasks.MainActivity;
import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.activities.GoalsAndTasksActivity;
import net.sytadex.android.dailytasks.activities.NewGoalActivity;
import net.sytadex.android.dailytasks.models.Goal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoalsFragmentTest {
    /**
     * Rebuilt in setUp before each test; main and list are taken from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.resetStores();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.obj_goals_listView);
    }

    /**
     * Returns the editor with both fields filled but unsaved, so the caller decides how to leave
     * it.
     */
    private NewGoalActivity addGoal(String title, String description) {
        main.findViewById(R.id.fab).performClick();
        NewGoalActivity screen = startNext(controller, NewGoalActivity.class).get();
        ((EditText) screen.findViewById(R.id.title_editText)).setText(title);
        ((EditText) screen.findViewById(R.id.description_editText)).setText(description);
        return screen;
    }

    @Test
    public void goalsAreAddedSavedAndDeleted() {
        // A freshly reset store shows just the default goal, under its string resource title.
        assertEquals(Collections.singletonList(main.getString(R.string.default_goal_title)), rows(list, R.id.title_TextView));

        NewGoalActivity first = addGoal("Run", "A marathon");
        shadowOf(first).clickMenuItem(R.id.save_item);
        returnResult(controller, first);
        NewGoalActivity second = addGoal("Read", "Ten books");
        // Leaving by the back button also keeps a goal whose fields are both filled, just as the
        // save item does.
        second.onBackPressed();
        returnResult(controller, second);
        // Newest goals come first: "Read", then "Run", then the default goal.
        assertEquals(Arrays.asList("Read", "Run", main.getString(R.string.default_goal_title)), rows(list, R.id.title_TextView));
        // Row 0 is "Read", so its description row must be the one typed for it.
        assertEquals("Ten books", rows(list, R.id.description_TextView).get(0));

        // Long-presses row 1, "Run", and picks delete from its menu.
        longPressThen(list, 1, R.id.menu_item_delete);
        assertEquals(Arrays.asList("Read", main.getString(R.string.default_goal_title)), rows(list, R.id.title_TextView));

        controller.pause();
        AppTestSupport.resetStores();
        // After the pause, two goals remain, "Read" and the default, with "Read" still first.
        assertEquals(2, GoalList.get(RuntimeEnvironment.getApplication()).getGoals().size());
        assertEquals("Read", GoalList.get(RuntimeEnvironment.getApplication()).getGoals().get(0).getTitle());
    }

    @Test
    public void editOpensTheGoalFilledInAndTapOpensItsScreen() {
        Goal goal = GoalList.get(main).getGoals().get(0);
        // Edit reopens NewGoalActivity with the goal's title and description already filled in.
        longPressThen(list, 0, R.id.menu_item_edit);
        NewGoalActivity edit = startNext(controller, NewGoalActivity.class).get();
        assertEquals(goal.getTitle(), ((EditText) edit.findViewById(R.id.title_editText)).getText().toString());
        assertEquals(goal.getDescription(), ((EditText) edit.findViewById(R.id.description_editText)).getText().toString());

        // A plain tap starts GoalsAndTasksActivity with the goal's id as a serializable extra.
        shadowOf(list).performItemClick(0);
        GoalsAndTasksActivity screen = startNext(controller, GoalsAndTasksActivity.class).get();
        assertEquals(goal.getId(), screen.getIntent().getSerializableExtra(GoalsAndTasksActivity.EXTRA_GOAL_ID));
    }

    @Test
    public void emptyFieldShowsToastAndKeepsNothing() {
        // The title is empty and the description is not.
        NewGoalActivity screen = addGoal("", "No title");
        shadowOf(screen).clickMenuItem(R.id.save_item);
        // Saving with an empty field shows the empty_fields toast, and only the default goal
        // remains.
        assertEquals(main.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(1, GoalList.get(main).getGoals().size());

        // Emptying an existing goal's title removes it.
        longPressThen(list, 0, R.id.menu_item_edit);
        NewGoalActivity edit = startNext(controller, NewGoalActivity.class).get();
        ((EditText) edit.findViewById(R.id.title_editText)).setText("");
        // Backing out of an existing goal whose title has been emptied shows a different toast,
        // empty_title_or_description, and deletes that goal, leaving 0.
        edit.onBackPressed();
        assertEquals(main.getString(R.string.empty_title_or_description), ShadowToast.getTextOfLatestToast());
        assertEquals(0, GoalList.get(main).getGoals().size());
    }
}
