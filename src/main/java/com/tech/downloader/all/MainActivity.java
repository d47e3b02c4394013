/*
 * Hosts a browser whose current page can be sent to a remote service, which answers with
 * downloadable video links that are then queued in the platform download manager. onCreate wires
 * everything: the WebView clients, the download and go buttons, a static start page, and a startup
 * request whose MessagePack reply configures the ads. The download flow runs on an OkHttp
 * background thread, parses the reply, then moves to the UI thread to show a selection dialog. The
 * searching flag, videoUrls and the ad fields are shared between these callbacks and the timer
 * thread.
 */
package com.tech.downloader.all;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity
{

	private FirebaseAnalytics analytics;
	private int count = 0;
	private OkHttpClient httpClient = new OkHttpClient();
	/**
	 * True while a video-link request is in flight; the download button refuses a second request
	 * until a reply or a failure clears it.
	 */
	private boolean searching = false;
	private WebViewer webViewer;
	/**
	 * Download URLs from the latest reply, index-aligned with the names shown in the dialog, so
	 * the position of the chosen item selects the matching URL.
	 */
	private String[] videoUrls;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;
	private Timer adTimer;
	/**
	 * Set while a timer-loaded interstitial is on screen, so the timer skips loading another one
	 * until it is dismissed.
	 */
	private boolean interstitialShown = false;

	@Override
	public void onBackPressed()
	{
		// Back first walks the page history of the embedded browser and leaves the activity only
		// when no earlier page remains.
		if (webViewer != null && webViewer.canGoBack()) webViewer.goBack();
		else
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// The timer runs on its own thread; cancelling it stops further ad tasks from being posted
		// to a destroyed activity.
		if (adTimer != null) adTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		analytics = FirebaseAnalytics.getInstance(this);

		getSharedPreferences("settings", MODE_PRIVATE);
		final Tracker tracker = ((PiwikApplication)getApplication()).getTracker();
		// Tracking events are batched and sent every five minutes (5 × 60 × 1000 = 300000 ms).
		tracker.setDispatchInterval(5 * 60 * 1000);
		TrackHelper.track().download().with(tracker);

		TrackHelper.track().screen("/").title("MainActivity").with(tracker);
		ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar2);
		pb.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

		MultiplePermissionsListener permissionlistener = new MultiplePermissionsListener()
		{

			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report)
			{

			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
			{

			}
		};

		// Asks for the storage, Wi-Fi state and phone state permissions at startup; the listener
		// ignores the result, so the activity carries on whether or not they are granted.
		Dexter.withActivity(this)
			 .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							  Manifest.permission.ACCESS_WIFI_STATE,
							  Manifest.permission.READ_PHONE_STATE)
			 .withListener(permissionlistener)
			 .check();

		webViewer = (WebViewer)findViewById(R.id.webviewer);
		// Sends a fixed desktop browser user agent instead of the WebView default, and JavaScript
		// is enabled for page scripts.
		webViewer.getSettings().setUserAgentString("\u2022Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
		webViewer.getSettings().setJavaScriptEnabled(true);

		final ProgressBar progressBar = (ProgressBar)findViewById(R.id.pb1);

		webViewer.setWebViewClient(new WebViewClient()
		{
								@Override
								public void onPageStarted(WebView view, final String url, Bitmap favicon)
								{
									super.onPageStarted(view, url, favicon);
									MainActivity.this.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												// The address box is updated only when the started
												// URL parses as a java.net.URL; a
												// MalformedURLException leaves the box as it was.
												new URL(url);
												((EditText)findViewById(R.id.url_input)).setText(url);
											}
											catch (MalformedURLException e)
											{
												e.printStackTrace();
											}
										}
									});
									// Each new page resets the bar to zero; onProgressChanged then
									// advances it and onPageFinished hides it.
									progressBar.setVisibility(View.VISIBLE);
									progressBar.setProgress(0);
									TrackHelper.track().event("Browse", url).with(tracker);
								}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url)
			{

				// Returning true cancels navigation to any URL containing "youtube" and shows a
				// toast; returning false lets the WebView load the page normally.
				if(url.contains("youtube"))
				{
					Toast.makeText(MainActivity.this,"Youtube is not allow",Toast.LENGTH_LONG).show();
					return true;
				}
				else
				return false;
			}

			// Applies the same rule in the request-based callback, which newer platform versions
			// call instead of the string overload.
			@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url)
			{

				if(url.getUrl().toString().contains("youtube"))
				{
					Toast.makeText(MainActivity.this,"Youtube is not allow",Toast.LENGTH_LONG).show();
					return true;
				}
				else
				return false;
			}
		});

		webViewer.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				progressBar.setProgress(newProgress);
			}
		});
		findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TrackHelper.track().event("download", "search").with(tracker);
				if (!searching)
				{
					findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
					searching = true;
					Toast.makeText(MainActivity.this, "Search video url", Toast.LENGTH_LONG).show();
					// Posts the current page URL as the form field "url"; the reply is handled
					// asynchronously in the callback below.
					Request req = new Request.Builder().url("http://203.0.113.20/info.php").post(new FormBody.Builder().add("url",
																																													 webViewer.getUrl().toString()).build()).build();
					httpClient.newCall(req).enqueue(new Callback()
					{

						@Override
						public void onFailure(Call call, IOException e)
						{
							MainActivity.this.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(MainActivity.this, "No url found", Toast.LENGTH_LONG).show();
									searching = false;
									findViewById(R.id.progressBar2).setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onResponse(Call call, final Response response)
						{
							searching = false;
							try
							{
								// Reply layout: a found flag, then a title, an array header n, and
								// n pairs of name then URL. For example, n = 2 reads name0, url0,
								// name1, url1 into names[0..1] and videoUrls[0..1].
								MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.body().byteStream());
								if (unpacker.unpackBoolean())
								{
									final String title = unpacker.unpackString();
									int arrayLength = unpacker.unpackArrayHeader();
									final String[] names = new String[arrayLength];
									videoUrls = new String[arrayLength];
									for (int i = 0; i < arrayLength; i++)
									{
										names[i] = unpacker.unpackString();
										videoUrls[i] = unpacker.unpackString();
									}
									// Views and dialogs must be touched on the UI thread, so the
									// dialog is built inside runOnUiThread.
									MainActivity.this.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											findViewById(R.id.progressBar2).setVisibility(View.GONE);
											new MaterialDialog.Builder(MainActivity.this).title("Video FIle")
												.items(names)
												.itemsCallback(new MaterialDialog.ListCallback()
												{
													@Override
													public void onSelection(MaterialDialog dialog, View itemView,
																														int which, CharSequence text)
													{
														DownloadManager downloadManager;
														downloadManager =
														(DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
														// which is the tapped row, and names and videoUrls
														// were filled in the same loop, so it picks the URL
														// paired with that name.
														Uri Download_Uri = Uri.parse(videoUrls[
														which]);
														DownloadManager.Request request =
														new DownloadManager.Request(Download_Uri);
														request.setTitle(title);
														if (Build.VERSION.SDK_INT >=
															Build.VERSION_CODES.HONEYCOMB)
														{
															request.allowScanningByMediaScanner();
															request.setNotificationVisibility(
															DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
														}
														SharedPreferences settingsPref =
														 getSharedPreferences("settings", MODE_PRIVATE);

														// Uses the folder chosen in Settings under the key
														// "downloadpath", falling back to the public
														// Downloads directory on external storage.
														String downloadFolder = settingsPref.getString("downloadpath", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
														String destination = downloadFolder + "/" + title + ".mp4";
														// The title comes from the reply and may contain
														// path parts. For example, folder /sdcard/Download
														// with title "../x" gives /sdcard/Download/../x.mp4,
														// which resolves to /sdcard/x.mp4, outside the
														// folder, and is refused.
														if (!isInsideFolder(downloadFolder, destination))
														{
															Toast.makeText(MainActivity.this, "Invalid file name", Toast.LENGTH_LONG).show();
															return;
														}
														request.setDestinationUri(Uri.fromFile(new File(destination)));
														downloadManager.enqueue(request);
													}
												}).show();
										}
									});
								}
								else throw new IOException("No video found");
							}
							catch (Exception e)
							{
								e.printStackTrace();
								// Any parse error lands here, including the IOException thrown for
								// a false found flag; the UI reset runs on the main thread.
								MainActivity.this.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(MainActivity.this, "No Video Url Found", Toast.LENGTH_LONG).show();
									}
								});
								MainActivity.this.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(MainActivity.this, "No url found", Toast.LENGTH_LONG).show();
										searching = false;
										findViewById(R.id.progressBar2).setVisibility(View.GONE);
									}
								});
							}
							finally
							{
								// Closing the response releases the connection whether parsing
								// succeeded or failed.
								response.close();
							}
						}
					});
				}
				else
				{
					Toast.makeText(MainActivity.this, "Video url searching already active", Toast.LENGTH_LONG).show();
				}
			}
		});
		findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = ((EditText)findViewById(R.id.url_input)).getText().toString();
				TrackHelper.track().event("go", url).with(tracker);
				if (url != null && !url.isEmpty())
				{
					if(url.startsWith("www"))url = "http://" + url;
					// Text without an http or https scheme becomes a video search. For example,
					// "funny cats" is URL-encoded to funny%20cats and appended as the query.
					if (!(url.startsWith("http://"))&&!(url.startsWith("https://")))
					{
						if(url.contains("youtube"))
						Toast.makeText(MainActivity.this,"Youtube not allow",Toast.LENGTH_LONG).show();
						else
						webViewer.loadUrl("https://www.google.com/search?tbm=vid&q=" + Uri.encode(url));
					} else
					{
						if(url.contains("youtube"))
						Toast.makeText(MainActivity.this,"Youtube not allow",Toast.LENGTH_LONG).show();
						else
						webViewer.loadUrl(url);
					}
				}
			}
		});
		// Start page shown before any navigation: a black page with one coloured link bar per
		// video site.
		webViewer.loadData("<html><head></head><body style=\"background-color:black;\">" +
						   "<div style=\"margin-top:2px;background-color:#cda9b5;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.aparat.com\">Aparat</a>" +
						   "</div>" +
						   "<div style=\"margin-top:2px;background-color:#ff0084;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.flickr.com\">Flickr</a>" +
						   "</div>" +
						   "<div style=\"margin-top:2px;background-color:#87070b;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.liveleak.com\">LiveLeak</a>" +
						   "</div>" +
						   "<div style=\"margin-top:2px;background-color:#00aced;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.twitter.com\">Twitter</a>" +
						   "</div>" +
						    "<div style=\"margin-top:2px;background-color:#3b5998;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.facebook.com\">Facebook</a>" +
						   "</div>" +
						    "<div style=\"margin-top:2px;background-color:#35465c;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.thumblr.com\">Thumblr</a>" +
						   "</div>" +
						    "<div style=\"margin-top:2px;background-color:#1aafd9;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.veoh.com\">Veoh</a>" +
						   "</div>" +
						    "<div style=\"margin-top:2px;background-color:#1ab7ea;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.vimeo.com\">Vimeo</a>" +
						   "</div>" +
						    "<div style=\"margin-top:2px;background-color:#00aaff;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.dailymotion.com\">Dailymotion</a>" +
						   "</div>" +
						    "<div style=\"margin-top:2px;background-color:#6034b1;height:35px;width:100%;padding-top:10px\">" +
						   "<a style=\"font-weight:bold;padding-left:20px;color:white;text-decoration:none\" href=\"http://www.twitch.com\">Twitch</a>" +
						   "</div>" +
						   "</body></html>", "text/html", "UTF-8");
		// The startup request sends the package name; its reply supplies the ad placement ids and
		// the interstitial interval.
		Request req = new Request.Builder().url("http://203.0.113.20/check.php").post(new FormBody.Builder().add("app",
																																												 getPackageName()).build()).build();
		httpClient.newCall(req).enqueue(new Callback()
		{

			// A failed request leaves the placement ids empty, so no ads are set up, no timer
			// starts and the settings icon gets no click listener.
			@Override
			public void onFailure(Call call, IOException e)
			{

			}

			@Override
			public void onResponse(Call call, final Response response)
			{

				try
				{
					// Remote config: ad interval, interstitial and banner placement ids, then two unused values
					MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.body().byteStream());
					unpacker.unpackArrayHeader();
					int interstitialInterval = unpacker.unpackInt();
					interstitialPlacementId = unpacker.unpackString();
					bannerPlacementId = unpacker.unpackString();
					unpacker.unpackBoolean();
					unpacker.unpackInt();

					// setupAds creates and attaches views, so it is posted to the UI thread, while
					// the timer is scheduled directly from the network thread.
					MainActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							setupAds();
						}
					});
					adTimer = new Timer();
					// The interval is in milliseconds and serves both as the delay before the
					// first timed interstitial and as the period between runs.
					adTimer.schedule(adTimerTask,interstitialInterval,interstitialInterval);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					response.close();
				}
			}
		});
	}

	/**
	 * Empty until the startup reply fills them; both setupAds and the timer task read them.
	 */
	private String interstitialPlacementId = "";
	private String bannerPlacementId = "";

	/**
	 * Returns true only when path, once "." and ".." are resolved, lies below folder. The
	 * separator is appended so that /sdcard/Download2/a.mp4 does not pass for folder
	 * /sdcard/Download. Any IOException from canonicalisation counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path)
	{
		try
		{
			String basePath = new File(folder).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private void setupAds()
	{
		// This first interstitial is shown as soon as it loads, and its listener never touches
		// interstitialShown.
		interstitialAd = new InterstitialAd(this, interstitialPlacementId);
		interstitialAd.setAdListener(new InterstitialAdListener()
		{
			@Override
			public void onInterstitialDisplayed(Ad ad)
			{

			}

			@Override
			public void onInterstitialDismissed(Ad ad)
			{

			}

			@Override
			public void onError(Ad ad, AdError adError)
			{
				Log.e("Error","Error: "+adError.getErrorMessage()+" Code: "+adError.getErrorCode());
			}

			@Override
			public void onAdLoaded(Ad ad)
			{
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad)
			{

			}

			@Override
			public void onLoggingImpression(Ad ad)
			{

			}
		});
		interstitialAd.loadAd();

		// The banner goes into the adplace container, which becomes visible only once a banner has
		// loaded.
		bannerAdView = new AdView(this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
		final LinearLayout adPlace = (LinearLayout)findViewById(R.id.adplace);
		adPlace.addView(bannerAdView);
		bannerAdView.setAdListener(new AdListener()
		{
			@Override
			public void onError(Ad ad, AdError adError)
			{

			}

			@Override
			public void onAdLoaded(Ad ad)
			{
				adPlace.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClicked(Ad ad)
			{

			}

			@Override
			public void onLoggingImpression(Ad ad)
			{

			}
		});
		bannerAdView.loadAd();

		// The settings icon gets its handler here, so it responds only after the startup reply has
		// been parsed.
		findViewById(R.id.img_settings).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent settings = new Intent(Intent.ACTION_VIEW);
				settings.setClass(MainActivity.this,Settings.class);
				startActivity(settings);
			}
		});

	}

	/**
	 * Runs on the Timer thread once per interval and posts to the UI thread, where a new
	 * interstitial is loaded and shown unless one is already displayed.
	 */
	private TimerTask adTimerTask = new TimerTask()
	{
		@Override
		public void run()
		{
			MainActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// interstitialShown is set on display and cleared on dismissal, so runs that
					// fire while an ad is on screen do nothing.
					if(!interstitialShown) {
						// Each run replaces interstitialAd with a fresh instance using the
						// placement id from the startup reply.
						interstitialAd = new InterstitialAd(MainActivity.this, interstitialPlacementId);
						interstitialAd.setAdListener(new InterstitialAdListener() {
							@Override
							public void onInterstitialDisplayed(Ad ad) {
								interstitialShown = true;
							}

							@Override
							public void onInterstitialDismissed(Ad ad) {
								interstitialShown = false;
							}

							@Override
							public void onError(Ad ad, AdError adError) {
								Log.e("Error", "Error: " + adError.getErrorMessage() + " Code: " + adError.getErrorCode());
							}

							@Override
							public void onAdLoaded(Ad ad) {
								interstitialAd.show();
							}

							@Override
							public void onAdClicked(Ad ad) {

							}

							@Override
							public void onLoggingImpression(Ad ad) {

							}
						});
						interstitialAd.loadAd();
					}
				}
			});
		}
	};
}
