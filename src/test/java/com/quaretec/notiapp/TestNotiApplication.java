/*
 * Robolectric uses this class in place of NotiApplication in tests, so every test's app start
 * comes with these grants made before the app's own set-up.
 */
package com.quaretec.notiapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;

import com.parse.ParseReset;

/**
 * The host's part: grants the network-state permission that Parse needs (Robolectric grants no
 * manifest permission) and clears Parse's state of an earlier test, then runs the app's own start.
 */
public class TestNotiApplication extends NotiApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(permission.ACCESS_NETWORK_STATE, permission.INTERNET);
        // Runs before super.onCreate, so the app's own start never meets state left over from an
        // earlier test.
        ParseReset.destroy();
        super.onCreate();
    }
}
