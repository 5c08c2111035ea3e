/*
 * Loads and saves the goal list as one JSON array through JSONArraySerializer, with one object per
 * goal in list order. A load either returns every goal or throws, so a single element without a
 * valid id fails the whole load.
 */
package net.sytadex.android.dailytasks.serializers;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import net.sytadex.android.dailytasks.models.Goal;

import org.json.JSONArray;
import org.json.JSONException;

public class GoalJSONSerializer extends JSONArraySerializer {

    public GoalJSONSerializer(Context c, String f) {
        super(c, f);
    }

    public ArrayList<Goal> loadGoals() throws IOException, JSONException {
        ArrayList<Goal> goals = new ArrayList<>();
        JSONArray array = loadArray();
        // getJSONObject throws if an element is not an object.
        for (int i = 0; i < array.length(); i++) {
            goals.add(new Goal(array.getJSONObject(i)));
        }
        return goals;
    }

    public void saveGoals(ArrayList<Goal> goals) throws JSONException, IOException {
        // The array is built before the file is opened, so a JSONException leaves saved data
        // intact.
        JSONArray array = new JSONArray();
        for (Goal g : goals) {
            array.put(g.toJSON());
        }
        saveArray(array);
    }
}
