/*
 * These empty @Implements classes stand in for Robolectric's stock TabHost and TabSpec shadows, so
 * calls reach the framework code. Extending ShadowViewGroup keeps the usual view-group shadow
 * behaviour.
 */
package com.quaretec.notiapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow keeps tabs aside and never puts their labels
 * in the TabWidget, which the app's tabs read. These shadows implement nothing, so the real
 * TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
