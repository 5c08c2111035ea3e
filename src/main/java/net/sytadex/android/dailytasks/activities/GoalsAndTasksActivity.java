/*
 * Shows one goal's title with every task and routine task attached to it, and toggles a task's
 * completion when it is tapped. The goal id arrives in the intent. initTasks collects the matching
 * entries from TaskList and RoutineTaskList, and setGoalText looks the goal up in GoalList. A tap
 * flips the row's flag and writes the same state to the stored task with that id. The floating
 * button opens a chooser that starts the new-task or new-routine screen. The goal id that screen
 * returns either closes this one, when it is absent, or rebuilds the list for that goal through
 * refreshData.
 */
package net.sytadex.android.dailytasks.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.accessors.TaskList;
import net.sytadex.android.dailytasks.models.Goal;
import net.sytadex.android.dailytasks.models.RoutineTask;
import net.sytadex.android.dailytasks.models.Task;

public class GoalsAndTasksActivity extends AppCompatActivity {

    /**
     * Key under which the caller passes the goal's UUID as a Serializable extra.
     */
    public static String EXTRA_GOAL_ID = "io.example.android.mygoals.goalID";
    /**
     * Key under which the creation screens return the id of the goal to show next.
     */
    public static final String EXTRA_SELECTED_GOAL_ID = "io.github.sytadex.android.mygoals.selectedGoalId";

    private Goal mGoal;

    /**
     * The goal whose tasks are listed; initTasks and setGoalText both filter by it.
     */
    private UUID mGoalID;

    ArrayList<Task> mTasks;

    TextView objectiveText;
    ListView goalsTaskListView;

    GoalsTasksAdapter adapter;

    /**
     * Id handed to the creation screens. onActivityResult replaces it with the returned id, and
     * refreshData then copies that id into mGoalID.
     */
    private UUID goalId;

    /**
     * Held as a field so the choice listener can dismiss the dialog it belongs to.
     */
    AlertDialog taskTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals_and_tasks);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mGoalID = (UUID) getIntent().getSerializableExtra(EXTRA_GOAL_ID);
        goalId = mGoalID;

        mTasks = initTasks();

        objectiveText = (TextView) findViewById(R.id.objectiveText);
        goalsTaskListView = (ListView) findViewById(R.id.obj_tasks_listView);

        // Must run after objectiveText is found above and after mGoalID is read from the intent.
        setGoalText();

        adapter = new GoalsTasksAdapter(mTasks);
        goalsTaskListView.setAdapter(adapter);
        View empty = findViewById(R.id.empty);

        // The empty view is shown in place of the list while the adapter has no rows.
        goalsTaskListView.setEmptyView(empty);

        goalsTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Task t = adapter.getItem(position);
                t.setComplete(!t.isComplete());

                // The stored task is looked up by id in both stores. TaskList is checked first,
                // and RoutineTaskList gets the new state only when TaskList has no task with that
                // id.
                Task regTask = TaskList.get(getApplicationContext()).getTask(t.getId());

                RoutineTask routineTask = RoutineTaskList.get(getApplicationContext()).getTask(t.getId());

                if (regTask != null)
                    regTask.setComplete(t.isComplete());
                else
                    routineTask.setComplete(t.isComplete());

                // The tapped row is restyled at once; notifyDataSetChanged then redraws every row
                // through getView, which applies the same styling from isComplete.
                TextView tv = (TextView) view.findViewById(R.id.textView);

                // Complete rows are green and struck through. Incomplete rows are orange, and
                // ANDing with the flag's complement clears only the strike bit, leaving other
                // paint flags as they were.
                if (t.isComplete()) {
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
                    tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }

                adapter.notifyDataSetChanged();
            }
        });

        adapter.notifyDataSetChanged();
    }

    private void showAlertDialog() {

        // Index 0 opens NewTaskActivity and 1 opens NewRoutineTaskActivity. The -1 means no item
        // is preselected. Both screens receive the current goal id under their EXTRA_GOAL_ID, with
        // request code 0.
        final CharSequence[] items = {" Task ", " Routine "};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create a new");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent iTask = new Intent(getApplicationContext(), NewTaskActivity.class);
                        iTask.putExtra(NewTaskActivity.EXTRA_GOAL_ID, goalId);
                        startActivityForResult(iTask, 0);
                        break;
                    case 1:
                        Intent iRoutine = new Intent(getApplicationContext(), NewRoutineTaskActivity.class);
                        iRoutine.putExtra(NewRoutineTaskActivity.EXTRA_GOAL_ID, goalId);
                        startActivityForResult(iRoutine, 0);
                        break;
                }
                // The chooser closes as soon as either row is tapped.
                taskTypeDialog.dismiss();
            }
        });
        taskTypeDialog = builder.create();
        taskTypeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handled the same way, whatever the requestCode or resultCode. A missing
        // goal id finishes this screen; otherwise the list is rebuilt for the returned goal.
        goalId = (UUID) data.getSerializableExtra(EXTRA_SELECTED_GOAL_ID);
        if (goalId == null)
            finish();
        else
            refreshData(goalId);
    }

    /**
     * Scans all goals, so the last one with a matching id wins. If none matches, mGoal keeps its
     * earlier value, which is null on the first call.
     */
    private void setGoalText() {
        for (Goal g : GoalList.get(this).getGoals()) {
            if (g.getId().equals(mGoalID))
                mGoal = g;
        }

        objectiveText.setText(mGoal.getTitle());
    }

    /**
     * Regular tasks come first, then routine tasks, each in its store's order; tasks without a
     * goal id are skipped.
     */
    private ArrayList<Task> initTasks() {

        ArrayList<Task> mTasks = new ArrayList<>();
        for (Task t : TaskList.get(this).getTasks()) {
            if (t.getGoalId() != null && t.getGoalId().equals(mGoalID))
                mTasks.add(t);
        }

        for (RoutineTask t : RoutineTaskList.get(this).getTasks()) {
            if (t.getGoalId() != null && t.getGoalId().equals(mGoalID))
                mTasks.add(t);
        }
        return mTasks;
    }

    /**
     * A new adapter is built because mTasks now points to a new list. The click listener reads the
     * adapter field, so it picks up the new adapter.
     */
    public void refreshData(UUID goalId) {
        mGoalID = goalId;

        mTasks = initTasks();
        setGoalText();

        adapter = new GoalsTasksAdapter(mTasks);
        goalsTaskListView.setAdapter(adapter);
        View empty = findViewById(R.id.empty);

        goalsTaskListView.setEmptyView(empty);

        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are read from this adapter's own tasks list by position, and the style is chosen from
     * isComplete.
     */
    private class GoalsTasksAdapter extends ArrayAdapter<Task> {

        private final ArrayList<Task> tasks;

        public GoalsTasksAdapter(ArrayList<Task> tasks) {
            super(getApplicationContext(), 0, tasks);
            this.tasks = tasks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.list_item_goal_task, parent, false);

            TextView textView = (TextView)
                    convertView.findViewById(R.id.textView);

            Task t = tasks.get(position);

            textView.setText(t.getDescription());

            if (t.isComplete()) {
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
                textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            return convertView;
        }
    }
}
