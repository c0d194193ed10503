/*
 * Connects TimerFragment's annotated fields and click handler to views of its inflated layout, and
 * undoes that on unbind. The constructor looks up add_btn, timer_list_view and refresh_layout,
 * failing if one is missing or of the wrong type, and routes add_btn clicks through a debouncing
 * listener to TimerFragment.onClick. unbind must run only once: it nulls the fields and detaches
 * the listener, and a second call throws IllegalStateException.
 */
package com.gartalin.moudle_app.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class TimerFragment_ViewBinding implements Unbinder {
    private TimerFragment target;

    /**
     * Holds the add button so unbind can remove its click listener after the fragment's field is
     * cleared.
     */
    private View view7f080036;

    @UiThread
    public TimerFragment_ViewBinding(final TimerFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onClick'");
        target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", ImageButton.class);
        view7f080036 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.timerListView = Utils.findRequiredViewAsType(source, R.id.timer_list_view, "field 'timerListView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addBtn = null;
        target.timerListView = null;
        target.refreshLayout = null;

        view7f080036.setOnClickListener(null);
        view7f080036 = null;
    }
}
