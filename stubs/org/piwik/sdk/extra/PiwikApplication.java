// Stand-in for the Piwik analytics SDK's Application: onCreateTrackerConfig() gives the settings, getTracker() the tracker.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

public abstract class PiwikApplication extends android.app.Application
{
	private Tracker tracker;

	public abstract TrackerConfig onCreateTrackerConfig();

	public synchronized Tracker getTracker()
	{
		if (tracker == null) tracker = new Tracker(onCreateTrackerConfig());
		return tracker;
	}
}
