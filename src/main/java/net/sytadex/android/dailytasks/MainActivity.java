/*
 * Hosts the goals, tasks and routine tasks pages in a tabbed ViewPager and tracks the selected
 * page. The selected page decides which create activity the floating button opens and which menu
 * items appear. Page indexes double as request codes for every activity started for a result, so
 * onActivityResult moves the pager back to the page that launched it. On creation it imports the
 * legacy stores into the accessor singletons until a preference flag records success. It also
 * schedules the due-tasks and routine service alarms when they are not yet set.
 */
package net.sytadex.android.dailytasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.activities.AnalysisActivity;
import net.sytadex.android.dailytasks.activities.NewGoalActivity;
import net.sytadex.android.dailytasks.activities.NewRoutineTaskActivity;
import net.sytadex.android.dailytasks.activities.NewTaskActivity;
import net.sytadex.android.dailytasks.activities.SettingsActivity;
import net.sytadex.android.dailytasks.adapters.SectionsPagerAdapter;
import net.sytadex.android.dailytasks.fragments.GoalsFragment;
import net.sytadex.android.dailytasks.fragments.RoutineTasksFragment;
import net.sytadex.android.dailytasks.fragments.TasksFragment;
import net.sytadex.android.dailytasks.legacyDataStore.Objective;
import net.sytadex.android.dailytasks.legacyDataStore.ObjectivesList;
import net.sytadex.android.dailytasks.legacyDataStore.RoutineTask;
import net.sytadex.android.dailytasks.legacyDataStore.RoutineTaskList;
import net.sytadex.android.dailytasks.legacyDataStore.Task;
import net.sytadex.android.dailytasks.legacyDataStore.TaskList;
import net.sytadex.android.dailytasks.models.Goal;
import net.sytadex.android.dailytasks.services.RoutineStoreIntentService;
import net.sytadex.android.dailytasks.services.TasksDueService;

import org.joda.time.LocalTime;

