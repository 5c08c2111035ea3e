/*
 * Reads and writes a list of legacy tasks as one JSON array in a private app file named by the
 * caller. loadTasks parses the whole file and builds each Task from its JSON object. saveTasks
 * converts every task first and then overwrites the file.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class TasksJSONSerializer {
	
	private Context mContext;
	private String mFilename;
	
	public TasksJSONSerializer(Context c, String f) {
		mContext = c;
		mFilename = f;
	}
	
	public ArrayList<Task> loadTasks() throws IOException, JSONException {
		ArrayList<Task> tasks = new ArrayList<Task>();
		BufferedReader reader = null;


		try {
            //Open and read the file into a StringBuilder
            InputStream in = mContext.openFileInput(mFilename);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder jsonString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
				//Line breaks are omitted and irrelevant
                jsonString.append(line);
            }
            //Parse the JSON using JSONTokener
            JSONArray array = (JSONArray)new JSONTokener(jsonString.toString()).nextValue();
            //Build the array of task
            for (int i=0; i<array.length();i++){
                tasks.add(new Task(array.getJSONObject(i)));
            }
        }catch (FileNotFoundException e){
			Log.e("Error", e.toString());
		}finally {
            if (reader != null){
                reader.close();
            }
        }
		
		return tasks;
	}
	
	
	public void saveTasks(ArrayList<Task> tasks) throws JSONException, IOException {
		// All tasks are converted before the file is opened, so a JSONException leaves the old
		// file unchanged.
		JSONArray array = new JSONArray();
		for (Task task : tasks) {
			array.put(task.toJSON());
		}
		
		Writer writer = null;
		try {
			OutputStream out = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			writer.write(array.toString());
		}
		finally {
			// Closing the writer flushes the buffered text into the file.
			if (writer != null)
				writer.close();
		}
	}

}
