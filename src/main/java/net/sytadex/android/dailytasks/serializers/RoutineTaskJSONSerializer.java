/*
 * Loads and saves the routine task list as one JSON array through JSONArraySerializer, with one
 * object per task in list order, using RoutineTask's own JSON constructor and toJSON. A load
 * either returns every task or throws, so one bad element fails it all.
 */
package net.sytadex.android.dailytasks.serializers;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import net.sytadex.android.dailytasks.models.RoutineTask;

import org.json.JSONArray;
import org.json.JSONException;

public class RoutineTaskJSONSerializer extends JSONArraySerializer {

    public RoutineTaskJSONSerializer(Context c, String f) {
        super(c, f);
    }

    public ArrayList<RoutineTask> loadRoutineTasks() throws IOException, JSONException {
        ArrayList<RoutineTask> tasks = new ArrayList<>();
        JSONArray array = loadArray();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element makes getJSONObject throw.
            tasks.add(new RoutineTask(array.getJSONObject(i)));
        }
        return tasks;
    }

    public void saveRoutineTasks(ArrayList<RoutineTask> tasks) throws JSONException, IOException {
        // The array is built before the file is opened, so a JSONException leaves saved data
        // intact.
        JSONArray array = new JSONArray();
        for (RoutineTask t : tasks) {
            array.put(t.toJSON());
        }
        saveArray(array);
    }
}
