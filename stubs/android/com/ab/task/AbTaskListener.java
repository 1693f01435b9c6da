// Stand-in for AndBase's AbTaskListener: the work of one AbTaskItem. AbTaskQueue runs get() on its
// background thread, then update() on the main thread.
package com.ab.task;

public abstract class AbTaskListener {
    /** Runs on the queue's background thread. */
    public void get() {
    }

    /** Runs on the main thread after get() has returned. */
    public void update() {
    }
}
