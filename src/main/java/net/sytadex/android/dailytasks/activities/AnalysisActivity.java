/*
 * Shows each routine task with the share of its runs that were completed, and lets the user pick a
 * date to open that day's archive. onCreate seeds a date picker with today's date and sets up a
 * list adapter over the routine task list. When a date is set, the listener formats it as
 * dd-mm-yyyy and hands it to HistoryDateActivity. The adapter works out each row's percentage from
 * the task's complete and incomplete counts and colors it by threshold. onResume asks the adapter
 * to redraw, so counts changed on other screens appear on return.
 */
package net.sytadex.android.dailytasks.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.DateTime;

public class AnalysisActivity extends AppCompatActivity {

    /**
     * Kept as a field so onResume can redraw the rows; it is null until onCreate assigns it.
     */
    RoutineTaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DateTime dateTime = new DateTime();

        // Joda-Time months run 1 to 12 while DatePickerDialog expects 0 to 11, hence the minus
        // one.
        final DatePickerDialog dp = new DatePickerDialog(this, datePickerListener, dateTime.getYear(), (dateTime.getMonthOfYear() - 1),
                dateTime.getDayOfMonth());

        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dp.show();
            }
        });

        // One row per task from the shared RoutineTaskList.
        ArrayList<RoutineTask> mTasks = RoutineTaskList.get(this).getTasks();

        ListView taskListView = (ListView) findViewById(R.id.listView);

        adapter = new RoutineTaskAdapter (mTasks);
        taskListView.setAdapter(adapter);
    }

    /**
     * The picker's month is 0-based, so one is added back. Day and month are zero-padded: day 5
     * with month index 0 gives "05-01-" followed by the year, the format HistoryDateActivity shows
     * and queries with.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String strText = getTwoDigits(day) + "-" + getTwoDigits(month + 1) + "-" + year;
            Intent intent = new Intent(getApplicationContext(), HistoryDateActivity.class);
            intent.putExtra(HistoryDateActivity.EXTRA_DATE_SELECTED, strText);
            startActivity(intent);
        }
    };

    /**
     * Numbers below 10 get a leading zero: 7 gives "07", while 12 stays "12".
     */
    private String getTwoDigits(int ipNum) {
        return (ipNum < 10 ? "0" + ipNum : ipNum + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that completion counts changed while another screen was in front are
        // shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean result;
        switch (id) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back hands RESULT_OK with an empty intent to whichever activity started this one.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private class RoutineTaskAdapter extends ArrayAdapter<RoutineTask> {
        ArrayList<RoutineTask> tasks;

        public RoutineTaskAdapter(ArrayList<RoutineTask> tasks) {
            super(getApplicationContext(), 0, tasks);
            this.tasks = tasks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused when given; list_item_metric is inflated only when a new
            // row is needed.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.list_item_metric, parent, false);

            RoutineTask t = getItem(position);

            TextView descriptionView = (TextView)
                    convertView.findViewById(R.id.description);

            TextView percent = (TextView)
                    convertView.findViewById(R.id.percent);

            // Total runs of the task. At zero the percentage stays 0, which avoids a float 0/0
            // that would give NaN.
            long sum = t.getCompleteCount() + t.getIncompleteCount();

            float percentCalculated = 0;

            // The cast makes this float division before scaling: 3 complete and 1 incomplete give
            // 3 / 4 * 100 = 75.
            if (sum != 0)
                percentCalculated = (float) t.getCompleteCount() / (sum) * 100;

            // "#.##" keeps at most two decimals and drops trailing zeros: 66.666... prints as
            // "66.67" and 75.0 as "75".
            DecimalFormat df = new DecimalFormat("#.##");

            String strPercent = df.format(percentCalculated) + "%";
            percent.setText(strPercent);

            // Above 70 is green, above 50 and up to 70 is orange, and 50 or less is red; exactly
            // 70 is orange.
            if (percentCalculated > 70)
                percent.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
            else if (percentCalculated > 50)
                percent.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
            else
                percent.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));

            descriptionView.setText(t.getDescription());

            return convertView;
        }
    }
}
