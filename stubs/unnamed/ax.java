// Hands on to OkHttp's Response under the shrunk name that MainActivity calls: e() gives its body, close() releases it.
package unnamed;

import okhttp3.Response;

public class ax
{
	private final Response response;

	ax(Response response)
	{
		this.response = response;
	}

	public ay e()
	{
		return new ay(response.body());
	}

	public void close()
	{
		response.close();
	}
}
