// Hands on to OkHttp's Request and its builder (av.a) under the shrunk names that MainActivity calls.
package unnamed;

import okhttp3.Request;

public class av
{
	final Request request;

	av(Request request)
	{
		this.request = request;
	}

	public static class a
	{
		private final Request.Builder builder = new Request.Builder();

		public a a(String url)
		{
			builder.url(url);
			return this;
		}

		public a a(am body)
		{
			builder.post(body.body);
			return this;
		}

		public av a()
		{
			return new av(builder.build());
		}
	}
}
