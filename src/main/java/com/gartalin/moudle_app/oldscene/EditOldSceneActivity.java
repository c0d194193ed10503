/*
 * Edits one lighting scene of the current user, looked up by the "id" extra and the user's email;
 * when no row matches, a new red color-mode scene is built instead and addOrEdit records that it
 * must be inserted rather than updated. onCreate seeds the brightness control from the stored
 * scene, and the tab group shows one of three editors at a time. Touching the CCT or color editor
 * only switches the scene's mode. On OK, onViewClicked folds the controls of the current mode back
 * into the scene, writes it with DBFlow and closes.
 */
package com.gartalin.moudle_app.oldscene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.weight.BriView;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.moudle_app.weight.HueView;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class EditOldSceneActivity extends AppCompatActivity{

    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.start_btn)
    ImageButton leftBtn;
    @BindView(R.id.end_btn)
    ImageButton rightBtn;
    @BindView(R.id.brightnessView)
    BriView brightnessView;
    @BindView(R.id.tabGroup)
    RadioGroup tabGroup;
    @BindView(R.id.cctView)
    HueView cctView;
    @BindView(R.id.color_picker)
    ColorPicker colorPicker;

    /**
     * Scene being edited, shared by onCreate, the editor listeners and onViewClicked; it is never
     * null once onCreate has run.
     */
    OldScene oldScene;
    /**
     * True means the OK button inserts a new row, false means it updates the loaded one; onCreate
     * sets it on both branches.
     */
    boolean addOrEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_old_scene);
        ButterKnife.bind(this);
        titleTx.setText("Settings");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.mipmap.tab_btn_ok);
        // When the extra is absent, -1 is used as the id, and a new scene is built if no row
        // matches it.
        int id = getIntent().getIntExtra("id",-1);
        oldScene = SQLite.select()
                .from(OldScene.class)
                .where(OldScene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(OldScene_Table.id.eq(id))
                .querySingle();
        if (oldScene == null){
            // A new scene belongs to the logged-in user and starts in color mode as pure red.
            oldScene = new OldScene();
            oldScene.user = GlobalCache.getInstance().getUser();
            oldScene.isColor = true;
            oldScene.color = Color.RED;
            addOrEdit = true;
        }else {
            addOrEdit = false;
        }

        // w and y together make up the total brightness on a 0..255 scale. For example w=100 and
        // y=55 give 155/255, about 0.61. In color mode the brightness is the HSV value of the
        // stored color.
        float lavel = (oldScene.w + oldScene.y);
        if (oldScene.isColor){
            float[] hsv = new float[3];
            Color.colorToHSV(oldScene.color, hsv);
            lavel = hsv[2]*255;
        }
        // The level is normalised to 0..1; a full-value color such as red gives 255/255 = 1.
        brightnessView.setBrightness(lavel/255,true);

        // Each tab leaves exactly one of the three editors visible; an unlisted id changes
        // nothing.
        tabGroup.setOnCheckedChangeListener(((group, checkedId) -> {
            switch (checkedId){
                case R.id.brightnessTab:
                    brightnessView.setVisibility(View.VISIBLE);
                    cctView.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    break;
                case R.id.cctTab:
                    brightnessView.setVisibility(View.GONE);
                    cctView.setVisibility(View.VISIBLE);
                    colorPicker.setVisibility(View.GONE);
                    break;
                case R.id.colorTab:
                    brightnessView.setVisibility(View.GONE);
                    cctView.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.VISIBLE);
                    break;
            }
        }));

        // Neither listener stores the value it receives; the CCT rate and the color are read back
        // from the views when OK is pressed.
        cctView.setListener(value -> {
            oldScene.isColor = false;
        });

        colorPicker.setListener(color -> {
            oldScene.isColor = true;
        });
    }

    /**
     * Opens the editor for the scene with the given id; any id with no matching row opens it as a
     * new scene.
     */
    public static void start(Context mActivity,int id){

        Intent intent = new Intent(mActivity, EditOldSceneActivity.class);
        intent.putExtra("id",id);
        mActivity.startActivity(intent);
    }

    @OnClick({R.id.start_btn, R.id.end_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back closes without saving, so edits to the scene object are discarded.
            case R.id.start_btn:
                finish();
                break;
            case R.id.end_btn:
                // Hue and saturation come from the picker, and the value is replaced by the
                // brightness rate, so a rate of 0.5 stores a half-bright version of the picked
                // color.
                if (oldScene.isColor){
                    float[] hsv = colorPicker.getCurrentColor();
                    hsv[2] = brightnessView.getBrightnessRate();
                    oldScene.color = Color.HSVToColor(hsv);

                    Log.e("save: ", "----------------------------"+hsv[0]);
                }else {
                    // Example: rate 0.61 gives all = 155; a CCT rate of 0.3 gives y = (int) 46.5 =
                    // 46 and w = 109, and because w is the remainder, w + y always equals all.
                    int all = (int) (brightnessView.getBrightnessRate()*255);

                    oldScene.y = (int) (all*cctView.getRate());
                    oldScene.w = all - oldScene.y;
                }
                Log.e("onViewClicked: ", "color:"+oldScene.isColor+"; addOrEdit:"+addOrEdit );

                // Insert for a scene built in onCreate, update for one loaded from the database;
                // the choice never changes while the activity is open.
                if (addOrEdit){
                    FlowManager.getModelAdapter(OldScene.class).insert(oldScene);
                }else {
                    FlowManager.getModelAdapter(OldScene.class).update(oldScene);
                }
                finish();
                break;
        }
    }
}
