/*
 * ButterKnife view binding for MusicFragment. The constructor looks up nine views by id in the
 * fragment's inflated root and assigns them to its fields, and it sets no listeners because the
 * fragment wires its own in onViewCreated. The fragment keeps the returned Unbinder and calls
 * unbind in onDestroyView.
 */
package com.gartalin.moudle_app.control.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class MusicFragment_ViewBinding implements Unbinder {
  private MusicFragment target;

  /**
   * Takes the root view inflated in onCreateView; a required view that is missing or of the wrong
   * type makes this throw.
   */
  @UiThread
  public MusicFragment_ViewBinding(MusicFragment target, View source) {
    this.target = target;

    target.previousIcon = Utils.findRequiredViewAsType(source, R.id.previous_icon, "field 'previousIcon'", ImageView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
    target.nextIcon = Utils.findRequiredViewAsType(source, R.id.next_icon, "field 'nextIcon'", ImageView.class);
    target.playModeIcon = Utils.findRequiredViewAsType(source, R.id.play_mode_icon, "field 'playModeIcon'", ImageView.class);
    target.currentProgressText = Utils.findRequiredViewAsType(source, R.id.current_progress_text, "field 'currentProgressText'", TextView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seek_bar, "field 'musicSeekBar'", AppCompatSeekBar.class);
    target.maxProgressText = Utils.findRequiredViewAsType(source, R.id.max_progress_text, "field 'maxProgressText'", TextView.class);
    target.musicControlPanel = Utils.findRequiredViewAsType(source, R.id.music_control_panel, "field 'musicControlPanel'", TableLayout.class);
    target.musicListView = Utils.findRequiredViewAsType(source, R.id.music_list_view, "field 'musicListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicFragment target = this.target;
    // A second unbind fails here, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field, so the fragment does not keep holding views after its view has
    // been destroyed.
    target.previousIcon = null;
    target.playPauseBtn = null;
    target.nextIcon = null;
    target.playModeIcon = null;
    target.currentProgressText = null;
    target.musicSeekBar = null;
    target.maxProgressText = null;
    target.musicControlPanel = null;
    target.musicListView = null;
  }
}
