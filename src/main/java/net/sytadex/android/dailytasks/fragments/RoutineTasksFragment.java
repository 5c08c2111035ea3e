package net.sytadex.android.dailytasks.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import net.sytadex.android.dailytasks.accessors.RoutineTaskList;
import net.sytadex.android.dailytasks.models.RoutineTask;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;

/**
 * This class is responsible for displaying all Routine Tasks
 * in a ListVIew. These task form a list of activities which
 * user habitually do on a daily basis. This fragment also stores
 * the information about the completion of tasks.
 */
public class RoutineTasksFragment extends Fragment {

    /**
     * Preference key under which onPause stores the last access time.
     */
    private static final String LAST_ACCESS = "LAST_ACCESS";
    private OnRoutineTasksFragmentInteractionListener mListener;
    private RoutineTaskAdapter adapter;

    public RoutineTasksFragment() {
        // Required empty constructor
    }

    public static RoutineTasksFragment newInstance() {
        RoutineTasksFragment fragment = new RoutineTasksFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set this fragment to retain between rotations
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                        Bundle savedInstanceState) {
        // Get a list of tasks from RoutineTaskList Class
        ArrayList<RoutineTask> mTasks = RoutineTaskList.get(getActivity()).getTasks();

        // Add a default task, if no tasks exist
        if(mTasks.size() == 0){
            // Added to the list the adapter is built on, so the list never starts out empty.
            mTasks.add(RoutineTask.getDefaultTask(getString(R.string.default_routine_task)));
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);

        // Find the listView to add this fragment as a listView
        final ListView taskListView = (ListView) rootView.findViewById(R.id.tasks_listView);
        // ArrayAdapter uses mTasks itself, so toggles and deletions appear after
        // notifyDataSetChanged.
        adapter = new RoutineTaskAdapter(mTasks);

        // Add the adapter to the fragment (list)
        taskListView.setAdapter(adapter);

        // Add an empty view message to the fragment (list) in case no
        // item exists to show
        View empty = rootView.findViewById(R.id.empty);
        taskListView.setEmptyView(empty);

        // Add an onClickListener to the ListView so as to check
        // item (task) as complete/incomplete
        taskListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoutineTask t = adapter.getItem(position);
                // Toggles completion in memory only. The change is persisted by saveTasks in
                // onPause.
                t.setComplete(!t.isComplete());
                TextView tv = (TextView) view.findViewById(R.id.textView);
                TextView completionText = (TextView) view.findViewById(R.id.textCompletion);
                // Show the new completion status
                setTaskCompletionStatus(t, completionText, tv);
                adapter.notifyDataSetChanged();
            }
        });

        // Implement context menu on items for editing and deleting items
        taskListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // With CHOICE_MODE_MULTIPLE_MODAL a long press enters the action mode and further taps
        // toggle checks.
        taskListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.list_menu_context, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // False because the menu needs no change after onCreateActionMode inflated it.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                boolean result = true;
                RoutineTaskList taskList = RoutineTaskList.get(getActivity());

                switch (menuItem.getItemId()) {
                    case R.id.menu_item_edit: editItems(actionMode); break;
                    case R.id.menu_item_delete: deleteItems(taskList, actionMode); break;
                    // Unknown menu items are reported as not handled.
                    default: result = false; break;
                }

                return result;
            }

            /**
             * This method is called when 'edit' button is clicked from ActionBar
             * of the ListView of RoutineTasksFragment. Only single item can be selected at a time.
             */
            private void editItems(ActionMode actionMode) {
                int selectCount = 0;
                int indexSelected = 0;
                // Counts the checked rows. indexSelected ends at the lowest checked position but
                // is used only when exactly one row is checked.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if(taskListView.isItemChecked(i)) {
                        indexSelected = i;
                        selectCount++;
                    }
                }
                if (selectCount == 1) {
                    RoutineTask task = adapter.getItem(indexSelected);
                    // Passes the task id string to the host listener, which opens the editor.
                    requestEdit(task.getId().toString());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_single_item),
                            Toast.LENGTH_SHORT).show();
                }
                actionMode.finish();
            }

            /**
             * This method is called when 'delete' button is clicked from ActionBar
             * of the ListView of RoutineTasksFragment. Multiple items can be selected at
             * a time.
             */
            private void deleteItems(RoutineTaskList taskList, ActionMode actionMode) {
                // If deleting shrinks the adapter's list, walking from the last position down
                // keeps the positions still to be visited valid.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if(taskListView.isItemChecked(i)) {
                        taskList.deleteTask(adapter.getItem(i));
                    }
                }
                actionMode.finish();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });

        // data updated notification
        adapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onPause() {
        // When the fragment is paused, save the tasks and
        // remember the last access time.
        RoutineTaskList.get(getActivity()).saveTasks();
        // Joda DateTime for the current instant in the default zone. toString gives an ISO-8601
        // text with offset.
        DateTime date = new DateTime();
        // apply() writes the preference in the background without blocking the pause.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(LAST_ACCESS,
                date.toString()).apply();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * This method is called when an 'edit' button is clicked on the ListView in order to
     * edit selected Task.
     * @param strUUID The unique ID of the Task as String type
     */
    public void requestEdit(String strUUID) {
        if (mListener != null) {
            mListener.onRoutineTasksItemFragmentInteraction(strUUID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = null;
        try {
            activity = (Activity) context;
            mListener = (OnRoutineTasksFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnRoutineTasksFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held. Later edit requests then do nothing.
        mListener = null;
    }

    /**
     * Custom ListView Adapter to display Routine Tasks (tasks that need to be completed regularly).
     * Displays a message xx mins past if not complete and task completion time has passed
     * and yy mins remain to be complete if not elapsed. Changes color accordingly.
     * If task is completed, it will show complete in green and task title will have a strikethrough
     * applied.
     */
    private class RoutineTaskAdapter extends ArrayAdapter<RoutineTask> {

        /**
         * Same list object that is passed to the ArrayAdapter superclass.
         */
        ArrayList<RoutineTask> tasks;
        public RoutineTaskAdapter(ArrayList<RoutineTask> tasks) {
            super(getActivity(), 0, tasks);
            this.tasks = tasks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //if we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_routine_task, parent, false);
            }

            RoutineTask t = getItem(position);

            TextView descriptionView = (TextView) convertView.findViewById(R.id.textView);
            TextView completionTextView = (TextView) convertView.findViewById(R.id.textCompletion);
            descriptionView.setText(t.getDescription());
            // Set the completion status strings to the views.
            setTaskCompletionStatus(t, completionTextView, descriptionView);

            return convertView;
        }
    }

    /**
     * This function is responsible to show the task completion status in `XX hours YY mins remain`
     * type of message
     * @param t RoutineTask whose state needs to be changed
     * @param completionText TextView view for completion status
     * @param textView TextView description for the task
     */
    private void setTaskCompletionStatus(RoutineTask t, TextView completionText, TextView textView) {
        String generatedText;

        if(t.isComplete()) {
            generatedText = getString(R.string.task_complete);
            completionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
        } else {
            LocalTime now = new LocalTime();
            LocalTime timeSet = t.getFinishTime();
            // Get the hours and minutes difference
            // between current time and time set by user.
            int diffHours = Hours.hoursBetween(now, timeSet).getHours() % 24;
            int diffMinutes = Minutes.minutesBetween(now, timeSet).getMinutes() % 60;
            String hourString;

            // If hour is 0 in the completion message, don't show it.
            // If hour is 1 or -1, show singular
            // Else show as plural
            if (diffHours == 0) {
                // An empty hour part means the message shows minutes only.
                hourString = "";
            } else if (Math.abs(diffHours) == 1) {
                hourString = Math.abs(diffHours) + getString(R.string.hour);
            } else {
                hourString = Math.abs(diffHours) + getString(R.string.hours);
            }

            // If elapsed, show the minutes past.
            if(diffHours <= 0 && diffMinutes <= 0) {
                generatedText = hourString + Math.abs(diffMinutes) + getString(R.string.minutes_past);
                completionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else {
                generatedText = hourString + Math.abs(diffMinutes) + getString(R.string.minutes_remain);
                completionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            }

            // Undoes the green colour and strikethrough that a completed task or a recycled row
            // may have left.
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            // Clears only the strikethrough bit and keeps the other paint flags.
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        completionText.setText(generatedText);
    }

    /**
     * Interface between activity and fragment
     */
    public interface OnRoutineTasksFragmentInteractionListener {
        /**
         * Implemented by the host activity. It receives the selected task's id as a string for
         * editing.
         */
        void onRoutineTasksItemFragmentInteraction(String strUUID);
    }
}
