/*
 * Stand-in for Umeng's push SDK (see UmengMessageService): a pushed message read from its JSON,
 * {"body": {"custom": …}}; custom is the app's own text.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        // Only custom is read; Umeng's UMessage also fills title, text, msg_id and other fields.
        custom = json.getJSONObject("body").optString("custom");
    }
}
