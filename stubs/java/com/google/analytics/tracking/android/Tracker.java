/*
 * Plain stand-in (stubs/) for Google Analytics v3's Tracker: it keeps what set gives and logs each
 * hit that send gets, with those values; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> values = new TreeMap<String, String>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<String, String>(values);
        sent.putAll(hit);
        // The hit is only logged here, while the library dispatches it to Analytics.
        Log.i("EasyTracker", "hit " + sent);
    }
}
