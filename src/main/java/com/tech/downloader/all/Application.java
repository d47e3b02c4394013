/*
 * Builds the Piwik tracker configuration (server URL, numeric site id and tracker name) behind the
 * tracker that MainActivity fetches with getTracker.
 */
package com.tech.downloader.all;

import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.extra.PiwikApplication;

public class Application extends PiwikApplication
{
	@Override
	public TrackerConfig onCreateTrackerConfig()
	{
        return new TrackerConfig("http://203.0.113.10/piwik.php", 8, "tracking");
	}
}
