/*
 * Shows the tasks from TaskList in a ListView and lets the user change them in place. A tap flips
 * a task's completion and restyles its row: green with strike-through when done, orange otherwise.
 * A long-press starts a multi-select action mode. Its menu either sends exactly one selected task
 * to the host activity for editing or deletes every selected task through TaskList. The host must
 * implement OnTasksFragmentInteractionListener, which onAttach checks, and the list is saved on
 * each pause.
 */
package net.sytadex.android.dailytasks.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytadex.android.dailytasks.R;
import net.sytadex.android.dailytasks.accessors.TaskList;
import net.sytadex.android.dailytasks.models.Task;

import org.joda.time.DateTime;

public class TasksFragment extends Fragment {

    private TaskAdapter adapter;
    private OnTasksFragmentInteractionListener mListener;

    public TasksFragment() {

    }

    public static TasksFragment newInstance() {
        return new TasksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes; onCreateView still runs again and
        // builds a new adapter over a freshly fetched list.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        final ArrayList<Task> mTasks = TaskList.get(getActivity()).getTasks();
        // Seeds an empty list with one default task, so the empty view set below appears only
        // after the list is emptied later, for example by deleting rows.
        if (mTasks.size() == 0) {
            mTasks.add(Task.getDefaultTask(getString(R.string.default_task)));
        }
        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);

        final ListView taskListView = (ListView) rootView.findViewById(R.id.tasks_listView);
        adapter = new TaskAdapter(mTasks);
        taskListView.setAdapter(adapter);

        //when list is empty show an empty view
        View empty = rootView.findViewById(R.id.empty);
        taskListView.setEmptyView(empty);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles completion and restyles this row at once; the notify below then re-binds
                // rows through getView, which applies the same styling from the task's new state.
                Task t = adapter.getItem(position);
                t.setComplete(!t.isComplete());
                TextView tv = (TextView) view.findViewById(R.id.textView);
                if (t.isComplete()) {
                    tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    // OR sets only the strike-through bit and keeps the other paint flags; the AND
                    // with its complement below clears just that bit.
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                    tv.setPaintFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                adapter.notifyDataSetChanged();
            }
        });

        // A long-press opens the contextual action bar whose events go to the listener below;
        // editItems and deleteItems read the checked rows back by position.
        taskListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        taskListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.list_menu_context, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Unknown item ids return false so the event is not treated as handled.
                boolean result = true;
                TaskList taskList = TaskList.get(getActivity());

                switch (item.getItemId()) {
                    case R.id.menu_item_edit:
                        editItems(mode);
                        break;

                    case R.id.menu_item_delete:
                        deleteItems(taskList, mode);
                        break;

                    default:
                        result = false;
                        break;
                }
                return result;
            }

            // Counts checked rows from the last index down; indexSelected ends on the lowest
            // checked index but is used only when exactly one row is checked. With only row 2
            // checked, that task's id string goes to the host; with rows 1 and 4 checked, a toast
            // asks for a single item. The mode closes either way.
            private void editItems(ActionMode mode) {
                int selectCount = 0;
                int indexSelected = 0;
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (taskListView.isItemChecked(i)) {
                        indexSelected = i;
                        selectCount++;
                    }
                }
                if (selectCount == 1) {
                    requestEdit(adapter.getItem(indexSelected).getId().toString());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_single_item), Toast.LENGTH_SHORT).show();
                }
                mode.finish();
            }

            private void deleteItems(TaskList taskList, ActionMode mode) {
                // Walks from the last index down, so if a removal shrinks the list the adapter
                // reads, the positions still to check keep pointing at the same rows.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (taskListView.isItemChecked(i)) {
                        taskList.deleteTask(adapter.getItem(i));
                    }
                }
                mode.finish();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return so task changes made while the fragment was not in front are
        // shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the task list each time the fragment leaves the foreground.
        TaskList.get(getActivity()).saveTasks();
    }

    /**
     * Forwards the task id string to the host activity for editing; nothing happens while the
     * fragment is detached.
     */
    public void requestEdit(String strUUID) {
        if (mListener != null) {
            mListener.onTasksItemFragmentInteraction(strUUID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity, or an activity without the listener interface, ends
        // in the ClassCastException below naming the context.
        Activity activity = null;
        try {
            activity = (Activity) context;
            mListener = (OnTasksFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTasksFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so requestEdit does nothing while detached.
        mListener = null;
    }

    /**
     * Binds tasks to list_item_task rows; the resource id 0 given to ArrayAdapter is unused
     * because getView inflates its own layout.
     */
    private class TaskAdapter extends ArrayAdapter<Task> {

        ArrayList<Task> tasks;

        public TaskAdapter(ArrayList<Task> tasks) {
            super(getActivity(), 0, tasks);
            this.tasks = tasks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //if we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_task, parent, false);
            }

            //configure the view for this Task
            Task t = getItem(position);

            TextView textView = (TextView) convertView.findViewById(R.id.textView);

            if (t.isComplete()) {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
                textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            textView.setText(t.getDescription());


            TextView createDateTextView = (TextView) convertView.findViewById(R.id.create_date);
            DateTime date = t.getCreateTime();
            String month = date.toString("MMM");
            int day = date.getDayOfMonth();
            int year = date.getYear();
            // Day, ordinal suffix, short month name in the default locale, then the year; day 22
            // of March gives "22nd Mar " followed by the year.
            String displayDate = day + getLastDigitSuffix(day) + " " + month + " " + year;
            createDateTextView.setText(displayDate);
            createDateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));

            return convertView;
        }

    }

    /**
     * From 20 up only the last digit counts, below 20 the whole number does, so 11, 12 and 13 give
     * "th" while 21, 22, 23 and 31 give "st", "nd", "rd" and "st".
     */
    public static String getLastDigitSuffix(final int n) {
        String ret;
        int mod;
        if (n >= 20)
            mod = n % 10;
        else
            mod = n;
        switch (mod) {
            case 1:
                ret = "st";
                break;
            case 2:
                ret = "nd";
                break;
            case 3:
                ret = "rd";
                break;
            default:
                ret = "th";
        }
        return ret;
    }

    /**
     * Implemented by the host activity to receive the id string of the task chosen for editing.
     */
    public interface OnTasksFragmentInteractionListener {
        void onTasksItemFragmentInteraction(String strUUID);
    }

}
