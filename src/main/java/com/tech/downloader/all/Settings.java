package com.tech.downloader.all;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

import java.io.File;

import unnamed.q;
import unnamed.v;

public class Settings extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		final TextView downloadPathView = (TextView)findViewById(R.id.downloadpath);
		final SharedPreferences settingsPref = getSharedPreferences("settings", 0);
		downloadPathView.setText(settingsPref.getString("downloadpath", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));

		findViewById(R.id.btn_download_path).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				q filePickerConfig = new q();
				filePickerConfig.a = 0;
				filePickerConfig.b = 1;
				filePickerConfig.c = new File("/mnt");
				filePickerConfig.d = new File("/mnt");
				filePickerConfig.e = new File("/mnt");
				filePickerConfig.f = null;

				v filePickerDialog = new v(Settings.this, filePickerConfig);

				filePickerDialog.setTitle("Select a Directory");
				filePickerDialog.a(new DialogSelectionListener()
				{
					@Override
					public void onSelectedFilePaths(String[] strings)
					{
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
