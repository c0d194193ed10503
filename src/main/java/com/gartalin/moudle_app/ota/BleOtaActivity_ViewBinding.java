/*
 * Binds a BleOtaActivity to its layout. The constructor looks up each required view in the source
 * view and stores it in the activity's fields. It also attaches debouncing click listeners to the
 * upgrade button and the back layout, and both forward to the activity's onViewClicked. unbind
 * reverses this: it clears the target first, so a second call throws, then nulls every bound field
 * and detaches both listeners. The one-argument constructor searches the window's decor view, so
 * the activity's content view must already be set.
 */
package com.gartalin.moudle_app.ota;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class BleOtaActivity_ViewBinding implements Unbinder {
    private BleOtaActivity target;

    /**
     * Holds the upgrade button view so unbind can remove its click listener.
     */
    private View view2131231378;
    /**
     * Holds the back layout view so unbind can remove its click listener.
     */
    private View view2131230806;

    @UiThread
    public BleOtaActivity_ViewBinding(BleOtaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BleOtaActivity_ViewBinding(final BleOtaActivity target, View source) {
        this.target = target;

        View view;
        target.callbackIv = Utils.findRequiredViewAsType(source, R.id.callback_iv, "field 'callbackIv'", ImageView.class);
        target.callbackTx = Utils.findRequiredViewAsType(source, R.id.callback_tx, "field 'callbackTx'", TextView.class);
        // The view is fetched as a plain View because it needs both a typed field and a click
        // listener; castView then checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.upgrade_btn, "field 'upgradeBtn' and method 'onViewClicked'");
        target.upgradeBtn = Utils.castView(view, R.id.upgrade_btn, "field 'upgradeBtn'", TextView.class);
        view2131231378 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.progressTx = Utils.findRequiredViewAsType(source, R.id.progress_tx, "field 'progressTx'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", ProgressBar.class);
        target.upgradeCallbackTx = Utils.findRequiredViewAsType(source, R.id.upgrade_callback_tx, "field 'upgradeCallbackTx'", TextView.class);
        target.upgradeCardView = Utils.findRequiredViewAsType(source, R.id.upgrade_card_view, "field 'upgradeCardView'", CardView.class);
        target.upgradeCardBtn = Utils.findRequiredViewAsType(source, R.id.upgrade_card_btn, "field 'upgradeCardBtn'", CardView.class);
        // The back layout has no field in the activity; it is looked up only to attach the click
        // listener.
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
        view2131230806 = view;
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
        BleOtaActivity target = this.target;
        // The target is cleared before anything else, so a repeated unbind fails here instead of
        // touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.callbackIv = null;
        target.callbackTx = null;
        target.upgradeBtn = null;
        target.progressTx = null;
        target.progressView = null;
        target.upgradeCallbackTx = null;
        target.upgradeCardView = null;
        target.upgradeCardBtn = null;

        view2131231378.setOnClickListener(null);
        view2131231378 = null;
        view2131230806.setOnClickListener(null);
        view2131230806 = null;
    }
}
