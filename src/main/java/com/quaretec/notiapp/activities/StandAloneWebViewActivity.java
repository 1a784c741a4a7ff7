/*
 * Loads one web page, with JavaScript on, in a bare WebView. On back it returns to MainActivity
 * and then closes itself. A static flag, set by the caller before it starts this activity, picks
 * which tab MainActivity opens on. The back handler reads that flag and then resets it.
 */
package com.quaretec.notiapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaretec.notiapp.R;

/**
 * Shows the page of the intent's data on its own, without the tabs. Back opens MainActivity: on
 * the Tweets tab when the page was opened from a tweet (setHomeTurn(false)), else on home.
 */
@SuppressLint("SetJavaScriptEnabled")
public class StandAloneWebViewActivity extends Activity {
	/**
	 * Shared by every instance. Because back resets it to true, one setHomeTurn(false) only
	 * affects the next return.
	 */
	private static boolean homeTurn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stand_alone_web_view);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links inside the page load in this same view.
		webView.setWebViewClient(new WebViewClient());
		// getDataString gives the whole data URI of the intent, so the caller must put the page
		// address in setData.
		webView.loadUrl(getIntent().getDataString());
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes the activities that sit above an existing MainActivity, so repeated
		// back presses don't pile up copies of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!homeTurn) {
			intent.putExtra("key", "1");
		}
		// Reset before leaving, so a page opened later from elsewhere goes back to home unless its
		// caller clears the flag again.
		homeTurn = true;
		startActivity(intent);
		finish();
	}

	public static void setHomeTurn(boolean homeTurn) {
		StandAloneWebViewActivity.homeTurn = homeTurn;
	}
}
