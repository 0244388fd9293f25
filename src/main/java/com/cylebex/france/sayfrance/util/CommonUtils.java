/*
 * Holds one static helper that reads a JSON value as text through JSONObject.optString.
 */
package com.cylebex.france.sayfrance.util;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * The value of key as text, "" when missing; a nested object or array comes back as its JSON
     * text.
     */
    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key);
    }
}
