/*
 * Only passes the context to LinearLayoutManager, which keeps its default vertical orientation;
 * nothing is overridden.
 */
package com.gartalin.moudle_app.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout for a RecyclerView sized wrap_content: the list measures its children
 * (LinearLayoutManager's auto-measure), so its height follows the rows.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
