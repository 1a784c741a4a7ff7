/*
 * Stand-in (stubs/) for ActionBarPullToRefresh 0.9's listener, which no registry serves.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
