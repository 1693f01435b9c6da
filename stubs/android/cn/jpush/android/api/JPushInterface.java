// Stand-in for JPush's JPushInterface: push messaging is not available here, so the two calls the
// app makes (ThcApplication.onCreate) do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
