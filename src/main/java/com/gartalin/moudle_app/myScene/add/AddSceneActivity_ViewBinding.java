/*
 * Connects AddSceneActivity's annotated fields to views from its layout and routes taps on the
 * back, add and delete views to its onClick. The constructor looks up each required view, casts it
 * to the field's type and keeps the three clickable views. unbind later detaches their listeners
 * and nulls every bound field.
 */
package com.gartalin.moudle_app.myScene.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class AddSceneActivity_ViewBinding implements Unbinder {
  private AddSceneActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View view2131230804;

  private View view2131230784;

  private View view2131230915;

  @UiThread
  public AddSceneActivity_ViewBinding(AddSceneActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSceneActivity_ViewBinding(final AddSceneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the text names the field and
    // method for that failure message.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    view2131230804 = view;
    // DebouncingOnClickListener drops a tap that follows another too closely and passes the rest
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_scene, "field 'addScene' and method 'onClick'");
    target.addScene = Utils.castView(view, R.id.add_scene, "field 'addScene'", TextView.class);
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgListView = Utils.findRequiredViewAsType(source, R.id.img_list_view, "field 'imgListView'", RecyclerView.class);
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list_view, "field 'deviceListView'", RecyclerView.class);
    target.editSceneName = Utils.findRequiredViewAsType(source, R.id.edit_scene_name, "field 'editSceneName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.del_scene, "field 'delScene' and method 'onClick'");
    target.delScene = Utils.castView(view, R.id.del_scene, "field 'delScene'", TextView.class);
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSceneActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleTx = null;
    target.addScene = null;
    target.imgListView = null;
    target.deviceListView = null;
    target.editSceneName = null;
    target.delScene = null;

    // Listeners are removed so that the views no longer reference the activity.
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
  }
}
