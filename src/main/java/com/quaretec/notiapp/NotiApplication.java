/*
 * Starts the Parse client once per process, before any activity is created, with the application
 * id, client key and server address read from string resources.
 */
package com.quaretec.notiapp;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse from the Parse settings before any activity runs.
 */
public class NotiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server))
                .build());
    }
}
