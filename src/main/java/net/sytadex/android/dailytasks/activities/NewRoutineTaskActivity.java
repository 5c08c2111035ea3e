/*
 * Lets the user edit a routine task's description, linked goal and finish time, and stores the
 * result through RoutineTaskList when the screen is left. onCreate either loads the task named by
 * a string UUID extra or builds a fresh RoutineTask, which can be tied to a goal passed as a
 * serialized UUID extra. It then wires listeners that write each edit straight into mTask. Leaving
 * through a menu item or Back calls saveTask, which drops a task with an empty description and
 * otherwise saves the list; only the menu path returns the saved goal id to the caller.
 */
package net.sytadex.android.dailytasks.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.models.Goal;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.LocalTime;

/**
 * The activity to create a new task OR select and modify a previous task.
 *
 * An optional GoalID may be sent to associate a new task with that goal.
 *
 * It needs taskID:
 *      If no TaskID is sent, then it will create a new task with a new TaskID.
 *          */
public class NewRoutineTaskActivity extends AppCompatActivity {


    /**
     * Carries the task id as a String, parsed with UUID.fromString, whereas the goal extra is read
     * as a Serializable UUID.
     */
    public static String EXTRA_ROUTINE_TASK_ID = "io.github.sytadex.android.mygoals.taskID";
    public static final String EXTRA_GOAL_ID = "io.github.sytadex.android.mygoals.extraGoalId";
    /**
     * For an existing task this is the object returned by RoutineTaskList.getTask, which saveTask
     * persists with saveTasks without adding it again.
     */
    private RoutineTask mTask;
    /**
     * Stays null when no id extra was sent; that null marks creation mode here and when the time
     * button text is chosen.
     */
    private UUID mTaskID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_routine_task);

        Toolbar toolbar = findViewById(R.id.toolbar_new_routine);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String strUUID = getIntent().getStringExtra(EXTRA_ROUTINE_TASK_ID);
        // Applied only when creating a new task; an existing task keeps its own goal id.
        UUID goalSet = (UUID) getIntent().getSerializableExtra(EXTRA_GOAL_ID);
        if (strUUID != null) {
            mTaskID = UUID.fromString(strUUID);
        }

        //Adding all the Goal's names to the String ArrayList
        final List<String> goalsArray = new ArrayList<>();
        // Index 0 is "Default", so the goal at list index n sits at spinner position n + 1; the
        // selection loop and the listener both rely on this offset.
        goalsArray.add("Default");   //To be used if no goal associated with task.
        for (Goal g : GoalList.get(this).getGoals()) {
            goalsArray.add(g.getTitle());
        }

        //Initialize view objects
        EditText descriptionEditText = findViewById(R.id.description_editText);
        final  Button timeButton = findViewById(R.id.time_button);

        if (mTaskID != null) {
            // Precondition: the id must name a stored task, because the result is dereferenced
            // without a null check.
            mTask = RoutineTaskList.get(this).getTask(mTaskID);
            descriptionEditText.setText(mTask.getDescription());
            // Shows the stored finish time; a new task gets the current time on the button further
            // down instead.
            String setTime = getTimeButtonText(mTask.getFinishTime().getHourOfDay(), mTask.getFinishTime().getMinuteOfHour());
            timeButton.setText(setTime);
        } else {
            mTask = new RoutineTask();
            if (goalSet != null) {
                mTask.setGoalId(goalSet);
            }
        }

        //Attach listener for changes in description
        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change copies the full text into mTask; nothing is persisted until
                // saveTask runs.
                mTask.setDescription(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //Setting Spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, goalsArray);
        Spinner spinner = findViewById(R.id.objective_spinner);
        spinner.setAdapter(spinnerAdapter);

        // Example: if the task's goal is the third goal (index 2), i reaches 2 after two misses,
        // the match bumps it to 3, and spinner position 3 is selected. With no match, the spinner
        // stays on position 0, "Default".
        int i = 0;
        for (Goal goal : GoalList.get(this).getGoals()) {
            if (goal.getId().equals(mTask.getGoalId())) {
                i++;
                spinner.setSelection(i);
                break;
            }
            i++;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing Default leaves the goal id untouched, so it does not clear a goal that
                // is already linked.
                if (position == 0) {
                    //Selected Default
                } else {
                    // Subtracting 1 undoes the Default offset. This relies on the goal list
                    // keeping the order it had when the spinner was filled.
                    Goal goal = GoalList.get(getApplicationContext()).getGoals().get(position - 1);
                    mTask.setGoalId(goal.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });


        // The current time always seeds the picker's initial hour and minute, even for an existing
        // task, but it only sets the button text for new tasks.
        LocalTime rightNow = new LocalTime();
        int mHour = rightNow.getHourOfDay();
        int mMinute = rightNow.getMinuteOfHour();
        //Keep the finish time of an existing task on the button
        if (mTaskID == null) {
            timeButton.setText(getTimeButtonText(mHour,mMinute));
        }

        // The final false opens the picker in 12-hour mode. A chosen time updates both the button
        // label and mTask's finish time.
        final TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                timeButton.setText(getTimeButtonText(hourOfDay, minute));
                mTask.setFinishTime(new LocalTime(hourOfDay, minute));
            }
        }, mHour, mMinute, false);

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tpd.show();
            }
        });
    }

    /**
     * Turns 24-hour values into zero-padded 12-hour text. For example, 15:07 gives "03:07 PM" and
     * 12:30 gives "12:30 PM". Hour 0 is not mapped to 12, so 0:05 gives "00:05 AM".
     */
    private String getTimeButtonText(int hourOfDay, int minute) {
        String amPm, hourStr, min;
        int calculateHour = hourOfDay;

        if (calculateHour > 12) {
            amPm = "PM";
            calculateHour = calculateHour - 12;
        } else if (calculateHour == 12) {
            amPm = "PM";
        } else {

            amPm = "AM";
        }

        if (calculateHour < 10)
            hourStr = "0" + calculateHour;
        else
            hourStr = calculateHour + "";

        if (minute < 10)
            min = "0" + minute;
        else
            min = minute + "";
        // The complete_before string is joined directly to the time, with no separator added here.
        return getString(R.string.complete_before) + hourStr + ":" + min + " " + amPm;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_goal, menu);
        return true;
    }

    /**
     * saveTask runs before the item id is checked, so every menu item saves and sets the result,
     * including items handed to super. The result extra holds the saved goal id, or null.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        UUID savedGoalId = saveTask();

        Intent returnIntent = new Intent();
        returnIntent.putExtra(GoalsAndTasksActivity.EXTRA_SELECTED_GOAL_ID, savedGoalId);
        setResult(Activity.RESULT_OK, returnIntent);

        switch (item.getItemId()) {
            case R.id.save_item:
                finish();
                result = true;
                break;
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Saves the same way, but the result intent carries no goal id extra.
     */
    @Override
    public void onBackPressed() {
        saveTask();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Saves the task according to whether it's an existing task or a new one.
     * If empty new task, discard it. If empty existing task, delete it.
     *
     * @return GoalID of the task
     * @return null if existing task is deleted or empty new task is discarded.
     */
    public UUID saveTask() {
        // Stays null when the task is deleted or discarded. Presence of mTask's id in
        // RoutineTaskList decides whether it is treated as existing or new.
        UUID savedGoalId = null;
        // If existing task, save its changes. Else if new task, add it to the list.
        if ((RoutineTaskList.get(this).getTask(mTask.getId())) != null) {
            // A null or empty description removes the existing task from the list, and the removal
            // is persisted immediately.
            if (mTask.getDescription() == null || mTask.getDescription().equals("")) {
                //Empty Existing Task, delete it
                RoutineTaskList.get(this).deleteTask(mTask);
                RoutineTaskList.get(this).saveTasks();
                Toast.makeText(this, getString(R.string.empty_description), Toast.LENGTH_SHORT).show();

            } else {
                // Edits were already written into the listed object, so saving the list is enough.
                RoutineTaskList.get(this).saveTasks();
                savedGoalId = mTask.getGoalId();
            }
        } else {
            // A new task with an empty description is never added; deleteTask is still called on
            // it and the list is saved.
            if (mTask.getDescription() == null || mTask.getDescription().equals("")) {
                //Empty new task. Do not add task.
                RoutineTaskList.get(this).deleteTask(mTask);
                Toast.makeText(this, getString(R.string.empty_description), Toast.LENGTH_SHORT).show();
                RoutineTaskList.get(this).saveTasks();
            } else {
                //Add a new task.
                RoutineTaskList.get(this).addTask(mTask);
                // Persists right after adding, so the new task survives the activity finishing.
                RoutineTaskList.get(this).saveTasks();
                savedGoalId = mTask.getGoalId();
            }
        }

        return savedGoalId;
    }
}
