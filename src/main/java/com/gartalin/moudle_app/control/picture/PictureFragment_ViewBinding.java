/*
 * Links the view fields of a `PictureFragment` to the views under a root view, looked up by id,
 * and clears them again. The constructor looks up every required view and stores it on the
 * fragment. unbind nulls those same fields so the fragment stops holding the views.
 */
package com.gartalin.moudle_app.control.picture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.ZoomImageView;

public class PictureFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; it doubles as the flag that guards against a
   * second unbind.
   */
  private PictureFragment target;

  @UiThread
  public PictureFragment_ViewBinding(PictureFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view has
    // the wrong type.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", ImageView.class);
    target.garlryBtn = Utils.findRequiredViewAsType(source, R.id.garlry_btn, "field 'garlryBtn'", ImageView.class);
    target.pictureColorPicker = Utils.findRequiredViewAsType(source, R.id.picture_color_picker, "field 'pictureColorPicker'", ZoomImageView.class);
    target.colorbg = Utils.findRequiredView(source, R.id.colorbg, "field 'colorbg'");
    target.pictureCollectionView = Utils.findRequiredViewAsType(source, R.id.picture_collection_view, "field 'pictureCollectionView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureFragment target = this.target;
    // A second call finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.addBtn = null;
    target.garlryBtn = null;
    target.pictureColorPicker = null;
    target.colorbg = null;
    target.pictureCollectionView = null;
  }
}
