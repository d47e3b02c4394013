// OkHttp's Callback under the shrunk name that MainActivity implements.
package unnamed;

import java.io.IOException;

public interface ab
{
	void a(aa call, IOException e);

	void a(aa call, ax response);
}
