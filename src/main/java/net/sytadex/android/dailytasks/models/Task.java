/*
 * Core task model holding a random id, description, completion flag, creation time and an optional
 * goal id, converted to and from a JSON object. The goal id uses the key objectiveId, the same key
 * the legacy format uses. Creation time uses createTime, which legacy records lack. RoutineTask
 * extends this class and writes its own toJSON with these keys plus its own.
 */
package net.sytadex.android.dailytasks.models;

import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class Task {
    protected UUID mId;
    protected boolean mComplete;
    protected String mDescription;
    protected DateTime mCreateTime;
    protected UUID mGoalId;

    protected static final String JSON_ID = "id";
    protected static final String JSON_DESCRIPTION = "description";
    protected static final String JSON_COMPLETE = "isComplete";
    protected static final String JSON_GOAL_ID = "objectiveId";
    protected static final String JSON_CREATE_TIME = "createTime";

    public UUID getGoalId() {
        return mGoalId;
    }

    public void setGoalId(UUID goalId) {
        mGoalId = goalId;
    }

    /**
     * Every field except the description and the goal id gets a value, so toJSON can run right
     * away.
     */
    public Task() {
        mId = UUID.randomUUID();
        mComplete = false;
        mCreateTime = new DateTime();
    }

    public Task(JSONObject json) throws JSONException {
        // A missing id makes getString throw and a malformed one makes fromString throw, so the
        // record cannot load.
        mId = UUID.fromString(json.getString(JSON_ID));

        if(json.has(JSON_DESCRIPTION))
            mDescription = json.getString(JSON_DESCRIPTION);

        if(json.has(JSON_COMPLETE))
            mComplete = json.getBoolean(JSON_COMPLETE);

        if(json.has(JSON_GOAL_ID))
            mGoalId = UUID.fromString(json.getString(JSON_GOAL_ID));

        // Without createTime, as in a legacy record, the task is treated as created now.
        if(json.has(JSON_CREATE_TIME))
            mCreateTime = new DateTime(json.getString(JSON_CREATE_TIME));
        else
            mCreateTime = new DateTime();
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String desc){
        mDescription = desc;
    }

    public UUID getId() {
        return mId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_ID, mId.toString());
        json.put(JSON_DESCRIPTION, mDescription);
        json.put(JSON_COMPLETE, mComplete);
        json.put(JSON_GOAL_ID, mGoalId);
        // Written as ISO 8601 text with offset, which the DateTime(String) constructor above
        // parses back.
        json.put(JSON_CREATE_TIME, mCreateTime.toString());
        return json;
    }

    public boolean isComplete() {
        return mComplete;
    }

    public void setComplete(boolean isComplete) {
        mComplete = isComplete;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime time) {
        mCreateTime = time;
    }

    public static Task getDefaultTask(String description) {
        Task t = new Task();
        t.setDescription(description);
        return t;
    }
}
