/*
 * Connects RoomFragment's fields to views in its inflated layout and routes clicks on three
 * buttons to onViewClicked. It is created by ButterKnife.bind in the fragment, and unbind undoes
 * each step. Every required lookup throws, quoting the field or method description, when the id is
 * missing or the view has the wrong type, so a layout change fails at bind time. The three
 * clickable views are kept in fields that only unbind reads, so it can detach their listeners.
 */
package com.gartalin.moudle_app.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.flyco.tablayout.SlidingTabLayout;

public class RoomFragment_ViewBinding implements Unbinder {
    private RoomFragment target;

    /**
     * There is one field per clicked view, and each holds its view until unbind removes the
     * listener.
     */
    private View view2131231190;
    private View view2131230780;
    private View view2131230949;

    @UiThread
    public RoomFragment_ViewBinding(final RoomFragment target, View source) {
        this.target = target;

        View view;
        // refresh_btn is both a bound field and a click target, so a single lookup serves both.
        view = Utils.findRequiredView(source, R.id.refresh_btn, "field 'refreshBtn' and method 'onViewClicked'");
        target.refreshBtn = Utils.castView(view, R.id.refresh_btn, "field 'refreshBtn'", ImageView.class);
        view2131231190 = view;
        // The debouncing listener ignores a second click that lands before the first has been
        // handled, so a rapid double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
        target.allCb = Utils.findRequiredViewAsType(source, R.id.all_cb, "field 'allCb'", CheckBox.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        // dividingLine is declared as a plain View, so it is stored without a type cast.
        target.dividingLine = Utils.findRequiredView(source, R.id.dividing_line, "field 'dividingLine'");
        target.roomTabLayout = Utils.findRequiredViewAsType(source, R.id.room_tab_layout, "field 'roomTabLayout'", SlidingTabLayout.class);
        target.deviceViewPager = Utils.findRequiredViewAsType(source, R.id.device_view_pager, "field 'deviceViewPager'", ViewPager.class);
        target.addRoom = Utils.findRequiredViewAsType(source, R.id.add_room, "field 'addRoom'", TextView.class);
        target.addDevice = Utils.findRequiredViewAsType(source, R.id.add_device, "field 'addDevice'", TextView.class);
        target.editRoom = Utils.findRequiredViewAsType(source, R.id.edit_room, "field 'editRoom'", TextView.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
        target.designBottomSheet = Utils.findRequiredViewAsType(source, R.id.design_bottom_sheet, "field 'designBottomSheet'", LinearLayout.class);
        // add_menu_btn and editRoomBtn get click listeners but have no matching fields in the
        // fragment.
        view = Utils.findRequiredView(source, R.id.add_menu_btn, "method 'onViewClicked'");
        view2131230780 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.editRoomBtn, "method 'onViewClicked'");
        view2131230949 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears the target first, so a second call throws the "already cleared" error. It then nulls
     * every view field and removes the three listeners, so the fragment no longer refers to the
     * destroyed view tree.
     */
    @Override
    @CallSuper
    public void unbind() {
        RoomFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshBtn = null;
        target.titleTx = null;
        target.allCb = null;
        target.frameLayout = null;
        target.dividingLine = null;
        target.roomTabLayout = null;
        target.deviceViewPager = null;
        target.addRoom = null;
        target.addDevice = null;
        target.editRoom = null;
        target.cancelBtn = null;
        target.designBottomSheet = null;

        view2131231190.setOnClickListener(null);
        view2131231190 = null;
        view2131230780.setOnClickListener(null);
        view2131230780 = null;
        view2131230949.setOnClickListener(null);
        view2131230949 = null;
    }
}
