/*
 * Lists the routine entries archived for one date, which arrives in the intent as a dd-mm-yyyy
 * string. onCreate shows the date in the header, reads the matching rows through
 * RoutineEntriesDBHelper and hands them to an adapter. Each row is a map from task description to
 * status. The adapter greens and strikes through entries whose status is "1" and shows all others
 * in red.
 */
package net.sytadex.android.dailytasks.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.database.RoutineEntriesDBHelper;

public class HistoryDateActivity extends AppCompatActivity {

    /**
     * Key for the date string; AnalysisActivity fills it in dd-mm-yyyy form.
     */
    public static final String EXTRA_DATE_SELECTED = "selectedDate";
    RoutineEntriesDBHelper routineEntries;
    ArrayList<Map<String, String>> theList;
    ListView taskListView;
    TextView dateSelected;
    TaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_date);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same string goes unchanged into the header text and into the database query.
        String searchStr = getIntent().getStringExtra(EXTRA_DATE_SELECTED);

        taskListView = (ListView) findViewById(R.id.listView);
        dateSelected = (TextView) findViewById(R.id.dateSelected);

        String displayT = "Archive Date: " + searchStr + " (dd-mm-yyyy)";

        dateSelected.setText(displayT);

        View empty = findViewById(R.id.empty);
        taskListView.setEmptyView(empty);

        routineEntries = new RoutineEntriesDBHelper(this);

        // The query runs once, in onCreate.
        theList = routineEntries.getRoutineEntriesForDate(searchStr);

        adapter = new TaskAdapter(theList);
        taskListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    private class TaskAdapter extends ArrayAdapter<Map<String, String>> {
        ArrayList<Map<String, String>> tasks;

        public TaskAdapter(ArrayList<Map<String, String>> tasks) {
            super(getApplicationContext(), 0, tasks);
            this.tasks = tasks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.list_item_archive, parent, false);

            Map<String, String> m = getItem(position);

            String description = null;
            String status = null;

            // Each map is read as a single entry. If it held several, the last key in iteration
            // order would be shown, and an empty map leaves both values null.
            for (String key : m.keySet()) {
                description = key;
                status = m.get(key);
            }

            TextView textView = (TextView)
                    convertView.findViewById(R.id.textViewDescription);

            // Only the exact string "1" counts as done. A null or any other status shows red with
            // the strike bit cleared.
            if (status != null && status.equals("1")) {
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }

            textView.setText(description);

            return convertView;
        }
    }
}
