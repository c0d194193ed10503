/*
 * Lets the user pick a colour on a ColorPicker and turns each pick into a mesh setColor command,
 * which is posted as a PanelControlEvent on the RxBus for the target address read from the
 * fragment arguments. The product id from the same arguments decides which collection type the
 * horizontal list of saved entries shows, and whether the add button is made visible. Tapping a
 * saved entry replays its stored JSON as a colour or light command. Deleting an entry first asks
 * for confirmation, then removes it from the database and from the adapter. ButterKnife binds the
 * views in onCreateView and releases them in onDestroyView, so onViewCreated relies on that
 * binding having already happened.
 */
package com.gartalin.moudle_app.control.color;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.CollectAdapter;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.json.JSONObject;
import com.gartalin.moudle_app.base.DevicePKHelper;

/**
 * A simple {@link RxFragment} subclass.
 * Use the {@link ColorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ColorFragment extends RxFragment implements View.OnClickListener, CollectAdapter.OnItemListener, ColorPicker.OnChangedListener {
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings, or the reads
     * fall back to their defaults.
     */
    private static final String ARG_TARGET = "target";
    private static final String ARG_PID = "pid";

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.edit_btn)
    ImageView editBtn;
    @BindView(R.id.add_btn)
    ImageView addBtn;
    @BindView(R.id.colorPickerView)
    ColorPicker colorPickerView;
    @BindView(R.id.color_collection_view)
    RecyclerView colorCollectionView;
    /**
     * Both stay at the int default 0 when no arguments bundle was set.
     */
    int target;
    int pid;

    private boolean isColor = true;
    /**
     * Last picker state: isColor chooses between saving a colour and saving levels in onClick, the
     * colour starts as green, and y and w start at 125 and go to addBrightness or addCCT.
     */
    private int color = Color.GREEN;
    private int y = 125;
    private int w = 125;
    boolean isSave = true;

    CollectAdapter collectAdapter;

    Unbinder unbinder;


    public ColorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param target mesh address the commands are sent to.
     * @param pid    product id of the device.
     * @return A new instance of fragment ColorFragment.
     */

    public static ColorFragment newInstance(int target, int pid) {
        ColorFragment fragment = new ColorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET, target);
        args.putInt(ARG_PID, pid);
        // Values stored as arguments rather than fields survive the system recreating the
        // fragment, because onCreate reads them back.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            target = getArguments().getInt(ARG_TARGET, 0);
            // A missing key falls back to address 0 and product id 17185, the same id onClick
            // tests for its colour-saving path.
            pid = getArguments().getInt(ARG_PID, 17185);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        colorPickerView.setListener(this);
        // The collection type shown depends on the product id
        switch (pid) {
            // Adapter type code per product: single colour gives 0, single brightness gives 2, CCT
            // brightness gives 1, and any other pid gives 4 and shows the add button.
            case DevicePKHelper.BULB_SINGLE_COLOR_PID:
                collectAdapter = new CollectAdapter(0);
                break;
            case DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID:
                collectAdapter = new CollectAdapter(2);
                break;
            case DevicePKHelper.BULB_CCT_BRIGHTNESS_PID:
                collectAdapter = new CollectAdapter(1);
                break;
            default:
                collectAdapter = new CollectAdapter(4);
                addBtn.setVisibility(View.VISIBLE);
                break;
        }
        // Horizontal, non-reversed list; item taps and delete requests come back to onItemClick
        // and onDelCollect through the listener set below.
        colorCollectionView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorCollectionView.setAdapter(collectAdapter);
        collectAdapter.setOnItemListener(this);
    }

    @Override
    public void onColor(int color) {
        isColor = true;
        this.color = color;
        // Color.red, green and blue split the packed ARGB int into 0–255 channels, and alpha is
        // dropped; for example, Color.GREEN gives 0, 255, 0.
        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setColor(target, Color.red(color), Color.green(color), Color.blue(color))));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            // Closes the whole host activity, not only this fragment.
            getActivity().finish();
        } else if (id == R.id.edit_btn) {
            // did and setId come from the host activity's intent extras and are passed on
            // unchanged, null if absent.
            String did = getActivity().getIntent().getStringExtra("did");
            String setId = getActivity().getIntent().getStringExtra("setId");
            DeviceSettingActivity.start(getActivity(), did, setId);
        } else if (id == R.id.add_btn) {
            // The all-zero state, black with both levels at 0, is not saved.
            if (color == Color.BLACK && y == 0 && w == 0) {
                return;
            }
            // For pid 17185 with isColor set, only the colour is stored; otherwise y, w and the
            // colour go to addBrightness for the single-brightness product or to addCCT for any
            // other.
            if (pid == 17185) {
                if (isColor) {
                    collectAdapter.addColor(color);
                } else if (pid == DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID) {
                    collectAdapter.addBrightness(y, w, color);
                } else {
                    collectAdapter.addCCT(y, w, color);
                }
            } else {
                if (pid == DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID) {
                    collectAdapter.addBrightness(y, w, color);
                } else {
                    collectAdapter.addCCT(y, w, color);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_color, container, false);
        // Must run before onViewCreated, which uses the bound fields; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so they no longer point at destroyed views.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(final Collect collect) {
        try {
            // A malformed string or a missing key throws a JSONException, which is caught below
            // and only printed, so no command is sent.
            JSONObject collectObj = new JSONObject(collect.json);
            switch (collect.type) {
                // Type 0 entries hold a packed "color" int, while types 1 and 2 both hold levels
                // "y" and "w" and send setLight; an entry of any other type, such as 4, sends
                // nothing.
                case 0:
                    int color = collectObj.getInt("color");
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setColor(target, Color.red(color), Color.green(color), Color.blue(color))));
                    break;
                case 1:
                case 2:
                    int y = collectObj.getInt("y");
                    int w = collectObj.getInt("w");
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLight(target, y, w)));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onDelCollect(final Collect collect) {
        showDelDialog(collect);
    }

    private void showDelDialog(final Collect collect) {
        final PromptDialog promptDialog = PromptDialog.newInstance(100, getString(R.string.delcollect));
        promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                promptDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                // The row is deleted through DBFlow's model adapter first, then the list adapter
                // drops its checked entry.
                FlowManager.getModelAdapter(Collect.class).delete(collect);
                collectAdapter.removeCheckedCollect();
            }
        });
        // Shown with an empty tag on the fragment manager.
        promptDialog.show(getFragmentManager(), "");
    }


}
