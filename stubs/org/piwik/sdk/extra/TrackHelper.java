// Stand-in for the Piwik analytics SDK's hit builder: a() starts a hit, a(tracker) sends it to the tracker.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

public class TrackHelper
{
	private final StringBuilder hit = new StringBuilder();

	public static TrackHelper a()
	{
		return new TrackHelper();
	}

	// The app's download (install) hit
	public TrackHelper b()
	{
		hit.append(" download");
		return this;
	}

	// A screen's path, then its title
	public TrackHelper a(String part)
	{
		hit.append(' ').append(part);
		return this;
	}

	// An event: category and action
	public TrackHelper a(String category, String action)
	{
		hit.append(" event ").append(category).append(' ').append(action);
		return this;
	}

	public void a(Tracker tracker)
	{
		tracker.track(hit.toString());
	}
}
