// Stand-in for AndBase's AbTaskItem: one job for AbTaskQueue; the screens assign `listener` directly.
package com.ab.task;

public class AbTaskItem {
    public AbTaskListener listener;
}
