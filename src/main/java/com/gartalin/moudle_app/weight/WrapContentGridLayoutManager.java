/*
 * Only passes the context and span count to GridLayoutManager, which keeps its default vertical
 * orientation; nothing is overridden.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid layout for a RecyclerView sized wrap_content: the grid measures its children
 * (GridLayoutManager's auto-measure), so its height follows the rows.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
