/*
 * Lets the user rename one device. onCreate loads the device by the "did" extra and the current
 * user's email, then fills the name field, and closes at once if there is no match. The edit
 * button sends the new name to the server through GizHttpMethod. Once a response arrives, the
 * local device row is updated. The activity then sets result code 100 with resultType 1 and
 * finishes, whichever way the request ends.
 */
package com.gartalin.moudle_app.control.change_name;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class ChangeNameActivity extends RxAppCompatActivity {

  @BindView(R.id.start_btn)
  ImageButton leftBtn;

  @BindView(R.id.end_btn)
  ImageButton rightBtn;

  @BindView(R.id.title_tx)
  TextView titleTx;

  @BindView(R.id.deviceNameEt)
  EditText deviceNameEt;

  @BindView(R.id.edit_btn)
  Button editBtn;

  /**
   * Fetched lazily in changeName and used only to write the renamed device back to the local
   * database.
   */
  ModelAdapter<Device> modelAdapter;

  Device device;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_name);
    ButterKnife.bind(this);

    titleTx.setText(R.string.device_name);
    // The end button is hidden, and its click case does nothing.
    rightBtn.setVisibility(View.GONE);
    rightBtn.setImageResource(R.mipmap.tab_btn_problem);

    Intent intent = getIntent();
    String did = intent.getStringExtra("did");
    device = SQLite.select()
        .from(Device.class)
        .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
        .and(Device_Table.did.eq(did))
        .querySingle();
    // Closes when the device is not found in the current user's rows; the return stops setText
    // from dereferencing a null device.
    if (device == null) {
      finish();
      return;
    }
    deviceNameEt.setText(device.name);
  }

  public static void start(Context context, String did) {
    Intent starter = new Intent(context, ChangeNameActivity.class);
    starter.putExtra("did", did);
    context.startActivity(starter);
  }

  @OnClick({ R.id.start_btn, R.id.edit_btn, R.id.end_btn })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.start_btn:
        finish();
        break;
      case R.id.end_btn:
        break;
      case R.id.edit_btn:
        String newName = deviceNameEt.getText().toString();
        // TextUtils.isEmpty only rejects zero-length text, so a name made only of spaces is still
        // sent.
        if (!TextUtils.isEmpty(newName)) {
          changeName(newName);
        } else {
          Toast.makeText(view.getContext(), R.string.invalid_device_name, Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  void changeName(String name) {
    modelAdapter = FlowManager.getModelAdapter(Device.class);
    GizHttpMethod.getInstance()
        .updateDeviceName(device.did, name)
        .doOnNext(responseBody -> {
          device.name = name;
          modelAdapter.update(device);
        })
        .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Subscriber<ResponseBody>() {
          // Completion, error and the first response all set the same result, so the caller cannot
          // tell success from failure by resultType.
          @Override public void onCompleted() {
            Intent intent = new Intent();
            intent.putExtra("resultType", 1);
            setResult(100, intent);
            finish();
          }

          @Override public void onError(Throwable e) {
            Log.e("onError", "onError: " + e);
            Intent intent = new Intent();
            intent.putExtra("resultType", 1);
            setResult(100, intent);
            finish();
          }

          // Finishes on the first response, normally before onCompleted is delivered.
          @Override public void onNext(ResponseBody responseBody) {
            Log.e("onNext", "onNext: ");
            Intent intent = new Intent();
            intent.putExtra("resultType", 1);
            setResult(100, intent);
            finish();
          }
        });
  }
}
