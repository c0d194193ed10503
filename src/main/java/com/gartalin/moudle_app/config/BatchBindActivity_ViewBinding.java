/*
 * Connects the activity's two back buttons to onViewClicked. The single-argument constructor
 * searches the window's decor view, and each button gets a debounced click listener. unbind
 * removes both listeners and the references, and a second call throws IllegalStateException.
 */
package com.gartalin.moudle_app.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class BatchBindActivity_ViewBinding implements Unbinder {
    private BatchBindActivity target;

    private View view2131230805;
    private View view2131230804;

    @UiThread
    public BatchBindActivity_ViewBinding(BatchBindActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BatchBindActivity_ViewBinding(final BatchBindActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_home_btn, "method 'onViewClicked'");
        view2131230805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
        view2131230804 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BatchBindActivity target = this.target;
        // Clearing target first makes repeated unbind calls fail instead of touching views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view2131230805.setOnClickListener(null);
        view2131230805 = null;
        view2131230804.setOnClickListener(null);
        view2131230804 = null;
    }
}
