/*
 * Creates a new goal or edits an existing one, and stores it in GoalList when the screen is left.
 * A goal id string in the intent selects a stored goal and fills the fields from it; otherwise a
 * fresh Goal is made. Text watchers copy each change in the title and description fields into that
 * goal right away. Any menu item, the up button and Back all call saveGoals, which keeps the goal
 * when both fields are non-empty and otherwise removes it and shows a toast.
 */
package net.sytadex.android.dailytasks.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.models.Goal;

public class NewGoalActivity extends AppCompatActivity {

    /**
     * Read as a String extra and parsed with UUID.fromString, which throws
     * IllegalArgumentException on malformed text.
     */
    public static String EXTRA_GOAL_ID = "io.example.android.mygoals.goalID";
    private UUID mGoalID;

    private Goal goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String strUUID = getIntent().getStringExtra(EXTRA_GOAL_ID);

        if (strUUID != null)
            mGoalID = UUID.fromString(strUUID);

        EditText titleEditText = (EditText) findViewById(R.id.title_editText);
        EditText descriptionEditText = (EditText) findViewById(R.id.description_editText);

        if (mGoalID != null) {
            goal = GoalList.get(this).getGoal(mGoalID);

            // The fields are filled before the watchers are added below, so this initial text does
            // not pass through setTitle or setDescription.
            titleEditText.setText(goal.getTitle());
            descriptionEditText.setText(goal.getDescription());
        } else
            goal = new Goal();

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged receives the whole new text, so the goal always holds the field's
                // current contents.
                goal.setTitle(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                goal.setDescription(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
        int id = item.getItemId();

        // Saving and RESULT_OK happen before the switch, so they run for every menu item,
        // including those passed on to super.
        boolean result = true;

        saveGoals();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);

        switch (id) {
            case R.id.save_item:
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Save progress
        saveGoals();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Takes two branches, depending on whether GoalList already holds a goal with this id. A goal
     * counts as valid only when both title and description are non-null and not "". A stored valid
     * goal is simply saved, and a new valid goal is added and then saved. An invalid goal is
     * deleted, the list is saved and a toast is shown: empty_title_or_description for a stored
     * goal, empty_fields for a new one. For example, title "Run" with an empty description is
     * invalid.
     */
    public void saveGoals() {
        if (GoalList.get(this).getGoal(goal.getId()) != null) {
            if (goal.getDescription() != null && goal.getTitle() != null && !goal.getDescription().equals("") && !goal.getTitle().equals("")) {
                GoalList.get(this).saveGoals();
            } else {
                GoalList.get(this).deleteGoal(goal);
                GoalList.get(this).saveGoals();
                Toast.makeText(this, getString(R.string.empty_title_or_description), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (goal.getDescription() != null && goal.getTitle() != null && !goal.getDescription().equals("") && !goal.getTitle().equals("")) {
                GoalList.get(this).addGoal(goal);
                GoalList.get(this).saveGoals();
            } else {
                GoalList.get(this).deleteGoal(goal);
                Toast.makeText(this, getString(R.string.empty_fields), Toast.LENGTH_SHORT).show();
                GoalList.get(this).saveGoals();
            }
        }
    }
}
