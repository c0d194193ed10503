/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a
 * replacement written for this project, with only the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

/** Marks a view as a pull-down header style for SmartRefreshLayout.setRefreshHeader. */
public interface RefreshHeader {
}
