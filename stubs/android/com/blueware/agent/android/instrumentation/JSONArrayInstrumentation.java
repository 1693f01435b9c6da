// Stand-in for the Blueware (OneAPM) agent's JSONArrayInstrumentation, which the agent's build
// plugin wrote in place of `new JSONArray(s)`; here it is exactly that.
package com.blueware.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayInstrumentation {
    private JSONArrayInstrumentation() {
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
