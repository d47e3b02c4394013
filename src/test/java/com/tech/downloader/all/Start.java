package com.tech.downloader.all;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start command: starts the backend stand-in, then the app in Robolectric as Android does,
// waits for the remote config and prints what the main screen holds.
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		HttpServer backend = App.backend(60000);
		final MainActivity main = App.launch();
		App.idleUntil(() -> main.findViewById(R.id.adplace).getVisibility() == View.VISIBLE);
		WebViewer web = main.findViewById(R.id.webviewer);
		String page = shadowOf(web).getLastLoadData().data;
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Activity: " + main.getClass().getName() + ", permission request: " + shadowOf(main).getNextStartedActivity());
		System.out.println("Address bar: '" + ((EditText)main.findViewById(R.id.url_input)).getText() + "'");
		System.out.println("Home page: " + page.replaceAll("<[^>]*>", " ").replaceAll(" +", " ").trim());
		System.out.println("Banner place shown: " + (main.findViewById(R.id.adplace).getVisibility() == View.VISIBLE));
		backend.stop(0);
	}
}
