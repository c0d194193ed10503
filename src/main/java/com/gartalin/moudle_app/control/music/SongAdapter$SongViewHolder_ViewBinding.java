/*
 * Connects a SongViewHolder's four fields to the views with matching ids in the item layout, and
 * clears them again on unbind.
 */
package com.gartalin.moudle_app.control.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class SongAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private SongAdapter.SongViewHolder target;

  @UiThread
  public SongAdapter$SongViewHolder_ViewBinding(SongAdapter.SongViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has a different type;
    // the quoted field name appears in that error message.
    target.currentPlayIcon = Utils.findRequiredViewAsType(source, R.id.current_play_icon, "field 'currentPlayIcon'", ImageView.class);
    target.songNoTx = Utils.findRequiredViewAsType(source, R.id.song_no_tx, "field 'songNoTx'", TextView.class);
    target.musicInfoText = Utils.findRequiredViewAsType(source, R.id.music_info_text, "field 'musicInfoText'", TextView.class);
    target.musicDurationText = Utils.findRequiredViewAsType(source, R.id.music_duration_text, "field 'musicDurationText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongAdapter.SongViewHolder target = this.target;
    // Calling unbind() a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPlayIcon = null;
    target.songNoTx = null;
    target.musicInfoText = null;
    target.musicDurationText = null;
  }
}
