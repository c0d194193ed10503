/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a
 * replacement written for this project, with only the members this app calls.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The material spinner header. SmartRefreshLayout here draws the served SwipeRefreshLayout's
 * material spinner, so this header only names that style.
 */
public class MaterialHeader extends View implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    /** The bezier wave behind the spinner is not drawn by this stand-in. */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }
}
