/*
 * Connects SelectRoomActivity's annotated fields and its click handler to the views in its layout.
 * The constructor looks up the list and scene-name views, throwing if either is missing or of the
 * wrong type. It also routes clicks on the back and done buttons to onViewClicked through
 * debouncing listeners. The one-argument form searches the window's decor view. unbind clears
 * those fields and listeners and may run only once.
 */
package com.gartalin.moudle_app.scene.select_room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class SelectRoomActivity_ViewBinding implements Unbinder {
    private SelectRoomActivity target;

    /**
     * The two button views are kept so that unbind can remove their listeners.
     */
    private View view2131230804;
    private View view2131230943;

    @UiThread
    public SelectRoomActivity_ViewBinding(SelectRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectRoomActivity_ViewBinding(final SelectRoomActivity target, View source) {
        this.target = target;

        View view;
        target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list_view, "field 'deviceListView'", RecyclerView.class);
        target.sceneName = Utils.findRequiredViewAsType(source, R.id.scene_name, "field 'sceneName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
        view2131230804 = view;
        // A DebouncingOnClickListener drops further clicks until the main thread re-enables it
        // after the current click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.done_btn, "method 'onViewClicked'");
        view2131230943 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind find null and throw IllegalStateException.
        SelectRoomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceListView = null;
        target.sceneName = null;

        view2131230804.setOnClickListener(null);
        view2131230804 = null;
        view2131230943.setOnClickListener(null);
        view2131230943 = null;
    }
}