public class MainActivity extends AppCompatActivity implements
        GoalsFragment.OnGoalsFragmentInteractionListener,
        RoutineTasksFragment.OnRoutineTasksFragmentInteractionListener,
        TasksFragment.OnTasksFragmentInteractionListener {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Pager page indexes, also used as startActivityForResult request codes so onActivityResult
     * can return to the launching page.
     */
    public static final int NUM_GOALS = 0;
    public static final int NUM_TASK = 1;
    public static final int NUM_TODAY = 2;
    /**
     * Read in onCreate; only the value 4 opens the NUM_TODAY page, any other value or a missing
     * extra leaves the pager where it is.
     */
    public static final String EXTRA_FROM_NOTIFICATON = "com.example.android.mygoals.fromNotificaton";

    /**
     * Mirrors the pager position through onPageSelected; createMenuClicked and onCreateOptionsMenu
     * both read it, and it starts at NUM_GOALS to match the pager's first page.
     */
    private int selectedPage = NUM_GOALS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // String array resource handed to the pager adapter together with the fragment manager and
        // this activity.
        String[] titles = getResources().getStringArray(R.array.titles);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), titles, this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Only page selection matters here; the scroll callbacks are left empty.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // Forces onCreateOptionsMenu to run again so item visibility follows the newly
                // selected page.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Links the tabs to the pager so choosing a tab changes the page and swiping updates the
        // selected tab.
        tabLayout.setupWithViewPager(mViewPager);

        // The default of 0 keeps a normal launch, with no extra, on the first page.
        if (getIntent().getIntExtra(EXTRA_FROM_NOTIFICATON, 0) == 4) {
            mViewPager.setCurrentItem(NUM_TODAY);
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the create activity for whichever page is currently selected.
                createMenuClicked();
            }
        });

        
        // The legacy import repeats on every launch until it stores APP_UPDATED_TO_GOALS, which it
        // does only when all of its saves succeed.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean app_updated_to_goals = prefs.getBoolean(AppPreferences.APP_UPDATED_TO_GOALS, false);
        if(!app_updated_to_goals) {
            importLegacyContent();
        }
        // The due-tasks alarm is enabled only while the user has never stored a notification
        // choice; once the key exists, its value is left alone.
        if(!prefs.contains(AppPreferences.ENABLED_DEVICE_NOTIFICATION)) {
            TasksDueService.setServiceAlarm(getApplicationContext(), true);
        }

        // Checking first means the routine alarm is scheduled only when it is off, not again on
        // every launch.
        Boolean routineAlarmSet = RoutineStoreIntentService.isAlarmOn(this);
        if(!routineAlarmSet) {
            RoutineStoreIntentService.setServiceAlarm(this);
        }
    }

    /**
     * Starts the matching create activity with the page index as request code, so finishing it
     * returns the pager to that page. A value outside the three cases opens nothing.
     */
    private void createMenuClicked() {
        Intent i;
        switch (selectedPage) {
            case NUM_GOALS:
                i = new Intent(this, NewGoalActivity.class);
                startActivityForResult(i, NUM_GOALS);
                break;
            case NUM_TASK:
                i = new Intent(this, NewTaskActivity.class);
                startActivityForResult(i, NUM_TASK);
                break;
            case NUM_TODAY:
                i = new Intent(this, NewRoutineTaskActivity.class);
                startActivityForResult(i, NUM_TODAY);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem analysisItem = menu.findItem(R.id.menu_item_analysis);
        MenuItem settingsItem = menu.findItem(R.id.menu_item_settings);
        // Analysis shows only on the NUM_TODAY page and settings only on NUM_GOALS, so the
        // NUM_TASK page shows neither.
        if(selectedPage != NUM_TODAY) {
            analysisItem.setVisible(false);
        }
        if(selectedPage != NUM_GOALS) {
            settingsItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items report true; anything else is passed to the superclass and its answer
        // returned.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                // Started without a result, so coming back from settings leaves the page
                // unchanged.
                startActivity(settingsIntent);
                break;
            case R.id.menu_item_analysis:
                Intent analysisIntent = new Intent(this, AnalysisActivity.class);
                // The request code returns to the NUM_TODAY page when analysis finishes.
                startActivityForResult(analysisIntent, NUM_TODAY);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so even a cancelled activity moves the pager to its
        // request code. Example: editing a task started with NUM_TASK (1) returns to page 1.
        mViewPager.setCurrentItem(requestCode);
    }

    /**
     * Copies legacy objectives, tasks and routine tasks into the new stores, replacing their
     * contents, then marks the import done once all three saves succeed.
     */
    public void importLegacyContent() {
        // All three legacy stores are read before anything is written to the new ones.
        ArrayList<Objective> objList = ObjectivesList.get(this).getObjectives();
        ArrayList<RoutineTask> routineTaskList = RoutineTaskList.get(this).getTasks();
        ArrayList<Task> taskList = TaskList.get(this).getTasks();

        GoalList sGoalList = GoalList.get(this);
        // Clearing first means a rerun after a failed import replaces goals instead of adding them
        // a second time.
        sGoalList.deleteAll();
        // getGoals returns the store's own list, so goals added to it here are what saveGoals
        // writes.
        ArrayList<Goal> goalsList = sGoalList.getGoals();

        for(Objective o : objList) {
            Goal g = new Goal();
            g.setDescription(o.getDescription());
            g.setTitle(o.getTitle());
            // Goals keep the legacy objective id, so goal ids copied into tasks from
            // getObjectiveId still match these goals.
            g.setId(o.getId());
            goalsList.add(g);
        }

        // The three results are combined with &=, which always evaluates its right side, so every
        // save still runs after an earlier one fails, but any failure leaves saved false.
        boolean saved = sGoalList.saveGoals();

        net.sytadex.android.dailytasks.accessors.TaskList sTaskList = net.sytadex.android.dailytasks.accessors.TaskList.get(this);
        sTaskList.deleteAll();

        // TaskList.addTask re-sorts the whole list after each insert.
        for (Task t : taskList){
            net.sytadex.android.dailytasks.models.Task newT = new net.sytadex.android.dailytasks.models.Task();
            newT.setDescription(t.getDescription());
            newT.setGoalId(t.getObjectiveId());
            sTaskList.addTask(newT);
        }

        saved &= sTaskList.saveTasks();

        net.sytadex.android.dailytasks.accessors.RoutineTaskList rTaskList = net.sytadex.android.dailytasks.accessors.RoutineTaskList.get(this);
        rTaskList.deleteAll();

        for(RoutineTask r : routineTaskList) {
            net.sytadex.android.dailytasks.models.RoutineTask newRT = new net.sytadex.android.dailytasks.models.RoutineTask();
            newRT.setDescription(r.getDescription());
            newRT.setGoalId(r.getObjectiveId());
            // Only the hour and minute of the legacy time survive, taken in the default time zone.
            // Example: a legacy time of 07:45:30 becomes LocalTime 07:45.
            Calendar finishTime = Calendar.getInstance();
            finishTime.setTime(r.getTime());
            newRT.setFinishTime(new LocalTime(finishTime.get(Calendar.HOUR_OF_DAY), finishTime.get(Calendar.MINUTE)));
            rTaskList.addTask(newRT);
        }
        saved &= rTaskList.saveTasks();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Set only after all three saves have succeeded, so an import that failed or was
        // interrupted runs again on the next launch. commit writes synchronously.
        if (saved)
            prefs.edit().putBoolean(AppPreferences.APP_UPDATED_TO_GOALS, true).commit();
    }

    @Override
    public void onGoalsItemFragmentInteraction(String strUUID) {
        // Editing reuses the create activity with the item's UUID string as an extra; NUM_GOALS
        // brings the pager back to the goals page afterwards.
        Intent intent = new Intent(this, NewGoalActivity.class);
        intent.putExtra(NewGoalActivity.EXTRA_GOAL_ID, strUUID);

        startActivityForResult(intent, NUM_GOALS);
    }

    @Override
    public void onTasksItemFragmentInteraction(String strUUID) {
        // Same pattern as goals, returning to the NUM_TASK page.
        Intent intent = new Intent(this, NewTaskActivity.class);
        intent.putExtra(NewTaskActivity.EXTRA_TASK_ID, strUUID);

        startActivityForResult(intent, NUM_TASK);
    }

    @Override
    public void onRoutineTasksItemFragmentInteraction(String strUUID) {
        // Same pattern, returning to the NUM_TODAY page.
        Intent intent = new Intent(this, NewRoutineTaskActivity.class);
        intent.putExtra(NewRoutineTaskActivity.EXTRA_ROUTINE_TASK_ID, strUUID);

        startActivityForResult(intent, NUM_TODAY);
    }
}
