/*
 * Keeps one process-wide list of goals in memory, loaded once from a JSON file through
 * GoalJSONSerializer and written back only when saveGoals is called. get builds the singleton on
 * first use. Every caller edits the same list, so changes are visible everywhere before they are
 * saved. A load failure of any kind starts the list empty instead of throwing.
 */
package net.sytadex.android.dailytasks.accessors;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import net.sytadex.android.dailytasks.models.Goal;
import net.sytadex.android.dailytasks.serializers.GoalJSONSerializer;

import org.json.JSONArray;
import org.json.JSONException;

public class GoalList {
    private static final String TAG = "GoalList";
    private static final String FILENAME = "goals2.json";

    private GoalJSONSerializer mSerializer;

    private ArrayList<Goal> mGoals;
    private static GoalList sGoalsList;

    private GoalList(Context mAppContext) {
        mSerializer = new GoalJSONSerializer(mAppContext, FILENAME);
        try {
            mGoals = mSerializer.loadGoals();
        }catch (Exception e){
            mGoals = new ArrayList<Goal>();
            Log.e(TAG, "Error loading objectives: ", e);
        }
    }

    public static GoalList get(Context c){
        if(sGoalsList == null) {
            // The application context keeps the singleton from holding on to the calling activity.
            sGoalsList = new GoalList(c.getApplicationContext());
        }
        return sGoalsList;
    }

    public void addGoal(Goal g) {
        // New goals go to the front, so the newest comes first.
        mGoals.add(0, g);
    }

    public void deleteGoal(Goal g) {
        // Removes the first element equal to g; does nothing if none matches.
        mGoals.remove(g);
    }

    /**
     * Any failure is logged and reported as false rather than thrown, which lets callers combine
     * results as importLegacyContent does.
     */
    public boolean saveGoals() {
        try {
            mSerializer.saveGoals(mGoals);
            Log.d(TAG, "Goals saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving golas: ", e);
            return false;
        }
    }
    public ArrayList<Goal> getGoals(){
        return mGoals;
    }

    /**
     * Linear search over the list; returns null when no goal has this id.
     */
    public Goal getGoal(UUID id) {
        for(Goal o : mGoals) {
            if(o.getId().equals(id))
                return o;
        }
        return null;
    }

    @Override
    public String toString() {
        // If toJSON throws, the loop stops and the string holds only the goals serialized before
        // the failure.
        JSONArray array = new JSONArray();
        try {
            for (Goal o : mGoals) {
                array.put(o.toJSON());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Array could not be created", e);
        }
        return array.toString();
    }

    public void deleteAll() {
        mGoals.clear();
    }

    public void setGoals(ArrayList<Goal> goals) {
        // Replaces the list reference itself, so later getGoals calls return this same list
        // object.
        mGoals = goals;
    }
}
