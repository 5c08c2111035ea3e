/*
 * Reads and writes the routine task list as one JSON array in an app-private file. Loading joins
 * the file's lines, parses them with JSONTokener, builds a RoutineTask from each element and sorts
 * by time of day. Saving sorts the given list in place, then writes the whole array over the
 * file's old contents.
 */
package net.sytadex.android.dailytasks.legacyDataStore;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class RoutineTasksJSONSerializer {
    private Context mContext;
    private String mFilename;

    public RoutineTasksJSONSerializer(Context c, String f) {
        mContext = c;
        mFilename = f;
    }

    /**
     * A missing file is logged and yields an empty list; other read or parse failures reach the
     * caller, and the reader is closed in every case. A top-level value that is not an array fails
     * the cast with ClassCastException.
     */
    public ArrayList<RoutineTask> loadRoutineTasks() throws IOException, JSONException {
        ArrayList<RoutineTask> tasks = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // open and read the file into a StringBuilder
            InputStream in = mContext.openFileInput(mFilename);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder jsonString = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Line breaks are omitted and irrelevant
                jsonString.append(line);
            }
            // Parse the JSON using JSONTokener
            JSONArray array = (JSONArray) new JSONTokener(jsonString.toString()).nextValue();

            // Build the array of tasks from JSONObjects
            for (int i = 0; i < array.length(); i++) {
                // An element without an id, or with an id that is not a valid UUID, aborts the
                // whole load.
                RoutineTask task = new RoutineTask(array.getJSONObject(i));
                tasks.add(task);
            }
            Collections.sort(tasks, new Comparator<RoutineTask>() {
                public int compare(RoutineTask o1, RoutineTask o2) {

                    if (o1.getTime() != null && o2.getTime() != null) {
                        return o1.getTime().compareTo(o2.getTime());
                    }
                    return 0;
                }
            });
        } catch (FileNotFoundException e) {
            // we will ignore this one, since it happens when we start fresh
            Log.d("ERROR", e.toString());
        } finally {
            if (reader != null)
                reader.close();
        }
        return tasks;
    }

    public void saveRoutineTasks(ArrayList<RoutineTask> t) throws JSONException, IOException {
        // The sort reorders the caller's list, so RoutineTaskList's own list is in time order
        // after a save.
        Collections.sort(t, new Comparator<RoutineTask>() {
            public int compare(RoutineTask o1, RoutineTask o2) {

                if (o1.getTime() != null && o2.getTime() != null) {
                    return o1.getTime().compareTo(o2.getTime());
                }
                return 0;
            }
        });
        // Build an array in JSON
        JSONArray array = new JSONArray();
        // The whole array is built before the file is opened, so a failing toJSON throws while the
        // old file is still intact.
        for (RoutineTask task : t) {
            array.put(task.toJSON());
        }
        // Write the file to disk
        Writer writer = null;
        try {
            // MODE_PRIVATE replaces any existing file and keeps it readable only by this app.
            OutputStream out = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            writer.write(array.toString());
        } finally {
            if (writer != null) {
                // Closing flushes the writer's buffered text to the file.
                writer.close();
            }
        }
    }
}
