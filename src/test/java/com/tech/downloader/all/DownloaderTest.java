/*
 * Drives the main screen and the settings screen through Robolectric as a user would, then checks
 * what the app loads, shows, toasts, logs as tracking hits and hands to the DownloadManager. Tests
 * that need the backend start the loopback server through App.backend, which also sends the app's
 * HTTP to it through the proxy properties, and stopBackend shuts it after each test. page() adds
 * the page a test browses to on that same server. Results that arrive on other threads are awaited
 * with App.idleUntil, which runs the main looper between polls, so each assertion sees the posted
 * callbacks.
 */
package com.tech.downloader.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.AdView;
import com.github.angads25.filepicker.model.FileListItem;
import com.github.angads25.filepicker.model.MarkedItemList;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest
{
	/**
	 * Set only by tests that start the server, so it stays null in the others, which stopBackend
	 * checks.
	 */
	private HttpServer backend;

	@After
	public void stopBackend()
	{
		if (backend != null) backend.stop(0);
	}

	/**
	 * Types into the address bar and taps Go, so the app reads the field just as it would read a
	 * user's entry.
	 */
	private static void go(MainActivity main, String text)
	{
		((EditText)main.findViewById(R.id.url_input)).setText(text);
		main.findViewById(R.id.go_button).performClick();
	}

	// Taps an item of the list dialog, as a user would
	private static void pick(MaterialDialog dialog, int item) throws InterruptedException
	{
		// The rows are added by the dialog's RecyclerView in posted work, so the main looper runs
		// until the wanted row exists; getChildAt gives null before that.
		App.idleUntil(() -> dialog.getRecyclerView().getChildCount() > item);
		dialog.getRecyclerView().getChildAt(item).performClick();
	}

	private static String tracked()
	{
		return ShadowLog.getLogsForTag("Piwik").toString();
	}

	// A page on the backend's loopback server, as a user would browse to
	private String page(String title, String body)
	{
		// The body is built once and served on every request; the title decides the saved file's
		// name in the download tests (Holiday gives Holiday.mp4).
		final byte[] html = ("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		// createContext throws if the path is already taken, so page() can be called only once per
		// server.
		backend.createContext("/page.html", exchange -> {
			exchange.sendResponseHeaders(200, html.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(html);
			}
		});
		// info.php fetches this address itself without the proxy, so the port here must be the
		// server's own.
		return "http://127.0.0.1:" + backend.getAddress().getPort() + "/page.html";
	}

	@Test
	public void startsWithHomePagePermissionsAndTrackingEvenWithBackendDown() throws Exception
	{
		// Sends the app's HTTP to loopback port 1 rather than to a started server, so its backend
		// calls fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		ReflectionHelpers.setStaticField(Dexter.class, "instance", null); // as in a new process
		MainActivity main = App.launch();
		// Gives the failing calls time on their own threads, then runs the main looper once; a
		// condition that is already true means one sleep and one idle.
		Thread.sleep(300);
		App.idleUntil(() -> true);

		assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
		assertTrue(shadowOf((WebViewer)main.findViewById(R.id.webviewer)).getLastLoadData().data.contains("http://www.vimeo.com"));
		// The first activity that main starts is Dexter's; it is built here to read the
		// permissions it asks for, compared as sets so that order does not count.
		DexterActivity permissions = Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE)),
				new HashSet<>(Arrays.asList(shadowOf(permissions).getLastRequestedPermission().requestedPermissions)));
		// A screen hit for MainActivity is still logged when the backend is down.
		assertTrue(tracked().contains(" / MainActivity"));
		// With no config from the backend, the banner place stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.adplace).getVisibility());
	}

	@Test
	public void goLoadsAddressesAndSearchesAndRefusesYoutube() throws Exception
	{
		MainActivity main = App.launch();
		ShadowWebView web = shadowOf((WebViewer)main.findViewById(R.id.webviewer));

		go(main, "www.example.com");
		assertEquals("http://www.example.com", web.getLastLoadedUrl());
		assertTrue(tracked().contains("event go www.example.com"));
		go(main, "funny cats");
		assertEquals("https://www.google.com/search?tbm=vid&q=funny%20cats", web.getLastLoadedUrl());

		// Both a YouTube address and plain text containing youtube are refused with the same
		// toast; reset clears the first toast so that the second assertion reads a new one.
		go(main, "https://www.youtube.com/watch?v=1");
		assertEquals("Youtube not allow", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		go(main, "youtube music");
		assertEquals("Youtube not allow", ShadowToast.getTextOfLatestToast());
		// An empty entry loads nothing, so the last load is still the search.
		go(main, "");
		assertEquals("https://www.google.com/search?tbm=vid&q=funny%20cats", web.getLastLoadedUrl());
	}

	@Test
	public void browsingShowsAddressAndProgressRefusesYoutubeAndGoesBack() throws Exception
	{
		MainActivity main = App.launch();
		WebViewer webViewer = main.findViewById(R.id.webviewer);
		ShadowWebView web = shadowOf(webViewer);
		WebViewClient client = web.getWebViewClient();
		ProgressBar progress = main.findViewById(R.id.pb1);

		// The WebView's callbacks are called by hand, as a loading WebView would call them.
		client.onPageStarted(webViewer, "http://example.com/videos", null);
		assertEquals("http://example.com/videos", ((EditText)main.findViewById(R.id.url_input)).getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());
		web.getWebChromeClient().onProgressChanged(webViewer, 40);
		assertEquals(40, progress.getProgress());
		client.onPageFinished(webViewer, "http://example.com/videos");
		assertEquals(View.GONE, progress.getVisibility());

		// True means the app keeps the WebView from loading the YouTube page; this toast's wording
		// differs from the Go button's.
		assertTrue(client.shouldOverrideUrlLoading(webViewer, "https://m.youtube.com/watch?v=1"));
		assertEquals("Youtube is not allow", ShadowToast.getTextOfLatestToast());
		assertFalse(client.shouldOverrideUrlLoading(webViewer, "http://example.com/next"));

		// With two history entries the first back press goes back in the WebView; after that
		// nothing is left behind, so the second back press finishes the activity.
		web.pushEntryToHistory("http://example.com/one");
		web.pushEntryToHistory("http://example.com/two");
		main.onBackPressed();
		assertEquals("http://example.com/one", webViewer.getUrl());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void downloadListsThePageVideosAndSavesThePickedOneInTheDownloadFolder() throws Exception
	{
		// check.php answers this interval; the interstitial test uses 100 instead.
		backend = App.backend(600000);
		// info.php resolves the relative link against the page, keeps the absolute source as it
		// is, lists both in page order and names each by its last path segment.
		String page = page("Holiday", "<a href=\"/v/first.mp4\">1</a><video><source src=\"http://127.0.0.1:9/v/second.mp4\"></video>");
		MainActivity main = App.launch();
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videos");
		// Sets the folder under the settings key that the Settings screen writes, so the
		// destination is known.
		main.getSharedPreferences("settings", 0).edit().putString("downloadpath", folder.getPath()).commit();

		go(main, page);
		main.findViewById(R.id.download_button).performClick();
		// info.php answers on the server's threads, so the looper runs until the list dialog
		// appears.
		App.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		MaterialDialog dialog = (MaterialDialog)ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("first.mp4", "second.mp4"), dialog.getItems());
		pick(dialog, 1);

		ShadowDownloadManager downloads = shadowOf((DownloadManager)main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals("http://127.0.0.1:9/v/second.mp4", shadowOf(request).getUri().toString());
		// The saved name is the page title plus .mp4 in the chosen folder, not the video's own
		// name.
		assertEquals("file://" + new File(folder, "Holiday.mp4").getPath(), shadowOf(request).getDestination().toString());
	}

	@Test
	public void downloadRefusesTitlesOutsideTheFolderASecondSearchAndAMissingBackend() throws Exception
	{
		backend = App.backend(600000);
		// A title of ../x would place the file outside the download folder.
		String page = page("../x", "<a href=\"clip.mp4\">clip</a>");
		MainActivity main = App.launch();
		go(main, page);

		main.findViewById(R.id.download_button).performClick();
		// The second tap comes before the first search has answered, so it is turned away with a
		// toast.
		main.findViewById(R.id.download_button).performClick();
		assertEquals("Video url searching already active", ShadowToast.getTextOfLatestToast());
		App.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		// Picking the clip gives the invalid-name toast, and no request reaches the
		// DownloadManager.
		pick((MaterialDialog)ShadowDialog.getLatestDialog(), 0);
		assertEquals("Invalid file name", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf((DownloadManager)main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

		// Once the server is stopped the search fails off the main thread, so the test waits for
		// the toast; the progress bar must be hidden again.
		backend.stop(0);
		main.findViewById(R.id.download_button).performClick();
		App.idleUntil(() -> "No url found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("No url found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.progressBar2).getVisibility());
	}

	@Test
	public void remoteConfigShowsTheBannerAndTheTimerShowsInterstitials() throws Exception
	{
		// An interval of 100 lets the interstitial timer fire within the wait below.
		backend = App.backend(100);
		// Built step by step rather than with launch(), so the config answer can be awaited
		// between create and resume.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create();
		final MainActivity main = app.get();
		// the answer is read on OkHttp's thread while the main thread stays idle
		for (int i = 0; i < 400 && !"banner-id".equals(ReflectionHelpers.getField(main, "bannerPlacementId")); i++) Thread.sleep(25);
		assertEquals("banner-id", ReflectionHelpers.getField(main, "bannerPlacementId"));
		app.start().resume().visible();
		final LinearLayout adPlace = main.findViewById(R.id.adplace);
		App.idleUntil(() -> adPlace.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, adPlace.getVisibility());
		// The first child of the banner place must be the AdView that the app adds.
		assertTrue(adPlace.getChildAt(0) instanceof AdView);

		App.idleUntil(() -> ReflectionHelpers.<Boolean>getField(main, "interstitialShown"));
		assertTrue(ReflectionHelpers.<Boolean>getField(main, "interstitialShown"));

		// After destroy the timer task no longer runs: its last scheduled time stays the same over
		// 300 ms, although the 100 interval would have moved it on.
		app.destroy();
		TimerTask timer = ReflectionHelpers.getField(main, "adTimerTask");
		long last = timer.scheduledExecutionTime();
		Thread.sleep(300);
		assertEquals(last, timer.scheduledExecutionTime());
	}

	@Test
	public void settingsShowsTheDownloadFolderAndSavesThePickedOne() throws Exception
	{
		backend = App.backend(600000);
		final MainActivity main = App.launch();
		// Waits until the config has been applied before the settings screen is opened.
		App.idleUntil(() -> main.findViewById(R.id.adplace).getVisibility() == View.VISIBLE);
		// Drops the permission activity started at launch, so the next started activity is the one
		// that the settings button opens.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.img_settings).performClick();
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView path = settings.findViewById(R.id.downloadpath);
		// With no saved path, Settings shows the public Download folder.
		assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), path.getText().toString());

		settings.findViewById(R.id.btn_download_path).performClick();
		// Without the read permission no picker opens; the app asks for READ_EXTERNAL_STORAGE
		// first.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		settings.findViewById(R.id.btn_download_path).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		FileListItem folder = new FileListItem();
		folder.setLocation("/mnt/usb/videos");
		folder.setDirectory(true);
		// Marks the folder in the picker's shared MarkedItemList and taps select, in place of
		// browsing to it.
		MarkedItemList.addSingleFile(folder);
		picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();

		assertEquals("/mnt/usb/videos", path.getText().toString());
		// The pick is saved under the same downloadpath key that the download test writes.
		assertEquals("/mnt/usb/videos", settings.getSharedPreferences("settings", 0).getString("downloadpath", null));
	}
}
