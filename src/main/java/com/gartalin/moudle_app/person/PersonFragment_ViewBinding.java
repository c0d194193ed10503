/*
 * Connects a PersonFragment to the views of its inflated layout, and later disconnects them. The
 * constructor looks up six views by id inside the given source view and stores them in the
 * fragment's fields. It then finds eleven clickable rows and buttons and gives each a debouncing
 * listener that passes the clicked view to the fragment's single onViewClicked handler. unbind
 * reverses both steps and can run only once after construction.
 */
package com.gartalin.moudle_app.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class PersonFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private PersonFragment target;

    /**
     * These clickable views are held only so unbind can remove their listeners later. None of them
     * is handed to the fragment.
     */
    private View itemAutomation;
    private View itemGateway;
    private View itemVoiceControl;
    private View itemPic;
    private View itemColor;
    private View itemControlMode;
    private View itemAbout;
    private View itemUpdate;
    private View itemNeedhelp;
    private View exitBtnView;
    private View endBtnView;

    /**
     * Must run on the UI thread, with source as the fragment's inflated root. If any id below is
     * missing from that tree, the lookup throws an exception whose message includes the quoted
     * description, so the layout and these lookups must stay in step.
     */
    @UiThread
    public PersonFragment_ViewBinding(final PersonFragment target, View source) {
        this.target = target;

        target.controlModeText = Utils.findRequiredViewAsType(
                source, R.id.control_mode_text, "field 'controlModeText'",
                TextView.class);
        target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'",
                TextView.class);
        target.versionTx = Utils.findRequiredViewAsType(source, R.id.version_tx, "field 'versionTx'",
                TextView.class);
        target.catAvatar = Utils.findRequiredViewAsType(source, R.id.cat_avatar, "field 'catAvatar'",
                ImageView.class);
        target.catTitle = Utils.findRequiredViewAsType(source, R.id.cat_title, "field 'catTitle'",
                TextView.class);
        target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'startBtn'",
                ImageButton.class);
        // Every row uses the same handler and passes the clicked view itself, so onViewClicked
        // must branch on that view's id. The debouncing listener drops a repeat tap that arrives
        // before the previous one has been handled.
        itemAutomation = Utils.findRequiredView(source, R.id.item_automation, "method 'onViewClicked'");
        itemAutomation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // target is the final constructor parameter, not the field, so this listener would
                // keep reaching the fragment after this.target is cleared. Removing the listener
                // in unbind is what stops that.
                target.onViewClicked(clicked);
            }
        });
        itemGateway = Utils.findRequiredView(source, R.id.item_gateway, "method 'onViewClicked'");
        itemGateway.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemVoiceControl = Utils.findRequiredView(source, R.id.item_voice_control, "method 'onViewClicked'");
        itemVoiceControl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemPic = Utils.findRequiredView(source, R.id.item_pic, "method 'onViewClicked'");
        itemPic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemColor = Utils.findRequiredView(source, R.id.item_color, "method 'onViewClicked'");
        itemColor.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemControlMode = Utils.findRequiredView(source, R.id.item_control_mode, "method 'onViewClicked'");
        itemControlMode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemAbout = Utils.findRequiredView(source, R.id.item_about, "method 'onViewClicked'");
        itemAbout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemUpdate = Utils.findRequiredView(source, R.id.item_update, "method 'onViewClicked'");
        itemUpdate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        itemNeedhelp = Utils.findRequiredView(source, R.id.item_needhelp, "method 'onViewClicked'");
        itemNeedhelp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        exitBtnView = Utils.findRequiredView(source, R.id.exit_btn, "method 'onViewClicked'");
        exitBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        endBtnView = Utils.findRequiredView(source, R.id.end_btn, "method 'onViewClicked'");
        endBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and cleared before anything else. A second call then
        // fails fast with the exception instead of touching the views again.
        PersonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are cleared, fragment code that reads them after unbind gets null
        // rather than views from a discarded layout.
        target.controlModeText = null;
        target.titleTx = null;
        target.versionTx = null;
        target.catAvatar = null;
        target.catTitle = null;
        target.startBtn = null;

        // Each listener is removed before its reference is dropped, because every listener
        // captures the fragment and the view may still be alive.
        itemAutomation.setOnClickListener(null);
        itemAutomation = null;
        itemGateway.setOnClickListener(null);
        itemGateway = null;
        itemVoiceControl.setOnClickListener(null);
        itemVoiceControl = null;
        itemPic.setOnClickListener(null);
        itemPic = null;
        itemColor.setOnClickListener(null);
        itemColor = null;
        itemControlMode.setOnClickListener(null);
        itemControlMode = null;
        itemAbout.setOnClickListener(null);
        itemAbout = null;
        itemUpdate.setOnClickListener(null);
        itemUpdate = null;
        itemNeedhelp.setOnClickListener(null);
        itemNeedhelp = null;
        exitBtnView.setOnClickListener(null);
        exitBtnView = null;
        endBtnView.setOnClickListener(null);
        endBtnView = null;
    }
}
