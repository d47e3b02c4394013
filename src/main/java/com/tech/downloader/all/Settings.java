/*
 * Lets the user pick the folder that MainActivity uses for downloads, storing it in the private
 * "settings" preferences under "downloadpath". On open it shows the saved value, or the public
 * Downloads directory on external storage when nothing is saved, and it refreshes the text after
 * each pick.
 */
package com.tech.downloader.all;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.File;

public class Settings extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		final TextView downloadPathView = (TextView)findViewById(R.id.downloadpath);
		final SharedPreferences settingsPref = getSharedPreferences("settings", MODE_PRIVATE);
		downloadPathView.setText(settingsPref.getString("downloadpath", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));

		findViewById(R.id.btn_download_path).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogProperties filePickerConfig = new DialogProperties();
				// The picker allows one directory to be selected, starts browsing at /mnt and also
				// uses /mnt as its error directory.
				filePickerConfig.selection_mode = DialogConfigs.SINGLE_MODE;
				filePickerConfig.selection_type = DialogConfigs.DIR_SELECT;
				filePickerConfig.root = new File("/mnt");
				filePickerConfig.error_dir = new File("/mnt");
				filePickerConfig.offset = new File("/mnt");
				filePickerConfig.extensions = null;

				FilePickerDialog filePickerDialog = new FilePickerDialog(Settings.this, filePickerConfig);

				filePickerDialog.setTitle("Select a Directory");
				filePickerDialog.setDialogSelectionListener(new DialogSelectionListener()
				{
					@Override
					public void onSelectedFilePaths(String[] strings)
					{
						// An empty selection leaves the saved path unchanged; otherwise only the
						// first path is kept. commit writes synchronously, so the getString on the
						// next line reads the new value.
						if (strings.length > 0)
						{
							settingsPref.edit().putString("downloadpath", strings[0]).commit();
							downloadPathView.setText(settingsPref.getString("downloadpath", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
						}
					}
				});

				filePickerDialog.show();
			}
		});
	}
}
