package net.sytadex.android.dailytasks.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import net.sytadex.android.dailytasks.accessors.GoalList;
import net.sytadex.android.dailytasks.activities.GoalsAndTasksActivity;
import net.sytadex.android.dailytasks.models.Goal;

/**
 * Lists goals. Tapping one opens it, and a long press starts a multi-select mode that edits a
 * single goal or deletes several. The host activity must implement
 * OnGoalsFragmentInteractionListener.
 */
public class GoalsFragment extends Fragment {

    GoalsAdapter adapter = null;
    private OnGoalsFragmentInteractionListener mListener;

    public GoalsFragment() {
        // required empty constructor
    }

    public static GoalsFragment newInstance() {
        GoalsFragment fragment = new GoalsFragment();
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

        // Get a list of goals from GoalList Class
        ArrayList<Goal> mGoals = GoalList.get(getActivity()).getGoals();

        // Add a default goal, if no goals exist
        if(mGoals.size() == 0){
            // Added to the list the adapter is built on, so the list never starts out empty. The
            // empty view appears only after every goal is deleted.
            mGoals.add(Goal.getDefaultGoal(getString(R.string.default_goal_title), getString(R.string.default_goal_description)));
        }

        // Inflate a view layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_goals, container, false);

        // Find the listView to add this fragment as a listView
        final ListView goalsListView = (ListView) rootView.findViewById(R.id.obj_goals_listView);
        // ArrayAdapter uses mGoals itself, so changes to that list appear after
        // notifyDataSetChanged.
        adapter = new GoalsAdapter(mGoals);

        // Add the adapter to the fragment (list)
        goalsListView.setAdapter(adapter);

        // Add an empty view message to the fragment (list) in case no
        // item exists to show
        View empty = rootView.findViewById(R.id.empty);
        goalsListView.setEmptyView(empty);

        // Add an onClickListener to the ListView so as to open the
        // selected item (goal) in dedicated activity
        goalsListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens GoalsAndTasksActivity with the tapped goal's id as an extra.
                Goal g = adapter.getItem(position);
                Intent i = new Intent(getActivity(), GoalsAndTasksActivity.class);
                i.putExtra(GoalsAndTasksActivity.EXTRA_GOAL_ID, g.getId());
                startActivity(i);
            }
        });

        // Implement context menu on items for editing and deleting items
        goalsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // With CHOICE_MODE_MULTIPLE_MODAL a long press enters the action mode and further taps
        // toggle checks.
        goalsListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.list_menu_context, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False because the menu needs no change after onCreateActionMode inflated it.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                boolean result = true;
                GoalList goalsList = GoalList.get(getActivity());

                switch (menuItem.getItemId()) {
                    case R.id.menu_item_edit: actionEdit(actionMode); break;
                    case R.id.menu_item_delete: actionDelete(goalsList, actionMode); break;
                    // Unknown menu items are reported as not handled.
                    default: result = false; break;
                }

                return result;
            }

            private void actionEdit(ActionMode actionMode) {
                int selectCount = 0;
                int indexSelected = 0;
                // Counts the checked rows. indexSelected ends at the lowest checked position but
                // is used only when exactly one row is checked.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if(goalsListView.isItemChecked(i)) {
                        indexSelected = i;
                        selectCount++;
                    }
                }
                if (selectCount == 1) {
                    Goal g = adapter.getItem(indexSelected);
                    // Passes the id string to the host listener, which opens the editor.
                    requestEdit(g.getId().toString());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_single_item),
                            Toast.LENGTH_SHORT).show();
                }
                // Ending the action mode clears the checked state whether or not an edit started.
                actionMode.finish();
            }

            private void actionDelete(GoalList goalsList, ActionMode actionMode) {
                // If deleting shrinks the adapter's list, walking from the last position down
                // keeps the positions still to be visited valid.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if(goalsListView.isItemChecked(i)) {
                        goalsList.deleteGoal(adapter.getItem(i));
                    }
                }
                actionMode.finish();
                // Redraws the list after the deletions, once the action mode has ended.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

        });

        // data updated notification
        adapter.notifyDataSetChanged();

        return rootView;
    }


    /**
     * Need to notify dataset changed on fragment resume to show updated data.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds rows from the current list contents, which may have changed while the fragment
        // was not in front.
        adapter.notifyDataSetChanged();
    }

    /**
     * Need to save goals data on pause
     */
    @Override
    public void onPause() {
        // Saving happens whenever the fragment leaves the foreground, so goal changes are written
        // before it can be stopped.
        GoalList.get(getActivity()).saveGoals();
        super.onPause();
    }

    // Custom ListView Adapter to display Goals (title and description).
    private class GoalsAdapter extends ArrayAdapter<Goal> {
        public GoalsAdapter(ArrayList<Goal> goals) {
            super(getActivity(), 0, goals);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //if we weren't given a view, inflate one
            if (convertView == null) {
                // Recycled rows are reused, and both text views are set on every bind, so no stale
                // text from another goal remains.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_goal, parent, false);
            }
            // configure the view for this goal
            Goal g = getItem(position);

            // Set the title
            TextView titleTextView = (TextView) convertView.findViewById(R.id.title_TextView);
            titleTextView.setText(g.getTitle());

            // Set the description
            TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description_TextView);
            descriptionTextView.setText(g.getDescription());

            return convertView;
        }

    }

    // Notifies the listener that the selected goal should be edited.
    public void requestEdit(String strUUID) {
        // mListener is null until onAttach succeeds, and then the request is dropped.
        if (mListener != null) {
            mListener.onGoalsItemFragmentInteraction(strUUID);
        }
    }

    public interface OnGoalsFragmentInteractionListener {
        void onGoalsItemFragmentInteraction(String uuid);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = null;
        try {
            // The context must be an Activity implementing the listener, or attaching fails with a
            // ClassCastException.
            activity = (Activity) context;
            mListener = (OnGoalsFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnGoalsFragmentInteractionListener");
        }
    }
}
