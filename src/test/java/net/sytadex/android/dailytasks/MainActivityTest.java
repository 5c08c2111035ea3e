/*
 * Runs MainActivity under Robolectric and checks its tabs, the add button and toolbar items on
 * each page, which page a notification extra opens, and the one-time import of legacy JSON files
 * into the new stores. Each test first clears the singleton stores, so nothing loaded in one test
 * carries into the next. The import tests write the legacy files into the private files folder
 * before building the activity, since the import is checked right after launch.
 */
package net.sytadex.android.dailytasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.accessors.TaskList;
import net.sytadex.android.dailytasks.activities.AnalysisActivity;
import net.sytadex.android.dailytasks.activities.NewGoalActivity;
import net.sytadex.android.dailytasks.activities.NewRoutineTaskActivity;
import net.sytadex.android.dailytasks.activities.NewTaskActivity;
import net.sytadex.android.dailytasks.activities.SettingsActivity;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, whose private files and default preferences the app under test also
     * uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.resetStores();
    }

    @Test
    public void startsWithThreeTabsAndAddButtonFollowingThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = activity.getResources().getStringArray(R.array.titles);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // Indexed by page: the goals page opens NewGoalActivity, the second page NewTaskActivity
        // and the third NewRoutineTaskActivity.
        Class<?>[] targets = {NewGoalActivity.class, NewTaskActivity.class, NewRoutineTaskActivity.class};
        ViewPager pager = activity.findViewById(R.id.container);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            activity.findViewById(R.id.fab).performClick();
            // The button starts its screen for a result. Each read takes that start off the queue,
            // so each page's click is checked on its own.
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(targets[page].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void menuShowsSettingsOnGoalsPageAndAnalysisOnTodayPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_item_settings).isVisible());
        assertFalse(menu.findItem(R.id.menu_item_analysis).isVisible());
        // The goals page is the one shown on launch, and only settings is visible there.
        menu.performIdentifierAction(R.id.menu_item_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(MainActivity.NUM_TODAY);
        // Runs the pending main-thread work from the page change before the menu is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.menu_item_settings).isVisible());
        assertTrue(menu.findItem(R.id.menu_item_analysis).isVisible());
        menu.performIdentifierAction(R.id.menu_item_analysis, 0);
        assertEquals(AnalysisActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationExtraFourOpensTodayPage() {
        // 3 stands for any value other than 4, which must leave the goals page showing.
        for (int extra = 3; extra <= 4; extra++) {
            Intent intent = new Intent(context, MainActivity.class).putExtra(MainActivity.EXTRA_FROM_NOTIFICATON, extra);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            int page = ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem();
            assertEquals(extra == 4 ? MainActivity.NUM_TODAY : MainActivity.NUM_GOALS, page);
        }
    }

    @Test
    public void legacyContentIsImportedOnceOnLaunch() throws Exception {
        UUID goalId = UUID.randomUUID();
        // Legacy files link tasks to goals by objectiveId.
        write("objectives.json", "[{\"id\":\"" + goalId + "\",\"title\":\"Run\",\"description\":\"A marathon\"}]");
        write("tasks.json", "[{\"id\":\"" + UUID.randomUUID() + "\",\"description\":\"Buy shoes\",\"objectiveId\":\""
                + goalId + "\",\"completionTime\":0}]");
        // Legacy routine tasks store completionTime as epoch millis, and only its time of day,
        // 07:30, is expected back as the finish time.
        long sevenThirty = new LocalTime(7, 30).toDateTimeToday().getMillis();
        write("routineTasks.json", "[{\"id\":\"" + UUID.randomUUID() + "\",\"description\":\"Jog\",\"objectiveId\":\""
                + goalId + "\",\"completionTime\":" + sevenThirty + "}]");

        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // The flag records that the import finished.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppPreferences.APP_UPDATED_TO_GOALS, false));

        // Clearing the stores makes each get reload from the files, so the checks below read what
        // the import saved rather than what is in memory.
        AppTestSupport.resetStores();
        assertEquals("Run", GoalList.get(context).getGoal(goalId).getTitle());
        assertEquals("A marathon", GoalList.get(context).getGoal(goalId).getDescription());
        assertEquals("Buy shoes", TaskList.get(context).getTasks().get(0).getDescription());
        assertEquals(goalId, TaskList.get(context).getTasks().get(0).getGoalId());
        RoutineTask jog = RoutineTaskList.get(context).getTasks().get(0);
        assertEquals("Jog", jog.getDescription());
        assertEquals(goalId, jog.getGoalId());
        assertEquals(new LocalTime(7, 30), jog.getFinishTime());

        // A second launch leaves the new stores alone.
        write("objectives.json", "[{\"id\":\"" + UUID.randomUUID() + "\",\"title\":\"Swim\",\"description\":\"x\"}]");
        // With the flag set, this launch must not import the rewritten objectives file, so only
        // Run remains.
        AppTestSupport.resetStores();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, GoalList.get(context).getGoals().size());
        assertEquals("Run", GoalList.get(context).getGoals().get(0).getTitle());
    }

    @Test
    public void legacyImportRunsAgainAfterAFailedSave() throws Exception {
        UUID goalId = UUID.randomUUID();
        write("objectives.json", "[{\"id\":\"" + goalId + "\",\"title\":\"Run\",\"description\":\"x\"}]");
        // A folder in the goals file's place makes writing it fail.
        File goalsFile = new File(context.getFilesDir(), "goals2.json");
        // A directory named goals2.json makes opening that file for writing fail, so the import's
        // save throws.
        assertTrue(goalsFile.mkdirs());
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the failed save the flag stays false, so the next launch tries again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppPreferences.APP_UPDATED_TO_GOALS, false));

        // Removing the directory lets the retry's save succeed.
        assertTrue(goalsFile.delete());
        AppTestSupport.resetStores();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppPreferences.APP_UPDATED_TO_GOALS, false));
        AppTestSupport.resetStores();
        // The retried import wrote the goal from objectives.json.
        assertEquals("Run", GoalList.get(context).getGoal(goalId).getTitle());
    }

    /**
     * Writes the text as UTF-8 into the app's private files folder, where the launch looks for its
     * legacy files.
     */
    private void write(String file, String json) throws Exception {
        try (FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        }
    }
}
