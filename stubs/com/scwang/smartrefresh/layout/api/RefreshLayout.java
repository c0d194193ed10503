/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a
 * replacement written for this project, with only the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

/** The refreshing layout as OnRefreshListener sees it. */
public interface RefreshLayout {
    /** Ends the refreshing state. */
    void finishRefresh();

    /** Ends the refreshing state after the delay. */
    void finishRefresh(int delayed, boolean success);
}
