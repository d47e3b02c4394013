// Hands on to OkHttp's OkHttpClient under the shrunk name that MainActivity calls.
package unnamed;

import okhttp3.OkHttpClient;

public class as
{
	private final OkHttpClient client = new OkHttpClient();

	public aa a(av request)
	{
		return new aa(client.newCall(request.request));
	}
}
