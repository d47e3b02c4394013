/*
 * A WebView subclass that adds no behaviour of its own; each constructor passes its arguments
 * unchanged to the matching WebView constructor, so the layout can declare it and MainActivity can
 * cast it and use the full WebView API.
 */
package com.tech.downloader.all;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewer extends WebView
{

	public WebViewer(Context context)
	{
		super(context);
	}

	public WebViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WebViewer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public WebViewer(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
	}

	public WebViewer(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
	}
}
