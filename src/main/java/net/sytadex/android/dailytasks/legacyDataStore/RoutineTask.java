/*
 * A daily routine task whose time of day is stored as a Date and converted to and from a
 * JSONObject for the legacy file store. getTime keeps only the stored hour and minute and places
 * them on the current date, so tasks compare by time of day whatever day they were saved on.
 */
package net.sytadex.android.dailytasks.legacyDataStore;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutineTask extends Task {

    public RoutineTask() {
        mId = UUID.randomUUID();
        mComplete = false;
    }

    /**
     * The id is required, and a missing one throws JSONException; description, completion,
     * objective id and time are read only when present, so records without them still load with
     * the field defaults.
     */
    public RoutineTask(JSONObject json) throws JSONException {
        mId = UUID.fromString(json.getString(JSON_ID));
        if (json.has(JSON_DESCRIPTION))
            mDescription = json.getString(JSON_DESCRIPTION);
        if (json.has(JSON_COMPLETE))
            mComplete = json.getBoolean(JSON_COMPLETE);
        if (json.has(JSON_OBJECTIVE_ID))
            mObjectiveId = UUID.fromString(json.getString(JSON_OBJECTIVE_ID));
        if (json.has(JSON_TIME))
            mTime = new Date(json.getLong(JSON_TIME));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_ID, mId.toString());
        json.put(JSON_DESCRIPTION, mDescription);
        json.put(JSON_COMPLETE, mComplete);
        json.put(JSON_OBJECTIVE_ID, mObjectiveId);
        json.put(JSON_TIME, mTime.getTime());
        return json;
    }

    public Date getTime() {
        Calendar setTime = Calendar.getInstance();
        setTime.setTime(mTime);
        // HOUR runs 0 to 11, so 12 is added in the afternoon: 3:45 PM gives hour 3, which becomes
        // 15, and the result is today at 15:45:00 in the default time zone.
        int hour = setTime.get(Calendar.HOUR);
        int minute = setTime.get(Calendar.MINUTE);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int ampm = setTime.get(Calendar.AM_PM);

        if (ampm == Calendar.PM) {
            hour = 12 + hour;
        }

        setTime = new GregorianCalendar(year, month, day, hour, minute, 0);
        return setTime.getTime();

    }

    public void setTime(Date time) {
        mTime = time;
    }

    public static RoutineTask getDefaultTask(String message) {
        RoutineTask task = new RoutineTask();
        task.setDescription(message);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Default tasks are set for 10:00:00 on the day they are created.
        Calendar setTime = new GregorianCalendar(year, month, day, 10, 0, 0);
        Date date = setTime.getTime();
        task.setTime(date);

        return task;
    }

}
