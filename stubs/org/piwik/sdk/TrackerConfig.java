// Stand-in for the Piwik analytics SDK: the tracker's settings (address, site id, tracker name).
package org.piwik.sdk;

public class TrackerConfig
{
	final String name;

	public TrackerConfig(String apiUrl, int siteId, String name)
	{
		this.name = name;
	}
}
