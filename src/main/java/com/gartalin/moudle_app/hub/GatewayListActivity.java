/*
 * Lists the user's gateways with pull-to-refresh and lets each one be renamed, deleted or opened
 * for device binding. The list comes from GatewayPresenter on an IO thread each time the screen
 * resumes or is refreshed, is handed to GatewayAdapter, and each gateway's online flag is then
 * pushed into the adapter. The adapter calls back through the OnItemListener methods: delete asks
 * for confirmation before calling the presenter, a row tap opens a rename dialog whose submit goes
 * through GizHttpMethod and reloads the list on success, and bind starts
 * BindDeviceToGatewayActivity. The list and delete subscriptions end when the activity is
 * destroyed, through bindUntilEvent(DESTROY).
 */
package com.gartalin.moudle_app.hub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.dialog.EditDialogFragment;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.hub.add.Step1Activity;
import com.gartalin.moudle_app.hub.bindDevice.BindDeviceToGatewayActivity;
import com.gartalin.moudle_app.model.GizDevice;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GatewayListActivity extends RxAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, GatewayAdapter.OnItemListener {

    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindView(R.id.gateway_list_view)
    RecyclerView gatewayListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    GatewayAdapter gatewayAdapter;

    /**
     * Source of the gateway list and of deletions; created in onCreate, before the first fetch in
     * onResume.
     */
    GatewayPresenter presenter;
    List<String> onlineGatewayList = new ArrayList<>();
    /**
     * Kept in a field so the submit callback and _dismissDialog can reach the rename dialog
     * currently shown.
     */
    EditDialogFragment editDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway);
        ButterKnife.bind(this);

        presenter = new GatewayPresenter();
        titleTx.setText(R.string.gateway);
        // The end button, which starts adding a gateway, is hidden here even though onViewClicked
        // still handles it.
        endBtn.setVisibility(View.GONE);
        gatewayAdapter = new GatewayAdapter(this);
        gatewayAdapter.setOnItemListener(this);
        gatewayListView.setLayoutManager(new LinearLayoutManager(this));
        gatewayListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        gatewayListView.setHasFixedSize(true);
        gatewayListView.setAdapter(gatewayAdapter);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the list whenever the user comes back
        // from the add or bind screens.
        getGatewayList();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GatewayListActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.end_btn, R.id.start_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.end_btn:
                Step1Activity.start(this);
                break;
            case R.id.start_btn:
                finish();
                break;
        }
    }

    /**
     * Changes the pull-to-refresh spinner only when its state differs, and does nothing when the
     * layout field is null, as it is once the views are unbound.
     */
    void setRefreshView(boolean state) {
        if (refreshLayout == null) return;
        if (state) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        getGatewayList();

        // Besides reloading the list, a refresh posts a type 2 ControlEvent on RxBus for any
        // listener of that event.
        ControlEvent event = new ControlEvent();
        event.type = 2;
        RxBus.getInstance().post(event);

    }

    private void getGatewayList() {
        presenter.getGatewayList(this)
                .compose(this.<List<GizDevice>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GizDevice>>() {
                    @Override
                    public void onStart() {
                        setRefreshView(true);
                    }

                    @Override
                    public void onCompleted() {
                        setRefreshView(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only stops the spinner; the rows already shown stay on screen.
                        setRefreshView(false);
                    }

                    @Override
                    public void onNext(List<GizDevice> gizDeviceList) {
                        // Replacing the list first clears the adapter's status map, so the status
                        // updates that follow redraw every row.
                        gatewayAdapter.setGatewayList(gizDeviceList);
                        onlineGatewayList.clear();
                        for (GizDevice gizDevice : gizDeviceList) {
                            updateGatewayStatus(gizDevice);
                        }

                        setRefreshView(false);
                    }
                });
    }


    /**
     * Posts a type 4 ControlEvent addressed to the gateway with this did and carrying a fixed byte
     * command.
     */
    void closeBroadcast(String did) {
        ControlEvent event = new ControlEvent();
        event.type = 4;
        event.deviceCode = did;
        byte[] cmd;
        cmd = new byte[]{(byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xe4, 0x11, (byte) 0x02, (byte) 0xfc, 0x00};
        event.bytes = cmd;
        RxBus.getInstance().post(event);
    }

    //更新网关的在线状态
    void updateGatewayStatus(GizDevice giz) {
        // Passes the did and online flag to the adapter, which decides whether any row needs
        // redrawing.
        gatewayAdapter.updateGatewayStatus(giz.getDid(), giz.isIs_online());
    }

    private void showDelDialog(final GizDevice device) {
        String desc = getString(R.string.prompt_del_gateway);
        final PromptDialog promptDialog = PromptDialog
                .newInstance(100, desc);

        promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSubmit() {
                // Deletion runs only after the user confirms; the server call runs on an IO thread
                // and its results come back on the main thread.
                presenter.delGateway(device.getDid())
                        .compose(GatewayListActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<JsonObject>() {
                            ProgressFragment progressDialog;

                            @Override
                            public void onStart() {
                                super.onStart();
                                // The progress dialog is created in onStart, so it is already
                                // showing when the request is made.
                                progressDialog = new ProgressFragment();
                                progressDialog.setMessage(getString(R.string.deleting_gateway));
                                progressDialog.show(getSupportFragmentManager(), "");
                            }

                            @Override
                            public void onCompleted() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the dialog shows a failed result, and this callback
                                // does not dismiss it.
                                progressDialog.setResult(false, getString(R.string.failed));
                            }

                            @Override
                            public void onNext(JsonObject object) {
                                // Drops the gateway from the cached device list by did, then
                                // removes just its row from the adapter instead of reloading the
                                // whole list.
                                MyCache.getInstance().getDeviceList().remove(device.getDid());
                                progressDialog.setResult(true, getString(R.string.success));
                                gatewayAdapter.delGateway(device);
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        promptDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onRemove(GizDevice gateway) {
        showDelDialog(gateway);
    }

    @Override
    public void bindDevice(GizDevice gateway) {
        BindDeviceToGatewayActivity.start(this, gateway.getDid());
    }

    @Override
    public void onClick(GizDevice gateway) {
        showEditName(gateway);
    }

    @Override
    public void onLongClick(GizDevice gateway) {

    }

    private void showEditName(final GizDevice device) {

        // The input is pre-filled with the gateway's current alias.
        editDialogFragment = EditDialogFragment.newInstance(getString(R.string.please_input_the_getway_name), device.getDev_alias());
        editDialogFragment.show(getSupportFragmentManager(), "");
        editDialogFragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                _dismissDialog();
            }

            @Override
            public void onSubmit() {
                // The text is read at submit time, and the dialog stays open until the rename
                // succeeds.
                String newName = editDialogFragment.getEditString();
                updateDeviceName(device, newName);
            }
        });
    }

    private void updateDeviceName(GizDevice device, String name) {
        // Unlike the list and delete calls, this request is not bound to the activity's lifetime.
        GizHttpMethod.getInstance().updateDeviceName(device.getDid(), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // On success, the list is reloaded so the new alias appears, and then the
                        // dialog is closed.
                        onRefresh();
                        _dismissDialog();
                    }
                });
    }

    void _dismissDialog() {
        if (editDialogFragment != null) {
            // Dismisses the dialog when it is visible or not hidden; a cancel press also ends up
            // here.
            if (editDialogFragment.isVisible() || !editDialogFragment.isHidden()) {
                editDialogFragment.dismiss();
            }
        }
    }


}
