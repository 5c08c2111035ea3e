/*
 * Loads and saves the task list as one JSON array through JSONArraySerializer, with one object per
 * task in list order, using Task's own JSON constructor and toJSON. A load either returns every
 * task or throws, so one bad element fails it all.
 */
package net.sytadex.android.dailytasks.serializers;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import net.sytadex.android.dailytasks.models.Task;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskJSONSerializer extends JSONArraySerializer {

    public TaskJSONSerializer(Context c, String f) {
        super(c, f);
    }

    public ArrayList<Task> loadTasks() throws IOException, JSONException {
        ArrayList<Task> tasks = new ArrayList<>();
        JSONArray array = loadArray();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element makes getJSONObject throw.
            tasks.add(new Task(array.getJSONObject(i)));
        }
        return tasks;
    }

    public void saveTasks(ArrayList<Task> tasks) throws JSONException, IOException {
        // The array is built before the file is opened, so a JSONException leaves saved data
        // intact.
        JSONArray array = new JSONArray();
        for (Task t : tasks) {
            array.put(t.toJSON());
        }
        saveArray(array);
    }
}
