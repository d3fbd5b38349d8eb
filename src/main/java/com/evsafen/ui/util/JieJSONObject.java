/*
 * Wraps an org.json JSONObject so lookups never give null: missing keys yield empty objects, empty
 * lists or "".
 */
package com.evsafen.ui.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A JSON object read by key. Malformed JSON throws at construction.
 */
public class JieJSONObject {

    private final JSONObject jsonObject;

    public JieJSONObject(String json) {
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    private JieJSONObject(JSONObject jsonObject) {
        // A null from optJSONObject becomes an empty object, so getObject("a").getString("b")
        // yields "" when "a" is absent.
        this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
    }

    public JieJSONObject getObject(String key) {
        return new JieJSONObject(jsonObject.optJSONObject(key));
    }

    public ArrayList<JieJSONObject> getJSONArrayList(String key) {
        ArrayList<JieJSONObject> list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray(key);
        // A missing key or a non-array value gives an empty list; a non-object element becomes an
        // empty wrapper.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new JieJSONObject(array.optJSONObject(i)));
        }
        return list;
    }

    public String getString(String key) {
        return jsonObject.optString(key);
    }
}
