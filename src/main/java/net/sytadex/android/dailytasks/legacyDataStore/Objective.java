package net.sytadex.android.dailytasks.legacyDataStore;

import net.sytadex.android.dailytasks.models.Goal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A legacy goal, one JSON object of objectives.json. It has the same id, title and description
 * keys as a Goal.
 */
public class Objective extends Goal {

    public Objective(JSONObject json) throws JSONException {
        super(json);
    }
}
