/*
 * A grid adapter for picking a light color or a four-color stream pattern, with a separate
 * selected index for each effect type. `type` decides what is drawn. Types 0 and 1 show one solid
 * swatch per cell from the palette chosen by `mode`. Type 2 shows the eight four-stripe patterns
 * from `streamList` and ignores `mode`. A tap stores the position in the current type's index,
 * redraws the old and new cells, and then calls `OnItemClickListener`, which reads the new choice
 * back through `getCheckIndex` or `getStreamColors`.
 */
package com.gartalin.moudle_app.scene.edit;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartalin.moudle_app.R;

import java.util.ArrayList;
import java.util.List;

class ColorSelectAdapter extends RecyclerView.Adapter<ColorSelectAdapter.ColorViewHolder> {

    /**
     * The mode picks the palette for types 0 and 1 only. MODE_SINGLE_COLOR uses colors1,
     * MODE_SINGLE_CCT and MODE_SINGLE_BRIGHTNESS use colors2, and any other value falls back to
     * colors.
     */
    public static final int MODE_ALL_FUNCTION = 0;
    public static final int MODE_SINGLE_COLOR = 100;
    public static final int MODE_SINGLE_CCT = 101;
    public static final int MODE_SINGLE_BRIGHTNESS = 102;

    private int mode;
    private int type; //0是flashing，1是breath，2是stream
    /**
     * colors is colors1 followed by colors2 in the same order. So colors1[i] equals colors[i], and
     * colors2[i] equals colors[6 + i].
     */
    private int[] colors = {0xffff00ff, 0xff00ffff, 0xffffff00, 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xffffe050};
    private int[] colors1 = {0xffff00ff, 0xff00ffff, 0xffffff00, 0xffff0000, 0xff00ff00, 0xff0000ff};
    private int[] colors2 = {0xffffffff, 0xffffe050};
    /**
     * Filled with eight arrays in the constructor. onBindViewHolder reads indexes 0 to 3 of each
     * entry, so every entry needs at least four colors.
     */
    private List<int[]> streamList = new ArrayList<>();
    /**
     * One index per type, so switching type brings back that type's earlier choice. All start at
     * 0, which marks the first cell.
     */
    private int flashCheckIndex;
    private int breathCheckIndex;
    private int streamCheckIndex;

    private OnItemClickListener onItemClickListener;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Any type other than 1 or 2 reads the flashing index. EditSceneActivity.getMask turns this
     * value into a command mask.
     */
    int getCheckIndex() {
        switch (type) {
            case 1:
                return breathCheckIndex;
            case 2:
                return streamCheckIndex;

            case 0:
            default:
                return flashCheckIndex;
        }
    }

    /**
     * No range check is done here. notifyDataSetChanged rebinds every cell so the marker moves to
     * the new index.
     */
    public void setFlashCheckIndex(int flashCheckIndex) {
        this.flashCheckIndex = flashCheckIndex;
        notifyDataSetChanged();
    }

    public void setBreathCheckIndex(int breathCheckIndex) {
        this.breathCheckIndex = breathCheckIndex;
        notifyDataSetChanged();
    }

    public void setStreamCheckIndex(int streamCheckIndex) {
        this.streamCheckIndex = streamCheckIndex;
        notifyDataSetChanged();
    }

    /**
     * Uses streamCheckIndex whatever the current type is. The caller gets the stored array from
     * the list, so writing into it changes what later binds draw.
     */
    int[] getStreamColors() {
        return streamList.get(streamCheckIndex);
    }

