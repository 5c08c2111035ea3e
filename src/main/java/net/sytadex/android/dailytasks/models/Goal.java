/*
 * Holds a goal's id, title and description, and converts it to and from a JSONObject with the same
 * three keys, so a saved goal reads back with equal fields. A new goal gets a random id, and
 * getDefaultGoal then fills in a title and description.
 */
package net.sytadex.android.dailytasks.models;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goal with a title and a description, round-tripped through JSON. Tasks link to it by id.
 */
public class Goal {
    private UUID mId;
    private String mTitle;
    private String mDescription;

    private static final String JSON_ID = "id";
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";

    public Goal() {
        mId = UUID.randomUUID();
    }

    /**
     * Only the id is required, and a missing or malformed id throws.
     */
    public Goal(JSONObject json) throws JSONException {
        mId = UUID.fromString(json.getString(JSON_ID));

        // Title and description stay null when their keys are absent.
        if (json.has(JSON_TITLE))
            mTitle = json.getString(JSON_TITLE);

        if (json.has(JSON_DESCRIPTION))
            mDescription = json.getString(JSON_DESCRIPTION);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_ID, mId.toString());
        // org.json drops a key whose value is null, so a null title or description is saved with
        // no key and reads back as null.
        json.put(JSON_TITLE, mTitle);
        json.put(JSON_DESCRIPTION, mDescription);
        return json;
    }

    public UUID getId() {
        return mId;
    }

    public void setId(UUID id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public static Goal getDefaultGoal(String title, String description) {
        Goal g = new Goal();
        g.setTitle(title);
        g.setDescription(description);
        return g;
    }
}
