/*
 * Shows the signed-in user's saved entries in a four-column grid, filtered by the type extra.
 * setupCollects reads that extra to choose the title, whether the add button shows, and the
 * CollectAdapter query. The edit checkbox switches the adapter's edit mode and the operation
 * layout together. The delete and add buttons hand off to removeCheckedCollect and addPic.
 */
package com.gartalin.moudle_app.control.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.PictureSelectDialog;

public class CollectActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Type codes compared with Collect.type; TYPE_NOT_PICTURE serves as a filter meaning every
     * type other than TYPE_PICTURE.
     */
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_CCT = 1;
    public static final int TYPE_BRIGHTNESS = 2;
    public static final int TYPE_PICTURE = 3;
    public static final int TYPE_NOT_PICTURE = 4;
    @BindView(R.id.operation_layout)
    FrameLayout operationLayout;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.edit_check)
    CheckBox editBtn;
    @BindView(R.id.collect_grid_view)
    RecyclerView collectGridView;
    @BindView(R.id.add_btn)
    Button addBtn;

    CollectAdapter collectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ButterKnife.bind(this);
        // Registered before the adapter exists; it is only called when the box is toggled, after
        // setupCollects has run.
        editBtn.setOnCheckedChangeListener(this);

        setupCollects();


    }

    void setupCollects() {
        Intent i = getIntent();
        // With no type extra, every non-picture entry is shown.
        int type = i.getIntExtra("type", TYPE_NOT_PICTURE);
        // Only the picture list can grow from this screen; the others only allow deletion.
        addBtn.setVisibility(type == TYPE_PICTURE ? View.VISIBLE : View.GONE);
        titleTx.setText(type == TYPE_PICTURE ? R.string.pictures : R.string.colors);
        collectAdapter = new CollectAdapter(type);
        collectGridView.setLayoutManager(new GridLayoutManager(this, 4));
        collectGridView.setAdapter(collectAdapter);
    }

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, CollectActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @OnClick({R.id.back_btn, R.id.del_btn, R.id.add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                // The chosen url is stored and appended by the adapter, so it appears at the end
                // of the grid.
                new PictureSelectDialog().show(getSupportFragmentManager(), new PictureSelectDialog.OnPicSelectedListener() {
                    @Override
                    public void onSelected(String url) {
                        collectAdapter.addPic(url);
                    }
                });
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.del_btn:
                // Deletes whatever is checked; with nothing checked the adapter returns false and
                // nothing changes.
                collectAdapter.removeCheckedCollect();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Switching mode either way also clears the checked set inside the adapter.
        collectAdapter.setEditMode(b);
        operationLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }
}
