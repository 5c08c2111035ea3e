/*
 * Keeps one in-memory list of objectives per process, loaded from objectives.json through
 * ObjectivesJSONSerializer on the first get and written back only by saveObjectives. Changes
 * through add, delete, setObjectives or deleteAll stay in memory until then, and getObjectives
 * hands out the live list.
 */
package net.sytadex.android.dailytasks.legacyDataStore;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ObjectivesList {
    private static final String TAG = "ObjectiveList";
    private static final String FILENAME = "objectives.json";

    private ArrayList<Objective> mObjectives;
    private ObjectivesJSONSerializer mSerializer;

    private static ObjectivesList sObjectiveList;

    /**
     * A failed load is logged and replaced by an empty list, so the store always starts with a
     * usable list.
     */
    private ObjectivesList(Context mAppContext) {
        mSerializer = new ObjectivesJSONSerializer(mAppContext, FILENAME);
        try {
            mObjectives = mSerializer.loadObjectives();
        } catch (Exception e) {
            mObjectives = new ArrayList<>();
            Log.e(TAG, "Error loading objectives: ", e);
        }
    }

    public static ObjectivesList get(Context c) {
        if (sObjectiveList == null) {
            // Only the application context is kept, since this static instance outlives any single
            // screen.
            sObjectiveList = new ObjectivesList(c.getApplicationContext());
        }
        return sObjectiveList;
    }

    public void addObjective(Objective o) {
        mObjectives.add(o);
    }

    public void deleteObjective(Objective o) {
        mObjectives.remove(o);
    }

    /**
     * Returns false after logging any exception, leaving the list in memory unchanged.
     */
    public boolean saveObjectives() {
        try {
            mSerializer.saveObjectives(mObjectives);
            Log.d(TAG, "Objectives saved to file");
            return true;

        } catch (Exception e) {
            Log.e(TAG, "Error saving objectives: ", e);
            return false;
        }
    }

    public ArrayList<Objective> getObjectives() {
        return mObjectives;
    }

    /**
     * Linear search by id; returns null when nothing matches.
     */
    public Objective getObjective(UUID id) {
        for (Objective o : mObjectives) {
            if (o.getId().equals(id))
                return o;
        }
        return null;
    }

    public void setObjectives(ArrayList<Objective> objectives) {
        this.mObjectives = objectives;
    }

    /**
     * If an objective fails to convert, the returned array holds only the ones before it.
     */
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (Objective o : mObjectives) {
                array.put(o.toJSON());
            }
        } catch (JSONException E) {
            Log.e(TAG, "Array could not be created", E);
        }
        return array.toString();
    }

    public void deleteAll() {
        mObjectives.clear();
    }
}
