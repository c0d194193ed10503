/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a
 * replacement written for this project, with only the members this app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-to-refresh layout around one content child; the served SwipeRefreshLayout does the pulling,
 * the spinner and the refreshing state. A pull, or autoRefresh while idle, calls onRefresh(this).
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: inside this class, OnRefreshListener is SwipeRefreshLayout's own.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;
    private boolean closing;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(this::notifyRefresh);
    }

    /** The spinner is always SwipeRefreshLayout's material one (see MaterialHeader). */
    public void setRefreshHeader(RefreshHeader header) {
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Enters the refreshing state and calls onRefresh on the next main-loop turn, only when idle; a
     * call while refreshing, or while finishRefresh's close is still running, does nothing.
     */
    public void autoRefresh() {
        if (!isRefreshing() && !closing) {
            setRefreshing(true);
            post(() -> {
                if (isRefreshing()) {
                    notifyRefresh();
                }
            });
        }
    }

    /** Ends refreshing; as in the library, the layout is idle again after its 300 ms close. */
    @Override
    public void finishRefresh() {
        setRefreshing(false);
        closing = true;
        postDelayed(() -> closing = false, 300);
    }

    @Override
    public void finishRefresh(int delayed, boolean success) {
        // success is ignored in this stub; in the library it is passed on to the header so that it
        // can show whether the refresh succeeded.
        postDelayed(this::finishRefresh, delayed);
    }

    private void notifyRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
