/*
 * Lets the user pick a colour by touching a picture and sends that colour to a mesh target. The
 * collection list supplies picture URLs, and the first one is loaded when the view is created.
 * Each picture is scaled to fit the picker's measured size. Every colour change updates the swatch
 * and posts a set-colour command on the RxBus. The add button saves the current colour as a
 * `Collect` row, the gallery button adds a chosen picture to the adapter, and deleting an item
 * needs confirmation first. The `imgWidth`/`imgHeight` fields stay zero until the first layout, so
 * the first load is deferred.
 */
package com.gartalin.moudle_app.control.picture;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.CollectAdapter;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.weight.PictureSelectDialog;
import com.gartalin.moudle_app.weight.ZoomImageView;
import com.gartalin.utils.ColorHelper;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.json.JSONObject;

public class PictureFragment extends RxFragment implements ZoomImageView.OnColorChangeListener, View.OnClickListener, CollectAdapter.OnItemListener {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.add_btn)
    ImageView addBtn;
    @BindView(R.id.garlry_btn)
    ImageView garlryBtn;
    @BindView(R.id.picture_color_picker)
    ZoomImageView pictureColorPicker;
    @BindView(R.id.colorbg)
    View colorbg;
    @BindView(R.id.picture_collection_view)
    RecyclerView pictureCollectionView;

    /**
     * Created in onCreateView; when it already holds items, the first one provides the picture
     * shown on open.
     */
    CollectAdapter collectAdapter;
    /**
     * Last colour reported by the picker; the add button saves it, and onCreateView resets it to
     * green whenever the view is rebuilt.
     */
    int currentColor = Color.GREEN;
    /**
     * Picker size, measured once after layout; zero means not yet measured, which makes setBitmap
     * defer and the loader show the bitmap unscaled.
     */
    int imgWidth;
    int imgHeight;

    private static final String ARG_TARGET = "target";
    /**
     * Mesh target passed to MeshCommon.setColor; stays 0 when no arguments were set.
     */
    int target;

    public PictureFragment() {

    }

    /**
     * Keeps the target in the fragment arguments so onCreate can read it again after the fragment
     * is recreated.
     */
    public static PictureFragment newInstance(int target) {
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET, target);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the public constructor is used directly, leaving target at 0.
        if (getArguments() != null) {
            target = getArguments().getInt(ARG_TARGET, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mypicture, container, false);
        ButterKnife.bind(this, inflate);
        pictureColorPicker.setOnColorChangeListener(this);
        collectAdapter = new CollectAdapter(3);
        pictureCollectionView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pictureCollectionView.setAdapter(collectAdapter);
        // The item's JSON must carry a "url" key; an entry saved by the add button, such as
        // {"color":-16711936}, throws a JSONException that is caught and printed, leaving the
        // picker empty.
        if (collectAdapter.getItemCount() > 0) {
            Collect collect = collectAdapter.getCollectList().get(0);
            try {
                JSONObject json = new JSONObject(collect.json);
                String url = json.getString("url");
                setBitmap(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Makes the swatch show the default colour before the picker reports any change.
        currentColor = Color.GREEN;
        colorbg.setBackgroundColor(currentColor);
        collectAdapter.setOnItemListener(this);
        backBtn = inflate.findViewById(R.id.back_btn);
        addBtn = inflate.findViewById(R.id.add_btn);
        garlryBtn = inflate.findViewById(R.id.garlry_btn);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        garlryBtn.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id.
        int i = view.getId();
        if (i == R.id.back_btn) {
            getActivity().finish();
        } else if (i == R.id.add_btn) {
            Collect collect = new Collect();
            collect.type = 0;
            collect.user = GlobalCache.getInstance().getUser();
            // Stores the signed ARGB int, so the default green (0xFF00FF00) is written as
            // {"color":-16711936} with type 0.
            collect.json = String.format("{\"color\":%d}", currentColor);
            FlowManager.getModelAdapter(Collect.class).insert(collect);
        } else if (i == R.id.garlry_btn) {
            // The chosen filename goes to the adapter, which decides how the new item is kept and
            // shown.
            new PictureSelectDialog().show(getFragmentManager(), new PictureSelectDialog.OnPicSelectedListener() {
                @Override
                public void onSelected(String filename) {
                    collectAdapter.addPicture(filename);
                }
            });
        }
    }

    @Override
    public void onChanged(int color) {
        currentColor = color;
        // The swatch uses the raw picker colour, while the command carries the channels as
        // converted by ColorHelper.
        ColorHelper.ColorTriplet colorTriplet = ColorHelper.translateColor(Color.red(color), Color.green(color), Color.blue(color));
        int r = colorTriplet.R;
        int g = colorTriplet.G;
        int b = colorTriplet.B;
        colorbg.setBackgroundColor(color);
        // Wraps the command in an event and posts it, so whatever subscribes on the bus does the
        // sending.
        PanelControlEvent panelControlEvent = new PanelControlEvent(MeshCommon.setColor(target, r, g, b));
        RxBus.getInstance().post(panelControlEvent);
    }

    @Override
    public void onItemClick(Collect collect) {

        try {
            // Same rule as the initial load: the item needs a "url" key, or the exception is
            // printed and the picture stays unchanged.
            JSONObject json = new JSONObject(collect.json);
            String url = json.getString("url");
            setBitmap(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDelCollect(Collect collect) {
        showDelDialog(collect);
    }

    private void showDelDialog(Collect collect) {
        PromptDialog promptDialog = PromptDialog.newInstance(100, getString(R.string.delcollect));
        promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                promptDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                // Deletes the row from the database first, then drops the adapter's checked item
                // from the list.
                FlowManager.getModelAdapter(Collect.class).delete(collect);
                collectAdapter.removeCheckedCollect();
            }
        });
        promptDialog.show(getFragmentManager(), "");
    }

    void setBitmap(String url) {
        if (imgWidth == 0 || imgHeight == 0) {
            // Wait for layout so the picker's size is known before scaling
            pictureColorPicker.post(new Runnable() {
                @Override
                public void run() {
                    imgWidth = pictureColorPicker.getWidth();
                    imgHeight = pictureColorPicker.getHeight();
                    setBit(url);
                }
            });
        } else {
            setBit(url);
        }
    }


    void setBit(String url) {
        // Glide delivers the bitmap asynchronously, so the callback may run after the fragment's
        // view has gone.
        Glide.with(getActivity())
                .asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        // The picker field is nulled when the view bindings are cleared, so a load
                        // that finishes after that is ignored.
                        if (pictureColorPicker == null) return;
                        if (imgWidth == 0 || imgHeight == 0) {
                            pictureColorPicker.setImageBitmap(resource);
                            return;
                        }
                        // Scales by the longer side. For example, a 2000x1000 bitmap in a picker
                        // 1080 wide gets a ratio of 0.54 and becomes 1080x540; a portrait bitmap
                        // uses imgHeight / height instead.
                        if (width > height) {
                            float scaleWidith = imgWidth / width;
                            pictureColorPicker.setImageBitmap(scaleBitmap(resource, scaleWidith));
                        } else {
                            float scaleWidith = imgHeight / height;
                            pictureColorPicker.setImageBitmap(scaleBitmap(resource, scaleWidith));
                        }
                    }
                });

    }


    /**
     * Returns null for a null input. Otherwise both sides are multiplied by the ratio and
     * truncated to int, and resampling is done without filtering.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Bitmap newBM = Bitmap.createScaledBitmap(origin, (int) (ratio * width), (int) (ratio * height), false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }
}
