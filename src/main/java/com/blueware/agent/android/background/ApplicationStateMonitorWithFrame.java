/*
 * Counts rendered frames in windows of about one second using Choreographer frame callbacks. When
 * a window's count is below the harvest configuration's threshold, it is stored as an FPS sample
 * with FPSDataCollector. Each doFrame reposts itself only while the app is foregrounded, so
 * backgrounding ends the callback chain. The postFrameCallback override starts the chain again.
 */
package com.blueware.agent.android.background;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.blueware.agent.android.harvest.FPSCollectData;
import com.blueware.agent.android.harvest.FPSDataCollector;
import com.blueware.agent.android.harvest.Harvest;
import com.blueware.agent.android.logging.AgentLogManager;

import java.util.concurrent.TimeUnit;

@TargetApi(16)
public class ApplicationStateMonitorWithFrame extends ApplicationStateMonitor implements Choreographer.FrameCallback {

	/**
	 * Wall-clock millis when the current counting window began; starting at 0 makes the first
	 * frame close a window at once.
	 */
	private long lastFrameTime = 0;
	/**
	 * Frames counted in the current window, reset to 0 whenever a window closes.
	 */
	private long mFrameNumber = 0;
	
	ApplicationStateMonitorWithFrame(int monitoringTaskDelayInMilliSeconds,
			int monitoringTaskPeriodInMiliSeconds, TimeUnit monitoringTaskPeriodTimeUnit, int minFrameCountToSample) {
		super(monitoringTaskDelayInMilliSeconds, monitoringTaskPeriodInMiliSeconds,
				monitoringTaskPeriodTimeUnit, minFrameCountToSample);

		// Starts the callback chain that doFrame keeps alive by reposting itself.
		Choreographer.getInstance().postFrameCallback(this);
	}
	
	@Override
	@TargetApi(16)
	public void doFrame(long frameTimeNanos) {
		
        // No repost happens on this branch, so frame callbacks stop until postFrameCallback
        // restarts them.
        if (ApplicationStateMonitor.foregrounded.get() == false ) {
        	AgentLogManager.getAgentLog().info("waring : ui hidden ,ignore frame .");
        }
        else
        {        	
        	if(Build.VERSION.SDK_INT >= 16)
        	{
				long timenow = System.currentTimeMillis();
				// once a second, record the frames counted in that second if below the configured threshold
				if(timenow - lastFrameTime >= 1000)
				{
			        // With a threshold of 50, a window of 40 frames is stored as a sample, while a
			        // window of 55 frames is only logged.
			        if (mFrameNumber < Harvest.getHarvestConfiguration().getSm_value())
			        {
						FPSCollectData sf = new FPSCollectData(System.currentTimeMillis(), mFrameNumber);
						FPSDataCollector.getInstance().addNewFPSCollectData(sf);
			        }
			        AgentLogManager.getAgentLog().debug("zhenlv "+ mFrameNumber);
					mFrameNumber = 0;
					lastFrameTime = System.currentTimeMillis();
				}
				else
				{
					mFrameNumber++;
				}
				// A posted callback fires once, so it must be posted again to see the next frame.
				Choreographer.getInstance().postFrameCallback(this);
        	}
        	else
    			AgentLogManager.getAgentLog().info("waring : api level "+(Build.VERSION.SDK_INT)+" have no ablitity to obtain frame.");
        }
	}
	
    @Override
    public void postFrameCallback()
    {
    	super.postFrameCallback();
    	// Only reposts while foregrounded, which restarts a chain that doFrame stopped.
    	if (ApplicationStateMonitor.foregrounded.get() == true)
    	{
    		Choreographer.getInstance().postFrameCallback(this);
    	}
    }
}
