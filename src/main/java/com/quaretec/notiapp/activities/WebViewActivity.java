/*
 * Shows a web page in a WebView, with a horizontal grid of the selected newspaper's categories and
 * the newspaper name as action-bar title and analytics screen name. It extends MainActivity, so
 * super.onCreate first runs all of MainActivity's setup on the activity_main layout before this
 * screen sets its own layout. The page to load comes from the intent's data URI. Links followed
 * inside the page load in the same view while a progress bar shows.
 */
package com.quaretec.notiapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quaretec.notiapp.R;
import com.quaretec.notiapp.adapters.GridViewNewspapersAdapter;
import com.quaretec.notiapp.adapters.HorizontalGridViewAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jess.ui.TwoWayGridView;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends MainActivity {
    /**
     * Static, so the getters return the views of the most recently created screen.
     */
    private static WebView webView;
    private static TwoWayGridView horzGridView;
    private HorizontalGridViewAdapter horzGridViewAdapter;
    private static String newspaperName;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        newspaperName = intent.getStringExtra("newspaperName");
        getSupportActionBar().setTitle(newspaperName);

        horzGridView = (TwoWayGridView) findViewById(R.id.horz_gridview);
        // The categories come from a static list held by GridViewNewspapersAdapter, read here when
        // the screen is created.
        horzGridViewAdapter = new HorizontalGridViewAdapter(
                getApplicationContext(),
                GridViewNewspapersAdapter.getCategoriesSelectedNewspaper());
        horzGridView.setAdapter(horzGridViewAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps link clicks inside this view.
                // The bar stays visible until onPageFinished hides it, and INVISIBLE keeps its
                // space in the layout.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // Loads the URI given with setData, e.g. urlToRedirect from BannerActivity.
        webView.loadUrl(intent.getDataString());

        Tracker easyTracker = EasyTracker.getInstance(this);
        // Names the screen after the newspaper, so the view hit sent in onStart is reported under
        // that name.
        easyTracker.set("&cd", newspaperName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // this sends a screen view
        Tracker easyTracker = EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity instead of returning; CLEAR_TOP finishes this screen and any
        // banner above that MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public static WebView getWebView() {
        return webView;
    }

    public static void setWebView(WebView webView) {
        WebViewActivity.webView = webView;
    }

    public HorizontalGridViewAdapter getHorzGridViewAdapter() {
        return horzGridViewAdapter;
    }

    public void setHorzGridViewAdapter(
            HorizontalGridViewAdapter horzGridViewAdapter) {
        this.horzGridViewAdapter = horzGridViewAdapter;
    }

    public static TwoWayGridView getHorzGridView() {
        return horzGridView;
    }

    public static void setHorzGridView(TwoWayGridView horzGridView) {
        WebViewActivity.horzGridView = horzGridView;
    }


}
