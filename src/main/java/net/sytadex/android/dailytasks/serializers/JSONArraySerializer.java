package net.sytadex.android.dailytasks.serializers;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Reads and writes one JSON array in a private app file, for the goal, task and routine task
 * serializers.
 */
abstract class JSONArraySerializer {
    private Context mContext;
    private String mFilename;

    JSONArraySerializer(Context c, String f) {
        mContext = c;
        mFilename = f;
    }

    /**
     * A missing file, as on first run, gives an empty array. Other read or parse errors propagate.
     */
    JSONArray loadArray() throws IOException, JSONException {
        StringBuilder jsonString = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.openFileInput(mFilename)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
        } catch (FileNotFoundException e) {
            Log.d("Error", e.toString());
            return new JSONArray();
        }
        return (JSONArray) new JSONTokener(jsonString.toString()).nextValue();
    }

    /**
     * Replaces the file's contents with the array.
     */
    void saveArray(JSONArray array) throws IOException {
        try (Writer writer = new OutputStreamWriter(mContext.openFileOutput(mFilename, Context.MODE_PRIVATE))) {
            writer.write(array.toString());
        }
    }
}