    /**
     * A full refresh is needed because the item count also depends on type: 8 for type 2,
     * otherwise the palette length.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    ColorSelectAdapter() {
        streamList.add(new int[]{0xff1bbc96, 0xfff1c40f, 0xff3598db, 0xffe8d43d});
        streamList.add(new int[]{0xffff00ff, 0xff00ffff, 0xffffff00, 0xffff0000});
        streamList.add(new int[]{0xff00ff00, 0xff0000ff, 0xffff00ff, 0xffffff00});
        streamList.add(new int[]{0xfff0a097, 0xffffed03, 0xfffe6a00, 0xff3a3180});
        streamList.add(new int[]{0xffe65c00, 0xff06e500, 0xffed0961, 0xff2bb7ba});
        streamList.add(new int[]{0xffe6e600, 0xff0016e6, 0xffe600e3, 0xff4ce600});
        streamList.add(new int[]{0xffa3f47b, 0xfff4cb7d, 0xff8cf47b, 0xfff47b7b});
        streamList.add(new int[]{0xff6a34c3, 0xff349cc3, 0xff99c334, 0xff34c334});
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Every branch sets the visibility of all markers and stripes, because a recycled holder
        // may last have been bound for another type. A type outside 0 to 2 matches no case and
        // leaves the holder as it was.
        switch (type) {
            case 1:
                holder.centerSelectView.setVisibility(breathCheckIndex == position ? View.VISIBLE : View.GONE);
                holder.bottomSelectView.setVisibility(View.GONE);
                // This choice must match getItemCount, or position can run past the array.
                // Example: MODE_SINGLE_CCT gives 2 items, and position 1 binds colors2[1],
                // 0xffffe050.
                switch (mode) {
                    case MODE_SINGLE_COLOR:
                        holder.colorCardView.setCardBackgroundColor(colors1[position]);
                        break;
                    case MODE_SINGLE_CCT:
                    case MODE_SINGLE_BRIGHTNESS:
                        holder.colorCardView.setCardBackgroundColor(colors2[position]);
                        break;
                    case MODE_ALL_FUNCTION:
                    default:
                        holder.colorCardView.setCardBackgroundColor(colors[position]);
                        break;
                }

                holder.color1View.setVisibility(View.GONE);
                holder.color2View.setVisibility(View.GONE);
                holder.color3View.setVisibility(View.GONE);
                holder.color4View.setVisibility(View.GONE);
                break;
            case 0:
                holder.centerSelectView.setVisibility(flashCheckIndex == position ? View.VISIBLE : View.GONE);
                holder.bottomSelectView.setVisibility(View.GONE);
                switch (mode) {
                    case MODE_SINGLE_COLOR:
                        holder.colorCardView.setCardBackgroundColor(colors1[position]);
                        break;
                    case MODE_SINGLE_CCT:
                    case MODE_SINGLE_BRIGHTNESS:
                        holder.colorCardView.setCardBackgroundColor(colors2[position]);
                        break;
                    case MODE_ALL_FUNCTION:
                    default:
                        holder.colorCardView.setCardBackgroundColor(colors[position]);
                        break;
                }

                holder.color1View.setVisibility(View.GONE);
                holder.color2View.setVisibility(View.GONE);
                holder.color3View.setVisibility(View.GONE);
                holder.color4View.setVisibility(View.GONE);
                break;

            case 2:
                // Transparent so that the four stripe views behind the card area show through.
                holder.colorCardView.setCardBackgroundColor(Color.TRANSPARENT);
                holder.centerSelectView.setVisibility(View.GONE);
                holder.bottomSelectView.setVisibility(streamCheckIndex == position ? View.VISIBLE : View.GONE);
                int[] streamColors = streamList.get(position);

                holder.color1View.setBackgroundColor(streamColors[0]);
                holder.color2View.setBackgroundColor(streamColors[1]);
                holder.color3View.setBackgroundColor(streamColors[2]);
                holder.color4View.setBackgroundColor(streamColors[3]);

                holder.color1View.setVisibility(View.VISIBLE);
                holder.color2View.setVisibility(View.VISIBLE);
                holder.color3View.setVisibility(View.VISIBLE);
                holder.color4View.setVisibility(View.VISIBLE);

                break;
        }

    }

    @Override
    public int getItemCount() {
        // Stream patterns do not depend on mode, so the count is the eight entries added in the
        // constructor.
        if (type == 2) return streamList.size();
        switch (mode) {
            case MODE_SINGLE_COLOR:
                return colors1.length;
            case MODE_SINGLE_CCT:
            case MODE_SINGLE_BRIGHTNESS:
                return colors2.length;
            case MODE_ALL_FUNCTION:
            default:
                return colors.length;

        }
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView colorCardView;
        ImageView centerSelectView;
        ImageView bottomSelectView;
        View color1View;
        View color2View;
        View color3View;
        View color4View;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorCardView = (CardView) itemView.findViewById(R.id.color_card_view);
            color1View = itemView.findViewById(R.id.color1_view);
            color2View = itemView.findViewById(R.id.color2_view);
            color3View = itemView.findViewById(R.id.color3_view);
            color4View = itemView.findViewById(R.id.color4_view);
            centerSelectView = (ImageView) itemView.findViewById(R.id.center_select_view);
            bottomSelectView = (ImageView) itemView.findViewById(R.id.bottom_select_view);

            // The click is taken on the inner R.id.layout child, not on itemView itself.
            itemView.findViewById(R.id.layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION would be stored as -1 in a check index, so such taps are dropped before
            // any state changes.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int preCheckIndex;
            switch (type) {
                case 1:
                    preCheckIndex = breathCheckIndex;
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a pending
                    // layout change. Such taps are ignored above.
                    breathCheckIndex = getAdapterPosition();
                    // Notifying the old and new positions hides the old marker and shows the new
                    // one with two rebinds, not a full refresh. Tapping the selected cell notifies
                    // the same position twice.
                    notifyItemChanged(preCheckIndex);
                    notifyItemChanged(breathCheckIndex);
                    break;
                case 2:
                    preCheckIndex = streamCheckIndex;
                    streamCheckIndex = getAdapterPosition();
                    notifyItemChanged(preCheckIndex);
                    notifyItemChanged(streamCheckIndex);
                    break;

                case 0:
                default:
                    preCheckIndex = flashCheckIndex;
                    flashCheckIndex = getAdapterPosition();
                    notifyItemChanged(preCheckIndex);
                    notifyItemChanged(flashCheckIndex);
                    break;
            }
            // Called after the index is updated, so the listener sees the new selection.
            if (onItemClickListener != null) {
                onItemClickListener.onClick();
            }
        }
    }

    /**
     * Holds a single listener, and each call replaces the previous one. Null is allowed because
     * onClick checks for it.
     */
    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onClick();
    }
}
