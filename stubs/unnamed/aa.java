// Hands on to OkHttp's Call under the shrunk name that MainActivity calls: a(callback) enqueues it.
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class aa
{
	private final Call call;

	aa(Call call)
	{
		this.call = call;
	}

	public void a(final ab callback)
	{
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Call c, IOException e)
			{
				callback.a(aa.this, e);
			}

			@Override
			public void onResponse(Call c, Response response)
			{
				callback.a(aa.this, new ax(response));
			}
		});
	}
}
