/*
 * Shows a full-screen banner image for five seconds with a visible countdown and a skip label,
 * then opens a page in WebViewActivity. The launching intent supplies the image URL, the page to
 * open afterwards, the link behind the banner and a newspaper name. The timer's end and the skip
 * label both go through redirectToWebView, while a tap on the image opens the banner's own link
 * instead. A nested background task fetches a JSON banner list into a static list that other
 * screens read through getBanners. The analytics screen name is set in onCreate and the view hit
 * is sent in onStart.
 */
package com.quaretec.notiapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.entities.Banner;
import com.quaretec.notiapp.utils.WebHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.HttpHostConnectException;

public class BannerActivity extends Activity {
	private CountDownTimer counter;
	private TextView textViewCounter;
	private TextView textViewSkip;
	/**
	 * Static, so every new banner screen overwrites these from its intent extras in onCreate, and
	 * the click listeners read the latest values.
	 */
	private static String urlImageBanner;
	private static String urlToRedirect;
	private static String linkBanner;
	private String newspaperName;
	/**
	 * When true, the countdown's end opens the redirect page. When it has been set false through
	 * the setter, the next end finishes this screen instead and resets the flag to true, so the
	 * switch applies only once.
	 */
	private static boolean redirectToUrl = true;
	private static boolean redirectToTweets;

