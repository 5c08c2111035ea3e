/*
 * Keeps one in-memory list of legacy tasks for the app. The list is loaded from tasks.json through
 * TasksJSONSerializer on first access and written back only when saveTasks is called. Callers
 * obtain it through get(Context), then add, find or delete tasks, and call saveTasks to persist;
 * otherwise the changes are lost.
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

public class TaskList {

	private ArrayList<Task> mTasks;
	private TasksJSONSerializer mSerializer;

	private static TaskList sTaskList;
	private static final String TAG = "TaskList";
	private static final String FILENAME = "tasks.json";

	public void setTasks(ArrayList<Task> mTasks) {
		this.mTasks = mTasks;
	}

	/**
	 * Any load failure, including a corrupt file, is logged and starts from an empty list instead
	 * of failing.
	 */
	private TaskList(Context mAppContext) {
		mSerializer = new TasksJSONSerializer(mAppContext, FILENAME);

		try {
			mTasks = mSerializer.loadTasks();
		} catch (Exception e) {
			mTasks = new ArrayList<Task>();
			Log.e(TAG, "Error loading tasks: ", e);
		}
	}

	public static TaskList get (Context c) {
		if (sTaskList == null) {
			// The application context is kept, so the singleton does not hold on to the caller's
			// context.
			sTaskList = new TaskList(c.getApplicationContext());
		}
		return sTaskList;
	}

	public void addTask(Task t) {
		mTasks.add(0, t);
		// Sorts newest time first, and a null time compares equal to anything. Example: times 10
		// and 20 give 20.compareTo(10) > 0, so the later task goes first.
		Collections.sort(mTasks, new Comparator<Task>() {
			@Override
			public int compare(Task lhs, Task rhs) {
				return lhs.getTime()!=null&&rhs.getTime()!=null?rhs.getTime().compareTo(lhs.getTime()):0;
			}
		});
	}

	public void deleteTask(Task t) {
		mTasks.remove(t);
	}
	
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

	public ArrayList<Task> getTasks() {
		// Sorts the live list in place and returns it, so callers share and can change the stored
		// tasks.
		Collections.sort(mTasks, new Comparator<Task>() {
			@Override
			public int compare(Task lhs, Task rhs) {
				return lhs.getTime()!=null&&rhs.getTime()!=null?rhs.getTime().compareTo(lhs.getTime()):0;
			}
		});
		return mTasks;
	}
	
	public Task getTask(UUID id) {
		for (Task t : mTasks) {
			if(t.getId().equals(id))
				return t;
		}
		return null;
	}

	@Override
	public String toString() {
		JSONArray jTasks = new JSONArray();
		try {
			for (Task t : mTasks) {
				jTasks.put(t.toJSON());
			}
		} catch (JSONException e) {
			Log.e(TAG, "Array could not be created", e);
		}
		return jTasks.toString();
	}
	
	public void deleteAll () {
		mTasks.clear();
	}

}
