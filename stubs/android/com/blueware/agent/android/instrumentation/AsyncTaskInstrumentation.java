// Stand-in for the Blueware (OneAPM) agent's AsyncTaskInstrumentation, which the agent's build
// plugin wrote in place of `task.execute(params)`; here it is exactly that.
package com.blueware.agent.android.instrumentation;

import android.os.AsyncTask;

public class AsyncTaskInstrumentation {
    private AsyncTaskInstrumentation() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.execute(params);
    }
}
