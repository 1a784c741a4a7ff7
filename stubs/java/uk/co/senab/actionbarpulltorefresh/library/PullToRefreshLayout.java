/*
 * Stand-in (stubs/) for ActionBarPullToRefresh 0.9's layout, which no registry serves: a pull down
 * while its content is scrolled to the top starts a refresh and tells the listener.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Pulling down more than four touch slops, from a touch begun while the first child cannot scroll
 * up, sets refreshing and calls the listener once until setRefreshComplete; no header is drawn.
 */
public class PullToRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float pulled = event.getY() - downY;
                if (downY >= 0 && !refreshing && listener != null
                        && pulled > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    refreshing = true;
                    downY = -1;
                    listener.onRefreshStarted(this);
                }
                break;
            default:
                downY = -1;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isAtTop() {
        View content = getChildAt(0);
        return content == null || !content.canScrollVertically(-1);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshComplete() {
        refreshing = false;
    }
}
