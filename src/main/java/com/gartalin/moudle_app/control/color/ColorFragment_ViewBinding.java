/*
 * Looks up each of the five views by id in the inflated layout and stores it in the matching
 * ColorFragment field, failing if a view is missing or has the wrong type. unbind sets those
 * fields back to null and can succeed only once.
 */
package com.gartalin.moudle_app.control.color;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.ColorPicker;

public class ColorFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null marks the bindings as cleared.
   */
  private ColorFragment target;

  @UiThread
  public ColorFragment_ViewBinding(ColorFragment target, View source) {
    this.target = target;

    // If the id is absent or the view has another type, this throws, and the quoted field
    // description goes into the message.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", ImageView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", ImageView.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPicker.class);
    target.colorCollectionView = Utils.findRequiredViewAsType(source, R.id.color_collection_view, "field 'colorCollectionView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorFragment target = this.target;
    // A second call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.editBtn = null;
    target.addBtn = null;
    target.colorPickerView = null;
    target.colorCollectionView = null;
  }
}
