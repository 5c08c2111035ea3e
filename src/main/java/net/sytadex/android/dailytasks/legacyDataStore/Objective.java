package net.sytadex.android.dailytasks.legacyDataStore;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A legacy goal stored as one JSON object of objectives.json. The key names below must match the
 * keys in saved files.
 */
public class Objective {
    private UUID mId;
    private String mTitle;
    private String mDescription;

    private static final String JSON_ID = "id";
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";

    /**
     * Only the id is required, and a missing or malformed id throws.
     */
    public Objective(JSONObject json) throws JSONException {
        mId = UUID.fromString(json.getString(JSON_ID));
        if (json.has(JSON_TITLE))
            mTitle = json.getString(JSON_TITLE);
        if (json.has(JSON_DESCRIPTION))
            mDescription = json.getString(JSON_DESCRIPTION);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_ID, mId.toString());
        json.put(JSON_TITLE, mTitle);
        json.put(JSON_DESCRIPTION, mDescription);
        return json;
    }

    public UUID getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
