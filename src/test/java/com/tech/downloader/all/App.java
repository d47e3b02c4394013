package com.tech.downloader.all;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

// Starts the backend stand-in and the app as Android does, for the start command and the tests.
class App
{
	// Starts the backend and points the app's backend address at it through Java's proxy setting.
	static HttpServer backend(int interval) throws Exception
	{
		HttpServer server = Backend.start(0, interval, "interstitial-id", "banner-id");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	// Starts the launcher activity that the manifest names, in the application that it names.
	static MainActivity launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity)Robolectric.buildActivity(launcher, intent).setup().get();
	}

	// Runs the main thread's posted work until done (or 10 s pass), as the backend answers on its own threads.
	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 400; i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
		}
	}
}
