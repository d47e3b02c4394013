// Stand-in for the Piwik analytics SDK's tracker: hits are logged, nothing is sent.
package org.piwik.sdk;

import android.util.Log;

public class Tracker
{
	private final TrackerConfig config;

	public Tracker(TrackerConfig config)
	{
		this.config = config;
	}

	// Nothing is dispatched here
	public void setDispatchInterval(long dispatchInterval)
	{
	}

	public void track(String hit)
	{
		Log.i("Piwik", config.name + ":" + hit);
	}
}
