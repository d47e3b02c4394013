// Hands on to the served filepicker's FilePickerDialog under the shrunk name that Settings calls.
package unnamed;

import android.content.Context;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.view.FilePickerDialog;

public class v extends FilePickerDialog
{
	public v(Context context, q properties)
	{
		super(context, properties.properties());
	}

	public void a(DialogSelectionListener listener)
	{
		setDialogSelectionListener(listener);
	}
}
