// Stand-in for umeng's feedback SDK (FeedbackAgent): startFeedbackActivity() opens the stand-in's
// own feedback screen, ConversationActivity; what the user sends there is kept in memory, in
// sent(), instead of going to umeng's service.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackAgent {
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The feedback texts sent from ConversationActivity in this process, oldest first (live list). */
    public static List<String> sent() {
        return SENT;
    }
}
