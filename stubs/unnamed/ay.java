// Hands on to OkHttp's ResponseBody under a shrunk name: c() gives the stream that MessagePack reads.
package unnamed;

import java.io.InputStream;

import okhttp3.ResponseBody;

public class ay
{
	private final ResponseBody body;

	ay(ResponseBody body)
	{
		this.body = body;
	}

	public InputStream c()
	{
		return body.byteStream();
	}
}
