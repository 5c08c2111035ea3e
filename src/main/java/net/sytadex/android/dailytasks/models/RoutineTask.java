/*
 * Extends the task model with a finish time of day and counts of complete and incomplete
 * occurrences, all kept in the same JSON object. toJSON writes the base fields plus these three.
 * The JSON constructor reads them back and falls back to the current time and zero counts when a
 * key is absent. The finish time is a LocalTime written with toString and parsed back from that
 * text.
 */
package net.sytadex.android.dailytasks.models;

import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutineTask extends Task {
    private static String JSON_FINISH_TIME = "finishTime";
    private static String JSON_COMPLETE_COUNT = "completeCount";
    private static String JSON_INCOMPLETE_COUNT = "incompleteCount";

    private LocalTime mFinishTime;
    private long mCompleteCount;
    private long mIncompleteCount;

    /**
     * The implicit super() already runs Task(), so these assignments repeat its id, flag and
     * create time and then set the routine fields.
     */
    public RoutineTask() {
        mId = UUID.randomUUID();
        mComplete = false;
        mFinishTime = new LocalTime();
        mCreateTime = new DateTime();
        mCompleteCount = 0;
        mIncompleteCount = 0;
    }

    public RoutineTask(JSONObject json) throws JSONException {
        // Task() has already set a random id through the implicit super(); it is replaced here
        // with the stored one.
        mId = UUID.fromString(json.getString(JSON_ID));

        if (json.has(JSON_DESCRIPTION))
            mDescription = json.getString(JSON_DESCRIPTION);

        if (json.has(JSON_COMPLETE))
            mComplete = json.getBoolean(JSON_COMPLETE);

        if (json.has(JSON_GOAL_ID))
            mGoalId = UUID.fromString(json.getString(JSON_GOAL_ID));

        if (json.has(JSON_CREATE_TIME))
            mCreateTime = new DateTime(json.getString(JSON_CREATE_TIME));
        else
            mCreateTime = new DateTime();

        if (json.has(JSON_FINISH_TIME))
            mFinishTime = new LocalTime(json.getString(JSON_FINISH_TIME));
        else
            mFinishTime = new LocalTime();

        if (json.has(JSON_COMPLETE_COUNT))
            mCompleteCount = json.getInt(JSON_COMPLETE_COUNT);
        else
            mCompleteCount = 0;

        if (json.has(JSON_INCOMPLETE_COUNT))
            mIncompleteCount = json.getInt(JSON_INCOMPLETE_COUNT);
        else
            mIncompleteCount = 0;
    }

    public long getCompleteCount() {
        return mCompleteCount;
    }

    public void setCompleteCount(long completeCount) {
        mCompleteCount = completeCount;
    }

    public long getIncompleteCount() {
        return mIncompleteCount;
    }

    public void setIncompleteCount(long incompleteCount) {
        mIncompleteCount = incompleteCount;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_ID, mId.toString());
        json.put(JSON_DESCRIPTION, mDescription);
        json.put(JSON_COMPLETE, mComplete);
        // A null goal id leaves the key out of the object.
        json.put(JSON_GOAL_ID, mGoalId);
        json.put(JSON_CREATE_TIME, mCreateTime.toString());
        json.put(JSON_FINISH_TIME, mFinishTime.toString());
        json.put(JSON_COMPLETE_COUNT, mCompleteCount);
        json.put(JSON_INCOMPLETE_COUNT, mIncompleteCount);
        return json;
    }

    public LocalTime getFinishTime() {
        return mFinishTime;
    }

    public void setFinishTime(LocalTime time) {
        mFinishTime = time;
    }

    /**
     * Needs no further step before toJSON, since the constructor sets every time field.
     */
    public static RoutineTask getDefaultTask(String description) {
        RoutineTask t = new RoutineTask();
        t.setDescription(description);
        return t;
    }
}
