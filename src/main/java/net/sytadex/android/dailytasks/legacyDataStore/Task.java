/*
 * Holds one task in the older storage format and converts it to and from a JSON object with the
 * keys listed below. The JSON constructor reads what toJSON writes: the id is required and the
 * other keys are optional. Completion time is stored as epoch milliseconds.
 */
package net.sytadex.android.dailytasks.legacyDataStore;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Task {
	protected UUID mId;
	protected boolean mComplete;
	protected String mDescription;
	protected Date mTime;
    protected UUID mObjectiveId;

    public UUID getObjectiveId() {
        return mObjectiveId;
    }

    public void setObjectiveId(UUID objectiveId) {
        mObjectiveId = objectiveId;
    }

    protected static final String JSON_ID = "id";
	protected static final String JSON_DESCRIPTION = "description";
	protected static final String JSON_COMPLETE = "isComplete";
    protected static final String JSON_OBJECTIVE_ID = "objectiveId";
	protected static final String JSON_TIME = "completionTime";

	/**
	 * Gives a fresh random id but leaves the time null, so toJSON needs setTime first;
	 * getDefaultTask does that.
	 */
	public Task () {
		mId = UUID.randomUUID();
		mComplete = false;
	}

	public Task (JSONObject json) throws JSONException {
		// A missing or malformed id throws, so one bad record fails the whole load in
		// TasksJSONSerializer.
		mId = UUID.fromString(json.getString(JSON_ID));
		if(json.has(JSON_DESCRIPTION))
			mDescription = json.getString(JSON_DESCRIPTION);
		if(json.has(JSON_COMPLETE))
			mComplete = json.getBoolean(JSON_COMPLETE);
        if(json.has(JSON_OBJECTIVE_ID))
            mObjectiveId = UUID.fromString(json.getString(JSON_OBJECTIVE_ID));
		// A record without completionTime reads back as if it happened now.
		if(json.has(JSON_TIME))
			mTime = new Date(json.getLong(JSON_TIME));
		else
			mTime = new Date();
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription (String desc){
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
        // A null objective id leaves the key out of the object, which the constructor then treats
        // as absent.
        json.put(JSON_OBJECTIVE_ID, mObjectiveId);
        json.put(JSON_TIME, mTime.getTime());
		return json;
	}

	public boolean isComplete() {
		return mComplete;
	}

	public void setComplete(boolean isComplete) {
		mComplete = isComplete;
	}

	public Date getTime() {
		return mTime;
	}

	public void setTime(Date mTime) {
		this.mTime = mTime;
	}
	
	public static Task getDefaultTask(String description) {
		Task t = new Task();
		t.setDescription(description);
		t.setTime(new Date());
		return t;
	}

}
