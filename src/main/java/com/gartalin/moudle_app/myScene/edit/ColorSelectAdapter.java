/*
 * Supplies a RecyclerView with selectable swatches: single-color cards when type is 0 or 1, and
 * four-stripe palettes from streamList when type is 2. The type and mode fields decide both how
 * many items getItemCount reports and which array onBindViewHolder reads, so the two methods must
 * agree for every position. Each type keeps its own selected index. A tap in ColorViewHolder moves
 * the index for the current type, rebinds the old and new rows, then calls the optional listener.
 * The listener can read the result through getCheckIndex or getStreamColors.
 */
package com.gartalin.moudle_app.myScene.edit;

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
     * Selected position while type is 0. It is kept apart from the breath and stream indexes, so
     * switching type brings back the earlier choice for that type.
     */
    private int flashCheckIndex;

    /**
     * Full set of eight cards. It is shown when mode is none of the three single modes,
     * MODE_ALL_FUNCTION included.
     */
    private int[] colors = new int[]{Color.parseColor("#ff00ff"), Color.parseColor("#00ffff"),

            Color.parseColor("#ffff00"), Color.parseColor("#ff0000"),

            Color.parseColor("#00ff00"), Color.parseColor("#0000ff"),

            Color.parseColor("#FFe050"), Color.WHITE};
    /**
     * Used in MODE_SINGLE_COLOR. Its six entries equal the first six of colors.
     */
    private int[] colors1 = new int[]{Color.parseColor("#ff00ff"), Color.parseColor("#00ffff"),

            Color.parseColor("#ffff00"), Color.parseColor("#ff0000"),

            Color.parseColor("#00ff00"), Color.parseColor("#0000ff")};
    /**
     * Two-card set used in MODE_SINGLE_CCT.
     */
    private int[] colors2 = new int[]{Color.WHITE, Color.parseColor("#FFe050")};
    /**
     * One-card set used in MODE_SINGLE_BRIGHTNESS, so in that mode position 0 is the only item.
     */
    private int[] colors3 = new int[]{Color.WHITE};

    // 0: flash, 1: breath, 2: stream
    private int type;

    private int breathCheckIndex;

    private int streamCheckIndex;

    /**
     * Palettes shown when type is 2. Each entry needs at least four values, because
     * onBindViewHolder reads indexes 0 to 3.
     */
    private List<int[]> streamList = new ArrayList<>();

    /**
     * One of the MODE_ constants. It picks which solid-color array types 0 and 1 show and count.
     */
    private int mode;

    public int getMode() {
        return mode;
    }

    /**
     * Unlike the type and index setters, this does not call notifyDataSetChanged. The visible list
     * changes only when something later refreshes the adapter, such as setType.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Fills streamList with eight palettes in display order. A palette's position in this list is
     * the value streamCheckIndex holds when it is selected.
     */
    ColorSelectAdapter() {
        streamList.add(new int[]{Color.parseColor("#1bbc96"), Color.parseColor("#f1c40f"),

                Color.parseColor("#3598db"), Color.parseColor("#e8d43d")});
        streamList.add(new int[]{Color.parseColor("#ff00ff"), Color.parseColor("#00ffff"),

                Color.parseColor("#ffff00"), Color.parseColor("#ff0000")});
        streamList.add(new int[]{Color.parseColor("#00ff00"), Color.parseColor("#0000ff"),
                Color.parseColor("#ff00ff"), Color.parseColor("#ffff00")});
        streamList.add(new int[]{Color.parseColor("#f0a097"), Color.parseColor("#ffed03"),
                Color.parseColor("#fe6a00"), Color.parseColor("#3a3180")});
        streamList.add(new int[]{Color.parseColor("#e65c00"), Color.parseColor("#06e500"),
                Color.parseColor("#ed0961"), Color.parseColor("#2bb7ba")});
        streamList.add(new int[]{Color.parseColor("#e6e600"), Color.parseColor("#0016e6"),
                Color.parseColor("#e600e3"), Color.parseColor("#4ce600")});
        streamList.add(new int[]{Color.parseColor("#a3f47b"), Color.parseColor("#f4cb7d"),
                Color.parseColor("#8cf47b"), Color.parseColor("#f47b7b")});
        streamList.add(new int[]{Color.parseColor("#6a34c3"), Color.parseColor("#349cc3"),
                Color.parseColor("#99c334"), Color.parseColor("#34c334")});

    }

    /**
     * Returns the index for the current type. Any type other than 1 or 2 falls through to
     * flashCheckIndex.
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

    public static final int MODE_ALL_FUNCTION = 0;

    public static final int MODE_SINGLE_COLOR = 100;

    public static final int MODE_SINGLE_CCT = 101;

    public static final int MODE_SINGLE_BRIGHTNESS = 102;

    /**
     * The index is stored without a range check. A value outside 0 to getItemCount()-1 leaves no
     * card marked, because onBindViewHolder shows the marker only on an equal position.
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
     * streamCheckIndex must be 0 to 7 here. Otherwise List.get throws IndexOutOfBoundsException,
     * for example after setStreamCheckIndex(8).
     */
    int[] getStreamColors() {
        return streamList.get(streamCheckIndex);
    }

    /**
     * A new type can change getItemCount and the look of every row, so the whole list is rebound
     * rather than single items.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself. The parent is still
        // passed so the item's layout params are built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Each branch sets the visibility of both markers and all four stripe views, because a
        // recycled holder may still carry the state of another type. Types other than 0, 1 and 2
        // bind nothing.
        switch (type) {
            case 0:
                holder.centerSelectView.setVisibility(flashCheckIndex == position ? View.VISIBLE : View.GONE);
                holder.bottomSelectView.setVisibility(View.GONE);
                // Example: with MODE_SINGLE_CCT, getItemCount returns 2, so positions 0 and 1 read
                // colors2[0] and colors2[1]. This switch must mirror the one in getItemCount so
                // each lookup stays within the array's length.
                switch (mode) {
                    case MODE_SINGLE_BRIGHTNESS:
                        holder.colorCardView.setCardBackgroundColor(colors3[position]);
                        break;
                    case MODE_SINGLE_CCT:
                        holder.colorCardView.setCardBackgroundColor(colors2[position]);
                        break;
                    case MODE_SINGLE_COLOR:
                        holder.colorCardView.setCardBackgroundColor(colors1[position]);
                        break;
                    default:
                        holder.colorCardView.setCardBackgroundColor(colors[position]);
                }
                holder.color1View.setVisibility(View.GONE);
                holder.color2View.setVisibility(View.GONE);
                holder.color3View.setVisibility(View.GONE);
                holder.color4View.setVisibility(View.GONE);
                break;
            // Same as type 0, except the marker follows breathCheckIndex.
            case 1:
                holder.centerSelectView.setVisibility(breathCheckIndex == position ? View.VISIBLE : View.GONE);
                holder.bottomSelectView.setVisibility(View.GONE);
                switch (mode) {
                    case MODE_SINGLE_BRIGHTNESS:
                        holder.colorCardView.setCardBackgroundColor(colors3[position]);
                        break;
                    case MODE_SINGLE_CCT:
                        holder.colorCardView.setCardBackgroundColor(colors2[position]);
                        break;
                    case MODE_SINGLE_COLOR:
                        holder.colorCardView.setCardBackgroundColor(colors1[position]);
                        break;
                    default:
                        holder.colorCardView.setCardBackgroundColor(colors[position]);
                }
                holder.color1View.setVisibility(View.GONE);
                holder.color2View.setVisibility(View.GONE);
                holder.color3View.setVisibility(View.GONE);
                holder.color4View.setVisibility(View.GONE);
                break;
            case 2:
                // The card turns transparent so only the four stripe views show. The selection
                // marker moves from the center view to bottomSelectView.
                holder.colorCardView.setCardBackgroundColor(Color.TRANSPARENT);
                holder.centerSelectView.setVisibility(View.GONE);
                holder.bottomSelectView.setVisibility(streamCheckIndex == position ? View.VISIBLE : View.GONE);
                // This local shadows the field colors and holds the palette for this row.
                int[] colors = streamList.get(position);
                holder.color1View.setBackgroundColor(colors[0]);
                holder.color2View.setBackgroundColor(colors[1]);
                holder.color3View.setBackgroundColor(colors[2]);
                holder.color4View.setBackgroundColor(colors[3]);
                holder.color1View.setVisibility(View.VISIBLE);
                holder.color2View.setVisibility(View.VISIBLE);
                holder.color3View.setVisibility(View.VISIBLE);
                holder.color4View.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Types 0 and 1 take their count from mode: 1 for brightness, 2 for CCT, 6 for single
        // color and 8 otherwise. Type 2 shows one row per streamList entry.
        if (type != 2) {
            switch (mode) {
                case MODE_SINGLE_BRIGHTNESS:
                    return colors3.length;
                case MODE_SINGLE_CCT:
                    return colors2.length;
                case MODE_SINGLE_COLOR:
                    return colors1.length;
            }
            return colors.length;
        }
        return streamList.size();
    }

    /**
     * Called with no arguments after a tap has already updated the index, so the receiver reads
     * the new choice from getCheckIndex or getStreamColors.
     */
    interface OnItemClickListener {
        void onClick();
    }

    private OnItemClickListener onItemClickListener;

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An inner, non-static class, so the click handler can read and change the adapter's type and
     * index fields directly.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View color1View, color2View, color3View, color4View;
        CardView colorCardView;
        ImageView centerSelectView, bottomSelectView;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorCardView = itemView.findViewById(R.id.color_card_view);
            color1View = itemView.findViewById(R.id.color1_view);
            color2View = itemView.findViewById(R.id.color2_view);
            color3View = itemView.findViewById(R.id.color3_view);
            color4View = itemView.findViewById(R.id.color4_view);
            centerSelectView = itemView.findViewById(R.id.center_select_view);
            bottomSelectView = itemView.findViewById(R.id.bottom_select_view);
            // The click is bound on the child with id layout, not on itemView, so only taps inside
            // that child are handled.
            itemView.findViewById(R.id.layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int index;
            // The old index is saved before it is overwritten, so both the row losing the marker
            // and the row gaining it are rebound. Tapping the already selected row notifies the
            // same position twice.
            switch (type) {
                case 2:
                    index = streamCheckIndex;
                    // getAdapterPosition can return NO_POSITION (-1) while the layout is updating;
                    // such taps are ignored above.
                    streamCheckIndex = getAdapterPosition();
                    notifyItemChanged(index);
                    notifyItemChanged(streamCheckIndex);
                    break;
                case 1:
                    index = breathCheckIndex;
                    breathCheckIndex = getAdapterPosition();
                    notifyItemChanged(index);
                    notifyItemChanged(breathCheckIndex);
                    break;
                case 0:
                default:
                    index = flashCheckIndex;
                    flashCheckIndex = getAdapterPosition();
                    notifyItemChanged(index);
                    notifyItemChanged(flashCheckIndex);
                    break;
            }
            // The listener runs after the index update and both notifications, so it sees the new
            // selection.
            if (onItemClickListener != null) {
                onItemClickListener.onClick();
            }
        }
    }
}
