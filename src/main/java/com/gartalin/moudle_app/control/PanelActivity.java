/*
 * Shows one control page at a time in frag_layout, picked by the checked radio tab. onCreate
 * requests runtime permissions, then loads the device named by the "did" extra and stores it in
 * GlobalCache. It also derives pid and the fragment target, hides tabs the product cannot use and
 * shows the first page. In batch mode the target is a room's group id, with 0xFFFF as the
 * fallback; otherwise it is the device's mesh address. setupData has to run before initPid and
 * before the first setCurrentPage, because both read the pid and target it sets.
 */
package com.gartalin.moudle_app.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.control.color.ColorFragment;
import com.gartalin.moudle_app.control.mic.MicFragment;
import com.gartalin.moudle_app.control.music.MusicFragment;
import com.gartalin.moudle_app.control.picture.PictureFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class PanelActivity extends RxAppCompatActivity implements RadioGroup.OnCheckedChangeListener {


  @BindView(R.id.color_tab)
  RadioButton colorTab;
  @BindView(R.id.picture_tab)
  RadioButton pictureTab;
  @BindView(R.id.music_tab)
  RadioButton musicTab;
  @BindView(R.id.mic_tab)
  RadioButton micTab;
  @BindView(R.id.radioGroup)
  RadioGroup radioGroup;
  @BindView(R.id.frag_layout)
  FrameLayout fragLayout;


  String did;
  Device device;
  /**
   * Product id of the loaded device; stays 0 when no device row matches did.
   */
  int pid;
  int target; // = 批量模式 ？组ID ：单灯ID
  FragmentManager fm;
  /**
   * Requested on every create; the answer is never read, so the pages run whether or not the user
   * grants them.
   */
  private String[] permissions =
      {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
          Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_panel1);
    // Must bind before initPid and the tab listener touch the radio buttons, or those fields are
    // still null.
    ButterKnife.bind(this);

    // Dexter asks asynchronously, so setup continues while the permission dialog is showing.
    requestPermissions();

    setupData();
    initPid();
    fm = getSupportFragmentManager();

    radioGroup.setOnCheckedChangeListener(this);

    // Setting the listener does not fire it for the tab already checked, so the first page is
    // shown by calling it directly; if no tab is checked the id is -1 and the color page is
    // chosen.
    onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
  }

  private void requestPermissions() {
    Dexter.withActivity(this)
        .withPermissions(permissions)
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(MultiplePermissionsReport report) {

          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list,
              PermissionToken token) {
            // Continuing the request when a rationale would be shown makes the system dialog
            // appear anyway, without an explanation screen.
            token.continuePermissionRequest();
          }
        })
        .check();
  }

  private void setupData() {
    Intent intent = getIntent();
    User user = GlobalCache.getInstance().getUser();
    did = intent.getStringExtra("did");
    String setId = intent.getStringExtra("setId");

    // querySingle yields null when no device has this did.
    device = SQLite.select().from(Device.class).where(Device_Table.did.eq(did)).querySingle();

    // Cached before the empty fallback is created, so GlobalCache holds null for an unknown did.
    GlobalCache.getInstance().setCurentDevice(device);
    if (device != null) {
      pid = device.pid;
    } else {
      // The empty Device lets the later code run without a null check; pid keeps its default of 0.
      device = new Device();
    }

    if (GlobalCache.getInstance().isBatchMode()) {
      if (setId.equals("anthero")) {
        // The "anthero" set id maps straight to 0xFFFF without a room lookup.
        target = 0xFFFF;
      } else {
        Room room = SQLite.select()
            .from(Room.class)
            .where(Room_Table.user_email.eq(user.email))
            .and(Room_Table.id.eq(setId))
            .querySingle();
        // The room must belong to the current user's email; a missing room falls back to 0xFFFF,
        // the same value used for "anthero".
        target = room != null ? room.groupId : 0xFFFF;
      }
    } else {
      target = device != null ? device.mesh_address : 0;
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Packs the two extras that setupData reads back.
   */
  public static void start(Context context, String did, String setId) {
    Intent starter = new Intent(context, PanelActivity.class);
    starter.putExtra("did", did);
    starter.putExtra("setId", setId);
    context.startActivity(starter);
  }

  private void initPid() {
    // these product ids only support the color page
    if (pid == DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID || pid == DevicePKHelper.BULB_CCT_BRIGHTNESS_PID) {
      pictureTab.setVisibility(View.GONE);
      musicTab.setVisibility(View.GONE);
      micTab.setVisibility(View.GONE);
    }
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    setCurrentPage(checkedId);
  }

  /**
   * Builds a new fragment on every tab change and replaces whatever is in frag_layout; the color
   * page is the default for any unknown id and the only page that also receives pid.
   */
  void setCurrentPage(int resId) {
    // This local shadows the fm field, which is not used here.
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();

    if (resId == R.id.picture_tab) {
      transaction.replace(R.id.frag_layout, PictureFragment.newInstance(target), "");
    } else if (resId == R.id.music_tab) {
      transaction.replace(R.id.frag_layout, MusicFragment.newInstance(target), "");
    } else if (resId == R.id.mic_tab) {
      transaction.replace(R.id.frag_layout, MicFragment.newInstance(target), "");
    } else {
      transaction.replace(R.id.frag_layout, ColorFragment.newInstance(target, pid), "");
    }
    // commit is scheduled rather than run at once, so the new page appears on a later frame.
    transaction.commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Either code matching 100 is enough; the activity finishes only when resultType is -1, so a
    // result with resultType 1 or a missing extra (read as 0) leaves it open.
    if (requestCode == 100 || resultCode == 100) {
      if (data != null) {
        int type = data.getIntExtra("resultType",0);
        if (type == -1){
          finish();
        }
      }
    }
  }
}