	/**
	 * Shared across instances and with MainActivity. It stays null until onCreate or the download
	 * task creates it, and the task only appends to it.
	 */
	private static ArrayList<Banner> banners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);

		// Created here so getBanners stops returning null once a banner screen has opened;
		// MainActivity checks for null to decide whether to download.
		if (banners == null) {
			banners = new ArrayList<Banner>();
		}
		SmartImageView imageBanner = (SmartImageView) findViewById(R.id.imageBanner);

		Intent intent = getIntent();
		urlImageBanner = intent.getStringExtra("urlImageBanner");
		urlToRedirect = intent.getStringExtra("urlToRedirect");
		linkBanner = intent.getStringExtra("linkBanner");
		newspaperName= intent.getStringExtra("newspaperName");

		imageBanner.setImageUrl(urlImageBanner);
		imageBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Stops the countdown first so the redirect page does not also open when the five
				// seconds run out.
				counter.cancel();
				Intent intent = new Intent(v.getContext(),StandAloneWebViewActivity.class) ;
				intent.setData(Uri.parse(linkBanner));
				startActivity(intent);
				
			}
		});

		textViewCounter = (TextView) findViewById(R.id.textViewCountDown);
		// Runs for 5000 ms and ticks every 1000 ms. The label shows the seconds left rounded up,
		// e.g. 3999 ms shows 4, so it counts 5 down to 1.
		counter = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				textViewCounter.setText(getString(R.string.timeToShow, (millisUntilFinished + 999) / 1000));
			}

			@Override
			public void onFinish() {
				redirectToWebView();
			}
		};
		counter.start();
		
		this.textViewSkip = (TextView) findViewById(R.id.textViewSkip);
		this.textViewSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the page at once; cancelling afterwards still keeps onFinish from opening
				// it a second time.
				redirectToWebView();
				counter.cancel();
				
			}
		});
		// The screen name is set before onStart runs, so the view hit sent there carries the
		// banner screen's name.
		Tracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.set("&cd",getString(R.string.bannerViewName));
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	// this sends a screen view
    	Tracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createAppView().build());
    }

	/**
	 * Opening WebViewActivity does not finish this screen; the back handlers of both screens
	 * return to MainActivity with CLEAR_TOP, which removes it.
	 */
	private void redirectToWebView() {
		Intent intent = new Intent(getApplicationContext(),
				WebViewActivity.class);
		if (redirectToUrl) {
			intent.setData(Uri.parse(urlToRedirect));
			intent.putExtra("newspaperName", newspaperName);
			startActivity(intent);
		} else {
			BannerActivity.redirectToUrl = true;
			this.endActivity();
		}
	}

	private void endActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// A screen that goes away, e.g. on rotation, opens no page later.
		counter.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back cancels the timer so no page opens later. It goes to MainActivity instead of the
		// previous screen; CLEAR_TOP finishes this screen and any above that MainActivity.
		counter.cancel();
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * Starts the banner task only when the active network reports connected; otherwise it just
	 * logs, and the static list stays as it was.
	 */
	public void downloadBanners() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			JsonReaderBannerTask taskReaderBanners = new JsonReaderBannerTask(
					this);
			taskReaderBanners.execute();
		} else {
			Log.v(getClass().getName(), "No network connection available.");
		}
	}

	public CountDownTimer getCounter() {
		return counter;
	}

	public void setCounter(CountDownTimer counter) {
		this.counter = counter;
	}

	public TextView getTextViewCounter() {
		return textViewCounter;
	}

	public void setTextViewCounter(TextView textViewCounter) {
		this.textViewCounter = textViewCounter;
	}

	public TextView getTextViewSkip() {
		return textViewSkip;
	}

	public void setTextViewSkip(TextView textViewSkip) {
		this.textViewSkip = textViewSkip;
	}

	public static ArrayList<Banner> getBanners() {
		return banners;
	}

	public static void setBanners(ArrayList<Banner> banners) {
		BannerActivity.banners = banners;
	}
	
	public static boolean isRedirectToUrl() {
		return redirectToUrl;
	}

	public static void setRedirectToUrl(boolean redirectToUrl) {
		BannerActivity.redirectToUrl = redirectToUrl;
	}
	
	public static boolean isRedirectToTweets() {
		return redirectToTweets;
	}

	public static void setRedirectToTweets(boolean redirectToTweets) {
		BannerActivity.redirectToTweets = redirectToTweets;
	}

	/**
	 * Fills the static banner list from the JSON at the urlJsonBanner resource and reports
	 * connection failures with a toast. It is an inner class, so creating one needs an enclosing
	 * BannerActivity instance.
	 */
	public class JsonReaderBannerTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private boolean noConnection;

		public JsonReaderBannerTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			if (banners == null) {
				banners = new ArrayList<Banner>();
			}
			// Raises the priority of the worker thread that runs this task.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			InputStream inputStream = null;
			// Retrieve the stream
			try {
			    inputStream = WebHelper.retrieveStream(context.getResources().getString(R.string.urlJsonBanner));
			} catch (HttpHostConnectException e) {
			    // A refused connection, a failed connect or a missing URL resource all mark the
			    // run as offline; inputStream then stays null and parsing is skipped.
			    noConnection = true;
			}
			catch (ConnectException | Resources.NotFoundException e) {
				noConnection = true;
			}

			// Process the Stream
			if (inputStream != null) {
				String result;
				try {
					result = IOUtils.toString(inputStream, "UTF-8");

					JsonParser parser = new JsonParser();
					JsonElement element = parser.parse(result);

					// Expects an object whose banner key holds an array of objects, each with
					// image and link strings; e.g. an array of two entries adds two Banner
					// objects.
					JsonArray bannerObjects = element.getAsJsonObject()
							.get("banner").getAsJsonArray();

					for (int i = 0; i < bannerObjects.size(); i++) {
						Banner bannerTemp = new Banner();
						JsonObject jsonObject = bannerObjects.get(i)
								.getAsJsonObject();
						bannerTemp.setImageUrl(jsonObject.get("image")
								.getAsString());
						bannerTemp.setLink(jsonObject.get("link").getAsString());
						// Appends after any banners already present; nothing clears the list, so
						// each run adds its entries again.
						banners.add(bannerTemp);
					}

				} catch (IOException | RuntimeException e) {
					// RuntimeException: an answer that is not JSON, or lacks the banner keys.
					e.printStackTrace();
				} finally {
					// Closes the stream whether parsing succeeded or threw.
					IOUtils.closeQuietly(inputStream);
				}

			}			
			return null;

		}

		/**
		 * Runs on the UI thread, where the toast can show, through the task's own context.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Only the offline flag raises the long toast; a stream that arrives but fails to
			// parse ends with just the printed stack trace.
			if (noConnection) {
				Toast.makeText(context, "No hay conexi\uFFFDn a Internet",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
