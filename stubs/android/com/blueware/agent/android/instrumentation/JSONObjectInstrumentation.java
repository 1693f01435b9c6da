// Stand-in for the Blueware (OneAPM) agent's JSONObjectInstrumentation, which the agent's build
// plugin wrote in place of `new JSONObject(s)`; here it is exactly that.
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
