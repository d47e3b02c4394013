// Stand-in for the Piwik analytics SDK's Application: a() gives the settings, c() the tracker.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

public abstract class PiwikApplication extends android.app.Application
{
	private Tracker tracker;

	public abstract TrackerConfig a();

	public synchronized Tracker c()
	{
		if (tracker == null) tracker = new Tracker(a());
		return tracker;
	}
}
