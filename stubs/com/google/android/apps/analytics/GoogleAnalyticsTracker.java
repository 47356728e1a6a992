package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service. It keeps the page views it is given and, on dispatch, logs
 * them instead of sending them anywhere.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	private final List<String> pageViews = new ArrayList<String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	public boolean dispatch() {
		for (String page : pageViews) {
			Log.i("GoogleAnalyticsTracker", accountId + " page view " + page);
		}
		pageViews.clear();
		return true;
	}

	public void stop() {
		accountId = null;
	}
}
