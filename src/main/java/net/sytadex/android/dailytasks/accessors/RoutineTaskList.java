/*
 * Keeps one process-wide list of routine tasks in memory, loaded once from a JSON file through
 * RoutineTaskJSONSerializer and written back only when saveTasks is called. get builds the
 * singleton on first use. All callers share and change the same list, and a load failure starts it
 * empty instead of throwing.
 */
package net.sytadex.android.dailytasks.accessors;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import net.sytadex.android.dailytasks.models.RoutineTask;
import net.sytadex.android.dailytasks.serializers.RoutineTaskJSONSerializer;

import org.json.JSONArray;
import org.json.JSONException;

public class RoutineTaskList {
    private static final String TAG = "RoutineTaskList";
    private static final String FILENAME = "routineTasks2.json";

    private RoutineTaskJSONSerializer mSerializer;

    private ArrayList<RoutineTask> mTasks;
    private static RoutineTaskList sTaskList;

    private RoutineTaskList(Context mAppContext) {
        mSerializer = new RoutineTaskJSONSerializer(mAppContext, FILENAME);
        try {
            mTasks = mSerializer.loadRoutineTasks();
        }catch (Exception e) {
            mTasks = new ArrayList<>();
            Log.e(TAG, "Error loading tasks: ", e);
        }
    }

    public static RoutineTaskList get(Context c){
        if(sTaskList == null) {
            // The application context keeps the singleton from holding on to an activity.
            sTaskList = new RoutineTaskList(c.getApplicationContext());
        }
        return sTaskList;
    }

    public void addTask(RoutineTask t) {
        // New routine tasks go to the front; unlike TaskList, no sort follows.
        mTasks.add(0, t);
    }

    public void deleteTask(RoutineTask t) {
        // Removes the first equal element; does nothing if none matches.
        mTasks.remove(t);
    }

    /**
     * Errors are logged and turned into false, so callers must check the result to know whether
     * the file was written.
     */
    public boolean saveTasks() {
        try {
            mSerializer.saveRoutineTasks(mTasks);
            Log.d(TAG, "Tasks saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving tasks: ", e);
            return false;
        }
    }
    public ArrayList<RoutineTask> getTasks(){
        return mTasks;
    }

    /**
     * Linear search; null when no routine task has this id.
     */
    public RoutineTask getTask(UUID id) {
        for(RoutineTask t : mTasks) {
            if(t.getId().equals(id))
                return t;
        }
        return null;
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            // A toJSON failure ends the loop, leaving only the earlier tasks in the returned
            // string.
            for (RoutineTask t : mTasks) {
                array.put(t.toJSON());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Array could not be created", e);
        }
        return array.toString();
    }

    public void deleteAll() {
        mTasks.clear();
    }

    public void setTasks(ArrayList<RoutineTask> routineTasks) {
        // Swaps in the given list object itself; later edits and saves act on it.
        mTasks = routineTasks;
    }
}
