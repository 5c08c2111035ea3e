package net.sytadex.android.dailytasks.activities;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.accessors.TaskList;
import net.sytadex.android.dailytasks.models.Goal;
import net.sytadex.android.dailytasks.models.Task;

/**
 * The activity to create a new task OR select and modify a previous task.
 *
 * An optional GoalID may be sent to associate a new task with that goal.
 *
 * It needs taskID:
 *      If no TaskID is sent, then it will create a new task with a new TaskID.
 *          */
public class NewTaskActivity extends AppCompatActivity {

    /**
     * Holds the task id as a UUID string. The key text is the same as
     * NewRoutineTaskActivity.EXTRA_ROUTINE_TASK_ID.
     */
    public static String EXTRA_TASK_ID =  "io.github.sytadex.android.mygoals.taskID";
    /**
     * Carries a serialized UUID read back with a cast; a value of any other type throws
     * ClassCastException.
     */
    public static final String EXTRA_GOAL_ID = "io.github.sytadex.android.mygoals.extraGoalId";
    private Task mTask;
    private UUID mTaskID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String strUUID = getIntent().getStringExtra(EXTRA_TASK_ID);
        UUID goalSet = (UUID) getIntent().getSerializableExtra(EXTRA_GOAL_ID);
        if (strUUID != null) {
            // A malformed string makes UUID.fromString throw IllegalArgumentException.
            mTaskID = UUID.fromString(strUUID);
        }

        //Adding all the Goal's names to the String ArrayList
        final List<String> goalsArray = new ArrayList<>();
        // Index 0 shifts each goal by one, so spinner position p is goal index p - 1.
        goalsArray.add("Default");   //To be used if no goal associated with task.
        for (Goal g : GoalList.get(this).getGoals()) {
            goalsArray.add(g.getTitle());
        }

        //Initialize view objects
        EditText descriptionEditText = findViewById(R.id.description_editText);
        final Spinner spinner = findViewById(R.id.objective_spinner);

        if (mTaskID != null) {
            // The id must name a stored task, because the result is used with no null check.
            mTask = TaskList.get(this).getTask(mTaskID);
            descriptionEditText.setText(mTask.getDescription());
        } else {
            mTask = new Task();
            // Only new tasks take the goal extra; an existing task keeps its goal.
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
                mTask.setDescription(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //Setting Spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, goalsArray);
        spinner.setAdapter(spinnerAdapter);

        // Selects the task's goal, counting the "Default" entry. With goals [A, B] and the task on
        // B, i ends at 2. With no match the spinner stays on "Default".
        int i = 0;
        for (Goal g : GoalList.get(this).getGoals()) {
            if (g.getId().equals(mTask.getGoalId())) {
                i++;
                spinner.setSelection(i);
                break;
            }
            i++;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "Default" leaves the current goal id in place instead of clearing it.
                if (position == 0) {
                    //Selected Default
                } else {
                    // Assumes GoalList has not changed since goalsArray was built.
                    Goal goal = GoalList.get(getApplicationContext()).getGoals().get(position - 1);
                    mTask.setGoalId(goal.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_goal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Runs for every menu item before the switch, including items handed to super. A null
        // result means the task was discarded or deleted.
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

    @Override
    public void onBackPressed() {
        // This result carries no selected goal id.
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
        UUID savedGoalId = null;
        // If existing task, save its changes. Else if new task, add it to the list.
        if ((TaskList.get(this).getTask(mTask.getId())) != null) {
            // Only null or "" is empty; whitespace-only text is kept.
            if (mTask.getDescription() == null || mTask.getDescription().equals("")) {
                //Empty Existing Task, delete it
                TaskList.get(this).deleteTask(mTask);
                TaskList.get(this).saveTasks();
                Toast.makeText(this, getString(R.string.empty_description), Toast.LENGTH_SHORT).show();

            } else {
                TaskList.get(this).saveTasks();
                savedGoalId = mTask.getGoalId();
            }
        } else {
            if (mTask.getDescription() == null || mTask.getDescription().equals("")) {
                //Empty new task. Do not add task.
                TaskList.get(this).deleteTask(mTask);
                Toast.makeText(this, getString(R.string.empty_description), Toast.LENGTH_SHORT).show();
                TaskList.get(this).saveTasks();
            } else {
                //Add a new task.
                TaskList.get(this).addTask(mTask);
                TaskList.get(this).saveTasks();
                savedGoalId = mTask.getGoalId();
            }
        }

        return savedGoalId;
    }
}
