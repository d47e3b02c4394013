// Hands on to OkHttp's FormBody and its builder (am.a) under the shrunk names that MainActivity calls.
package unnamed;

import okhttp3.FormBody;

public class am
{
	final FormBody body;

	am(FormBody body)
	{
		this.body = body;
	}

	public static class a
	{
		private final FormBody.Builder builder = new FormBody.Builder();

		public a a(String name, String value)
		{
			builder.add(name, value);
			return this;
		}

		public am a()
		{
			return new am(builder.build());
		}
	}
}
