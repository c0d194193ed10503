/*
 * Shows the scanned songs as a numbered RecyclerView list, showing a play icon instead of the
 * number for the row that is playing. The presenter passes in the list, marks the playing row with
 * setPlayingUI(), and receives row taps through OnItemClickListener. Each view holder binds its
 * views with ButterKnife and forwards its click position.
 */
package com.gartalin.moudle_app.control.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;

import java.util.List;

/*
 * 歌曲信息适配器
 */

class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    /**
     * The same list object the presenter holds, so the presenter's removals show up here once it
     * notifies the adapter.
     */
    private List<Song> songList;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at -1, so no row shows the play icon until something plays.
     */
    private int playingIndex = -1; //正在播放中的AdapterPosition

    SongAdapter(List<Song> songList) {
        this.songList = songList;
    }

    /**
     * Refreshes both the previously playing row and the new one, so the icon moves from one row to
     * the other.
     */
    void setPlayingUI(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition > getItemCount()) {
            return;
        }
        if (playingIndex >= 0 && playingIndex < getItemCount()) {
            notifyItemChanged(playingIndex);
        }
        playingIndex = adapterPosition;
        notifyItemChanged(playingIndex);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_mymusic, parent, false);
        SongViewHolder holder = new SongViewHolder(itemView);
        return holder;
    }
    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        //歌曲信息
        Song song = songList.get(position);
        String musicInfo = String.format("%s - %s", song.getArtist(), song.getAlbum());
        // The title goes into musicInfoText, and the "artist - album" text goes into
        // musicDurationText.
        holder.musicInfoText.setText(song.getTitle());
        holder.musicDurationText.setText(musicInfo);
        // 设置歌曲序号，正在播放的条目显示播放图标
        holder.songNoTx.setText(String.valueOf(position + 1));
        if (playingIndex == position) {
            holder.songNoTx.setVisibility(View.INVISIBLE);
            holder.currentPlayIcon.setVisibility(View.VISIBLE);
        } else {
            holder.songNoTx.setVisibility(View.VISIBLE);
            holder.currentPlayIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public class SongViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.current_play_icon)
        ImageView currentPlayIcon;
        @BindView(R.id.song_no_tx)
        TextView songNoTx;
        @BindView(R.id.music_info_text)
        TextView musicInfoText;
        @BindView(R.id.music_duration_text)
        TextView musicDurationText;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // 绑定监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Reports the holder's current adapter position at the moment of the
                        // click, not the position it was bound at.
                        onItemClickListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    interface OnItemClickListener { void onClick(int position); }
}
