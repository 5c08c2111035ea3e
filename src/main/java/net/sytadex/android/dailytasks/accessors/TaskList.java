/*
 * Keeps one process-wide list of tasks in memory, loaded once from a JSON file through
 * TaskJSONSerializer and written back only when saveTasks is called. The list is ordered by create
 * time, newest first, with tasks lacking a create time at the end. The order is restored on each
 * addTask and each getTasks call. get builds the singleton on first use, and a load failure starts
 * the list empty instead of throwing.
 */
package net.sytadex.android.dailytasks.accessors;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import net.sytadex.android.dailytasks.models.Task;
import net.sytadex.android.dailytasks.serializers.TaskJSONSerializer;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskList {
    private static final String TAG = "TaskList";
    private static final String FILENAME = "tasks2.json";

    private TaskJSONSerializer mSerializer;

    private ArrayList<Task> mTasks;
    private static TaskList sTaskList;

    private TaskList(Context mAppContext) {
        mSerializer = new TaskJSONSerializer(mAppContext, FILENAME);
        try {
            mTasks = mSerializer.loadTasks();
        }catch (Exception e) {
            mTasks = new ArrayList<>();
            Log.e(TAG, "Error loading tasks: ", e);
        }
    }

    public static TaskList get(Context c){
        if(sTaskList == null) {
            // The application context keeps the singleton from holding on to an activity.
            sTaskList = new TaskList(c.getApplicationContext());
        }
        return sTaskList;
    }

    public void addTask(Task t) {
        mTasks.add(0, t);
        // The front insert is followed by a full sort, so position depends on create time, not
        // insertion order. Tasks with no create time go last. Collections.sort is stable, so they
        // keep their current order among themselves.
        Collections.sort(mTasks, new Comparator<Task>() {
            @Override
            public int compare(Task t1, Task t2) {
                // When either time is null, null counts as 1 and a set time as 0, and the
                // difference orders them. Example: t1 null and t2 set gives 1 - 0 = 1, so t1 sorts
                // after t2, while two nulls give 0 and stay in place.
                if (t1.getCreateTime() == null || t2.getCreateTime() == null) {
                    return (t1.getCreateTime() == null ? 1 : 0) - (t2.getCreateTime() == null ? 1 : 0);
                }
                // Arguments are reversed so later times sort first. Example: a task created at
                // 10:00 comes before one created at 9:00.
                return t2.getCreateTime().compareTo(t1.getCreateTime());
            }
        });
    }

    public void deleteTask(Task t) {
        // Removes the first equal element; does nothing if none matches.
        mTasks.remove(t);
    }

    /**
     * Errors are logged and returned as false so callers such as importLegacyContent can combine
     * results.
     */
    public boolean saveTasks() {
        try {
            mSerializer.saveTasks(mTasks);
            Log.d(TAG, "Tasks saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving tasks: ", e);
            return false;
        }
    }
    public ArrayList<Task> getTasks(){
        // Sorts in place on every call, so any order a caller gave the shared list through
        // setTasks or direct edits is replaced by create-time order.
        Collections.sort(mTasks, new Comparator<Task>() {
            @Override
            public int compare(Task t1, Task t2) {
                if (t1.getCreateTime() == null || t2.getCreateTime() == null) {
                    return (t1.getCreateTime() == null ? 1 : 0) - (t2.getCreateTime() == null ? 1 : 0);
                }
                return t2.getCreateTime().compareTo(t1.getCreateTime());
            }
        });
        // Returns the live list, not a copy; changes to it affect the store.
        return mTasks;
    }

    /**
     * Linear search; null when no task has this id.
     */
    public Task getTask(UUID id) {
        for(Task t : mTasks) {
            if(t.getId().equals(id))
                return t;
        }
        return null;
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            // A toJSON failure ends the loop, so the string holds only the earlier tasks.
            for (Task t : mTasks) {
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

    public void setTasks(ArrayList<Task> tasks) {
        // After replacement, the new list is not sorted until the next addTask or getTasks.
        mTasks = tasks;
    }
}
