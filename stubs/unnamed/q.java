// The served filepicker's DialogProperties under the shrunk name that Settings fills (fields a..f).
package unnamed;

import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;

public class q
{
	public int a;
	public int b;
	public File c;
	public File d;
	public File e;
	public String[] f;

	DialogProperties properties()
	{
		DialogProperties properties = new DialogProperties();
		properties.selection_mode = a;
		properties.selection_type = b;
		properties.root = c;
		properties.error_dir = d;
		properties.offset = e;
		properties.extensions = f;
		return properties;
	}
}
