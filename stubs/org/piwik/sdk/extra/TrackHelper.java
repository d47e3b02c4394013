// Stand-in for the Piwik analytics SDK's hit builder: track() starts a hit, with(tracker) sends it to the tracker.
package org.piwik.sdk.extra;

import org.piwik.sdk.Tracker;

public class TrackHelper
{
	private final StringBuilder hit = new StringBuilder();

	public static TrackHelper track()
	{
		return new TrackHelper();
	}

	// The app's download (install) hit
	public TrackHelper download()
	{
		hit.append(" download");
		return this;
	}

	public TrackHelper screen(String path)
	{
		hit.append(' ').append(path);
		return this;
	}

	public TrackHelper title(String title)
	{
		hit.append(' ').append(title);
		return this;
	}

	public TrackHelper event(String category, String action)
	{
		hit.append(" event ").append(category).append(' ').append(action);
		return this;
	}

	public void with(Tracker tracker)
	{
		tracker.track(hit.toString());
	}
}
