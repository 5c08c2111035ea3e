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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ObjectivesJSONSerializer {
    private Context mContext;
    private String mFilename;

    public ObjectivesJSONSerializer(Context c, String f) {
        mContext = c;
        mFilename = f;
    }

    /**
     * A missing file is treated as a fresh start and yields an empty list. Read or parse errors
     * propagate to the caller, and a top-level value that is not an array fails the cast.
     */
    public ArrayList<Objective> loadObjectives() throws IOException, JSONException {
        ArrayList<Objective> objectives = new ArrayList<>();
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
            // Build the array of objectives from JSONObjects
            for (int i = 0; i < array.length(); i++) {
                objectives.add(new Objective(array.getJSONObject(i)));
            }
        } catch (FileNotFoundException e) {
            // we will ignore this one, since it happens when we start fresh
            Log.d("Error", e.toString());
        } finally {
            // Closing the reader also closes the underlying file stream, whether parsing succeeded
            // or not.
            if (reader != null)
                reader.close();
        }
        return objectives;
    }

    public void saveObjectives(ArrayList<Objective> o) throws JSONException, IOException {
        // Build an array in JSON
        JSONArray array = new JSONArray();
        // The whole JSON array is built before the file is opened, so a toJSON failure leaves the
        // existing file untouched.
        for (Objective t : o) {
            array.put(t.toJSON());
        }
        // Write the file to disk
        Writer writer = null;
        try {
            // MODE_PRIVATE replaces the file's contents with the full list; nothing is appended.
            OutputStream out = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            writer.write(array.toString());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
