/*
 * Shows the signed-in user's email, the current control mode and the app's version name, and sends
 * each settings row to its screen. onCreateView binds the views with ButterKnife and onDestroyView
 * unbinds them, so the view fields are usable only between the two. onViewClicked dispatches on
 * the clicked view's id; signing out writes a flag, clears both caches and opens login. The
 * control mode picker lists every PRIORITY by name and stores the pick in GlobalCache.
 */
package com.gartalin.moudle_app.person;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.PRIORITY;
import com.gartalin.moudle_app.control.collect.CollectActivity;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.help.AboutActivity;
import com.gartalin.moudle_app.help.HelpActivity;
import com.gartalin.moudle_app.hub.GatewayListActivity;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.login.LoginActivity;
import com.gartalin.moudle_app.sensor.autoMation.auto_list.AutomationListActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.kongzue.dialog.v2.BottomMenu;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings tab: the signed-in account, the lists and screens reached from here, the control
 * mode, and signing out.
 */
public class PersonFragment extends RxFragment {
    TextView controlModeText;
    TextView titleTx;
    TextView versionTx;
    ImageView catAvatar;
    TextView catTitle;
    ImageButton startBtn;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // The view fields stay null until this bind; the Unbinder is kept so onDestroyView can
        // release them.
        unbinder = ButterKnife.bind(this, view);
        // The header's start button is hidden on this tab; its end button stays and posts the add
        // menu event.
        startBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.index_tab_settings);
        catTitle.setText(GlobalCache.getInstance().getUser().email);
        // The enum constant's name is shown as-is, the same text showControlModes offers in its
        // menu.
        controlModeText.setText(GlobalCache.getInstance().getPriorityLevel().name());
        try {
            // If the lookup throws, the trace is printed and the version label keeps its layout
            // text.
            versionTx.setText(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields; the fragment can outlive its view, so they must not be
        // touched after this.
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_automation:
                AutomationListActivity.start(getContext());
                break;
            case R.id.item_gateway:
                GatewayListActivity.start(getContext());
                break;
            case R.id.item_pic:
                CollectActivity.start(getContext(), CollectActivity.TYPE_PICTURE);
                break;
            case R.id.item_color:
                CollectActivity.start(getContext(), CollectActivity.TYPE_NOT_PICTURE);
                break;
            case R.id.item_control_mode:
                showControlModes();
                break;
            case R.id.item_about:
                AboutActivity.start(getContext());
                break;
            case R.id.item_update:
                ((IndexActivity) getActivity()).checkAppVersion();
                break;
            case R.id.item_needhelp:
                HelpActivity.start(getContext());
                break;
            case R.id.exit_btn:
                // Order matters: the "exist" flag is written through GlobalCache first, then both
                // caches are released, then login opens and this activity finishes so Back cannot
                // return to the signed-out screen.
                GlobalCache.getInstance().getSharedPreferences().edit().putBoolean("exist", true).apply();
                GlobalCache.getInstance().release();
                MyCache.getInstance().release();
                LoginActivity.start(getContext());
                getActivity().finish();
                break;
            case R.id.end_btn:
                // The menu is not shown here; the event goes out on RxBus to whichever listener
                // shows it.
                RxBus.getInstance().post(new MessageEvent(MessageEvent.CMD_SHOW_ADD_MENU));
                break;
        }
    }

    private void showControlModes() {
        List<String> modes = new ArrayList<>();
        // The menu order is PRIORITY.values() order, so the index the menu returns maps straight
        // back to the constant.
        for (PRIORITY priority : PRIORITY.values()) {
            modes.add(priority.name());
        }
        BottomMenu.show((AppCompatActivity) getActivity(), modes, (text, index) -> {
            GlobalCache.getInstance().setPriorityLevel(PRIORITY.values()[index]);
            // The label takes the menu text, which is the same name() that onCreateView shows.
            controlModeText.setText(text);
        });
    }
}
