/*
 * Holds one process-wide list of routine tasks, loaded from routineTasks.json through
 * RoutineTasksJSONSerializer on the first get and written back by saveTasks. getTasks sorts the
 * list in place by time of day on every call and returns the live list, so callers see and change
 * the stored tasks directly.
 */
package net.sytadex.android.dailytasks.legacyDataStore;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class RoutineTaskList {
    private static final String TAG = "RoutineTaskList";
    private static final String FILENAME = "routineTasks.json";

    private ArrayList<RoutineTask> mTasks;
    private RoutineTasksJSONSerializer mSerializer;

    private static RoutineTaskList sTaskList;

    /**
     * Any load failure is logged and leaves an empty list instead.
     */
    private RoutineTaskList(Context mAppContext) {
        mSerializer = new RoutineTasksJSONSerializer(mAppContext, FILENAME);
        try {
            mTasks = mSerializer.loadRoutineTasks();
        } catch (Exception e) {
            mTasks = new ArrayList<>();
            Log.e(TAG, "Error loading tasks: ", e);
        }
    }

    public static RoutineTaskList get(Context c) {
        if (sTaskList == null) {
            sTaskList = new RoutineTaskList(c.getApplicationContext());
        }
        return sTaskList;
    }

    public void addTask(RoutineTask t) {
        // New tasks go to the front, and the next getTasks sort moves them by time.
        // Collections.sort is stable, so a task added after another with the same time stays ahead
        // of it.
        mTasks.add(0, t);
    }

    public void deleteTask(RoutineTask t) {
        mTasks.remove(t);
    }

    /**
     * Returns false after logging, leaving the tasks in memory as they were.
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

    public ArrayList<RoutineTask> getTasks() {
        Collections.sort(mTasks, new Comparator<RoutineTask>() {
            // Compares times of day only, because RoutineTask.getTime moves every time onto
            // today's date.
            public int compare(RoutineTask o1, RoutineTask o2) {

                if (o1.getTime() != null && o2.getTime() != null) {
                    return o1.getTime().compareTo(o2.getTime());
                }
                return 0;
            }
        });
        return mTasks;
    }

    public RoutineTask getTask(UUID id) {
        for (RoutineTask t : mTasks) {
            if (t.getId().equals(id))
                return t;
        }
        return null;
    }

    public void setTasks(ArrayList<RoutineTask> tasks) {
        this.mTasks = tasks;
    }

    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (RoutineTask t : mTasks) {
                array.put(t.toJSON());
            }
        } catch (JSONException E) {
            Log.e(TAG, "Array could not be created", E);
        }
        return array.toString();
    }

    /**
     * Clears memory only; the file changes on the next saveTasks.
     */
    public void deleteAll() {
        mTasks.clear();
    }
}
