/*
 * Shows the current user's saved collection entries (colors, color temperatures, brightness
 * settings or pictures) as a list, and adds or drops entries. The constructor loads the user's
 * rows from the database, filtered by the type it is given. Each add method inserts a row into the
 * database, appends it to the same list and notifies the last position. Clicks go to the
 * OnItemListener, and for pictures a click also moves the red highlight kept in currentPosition. A
 * long press records checkedCollect and asks the listener to delete it; the listener then calls
 * removeCheckedCollect to take it off the list.
 */
package com.gartalin.moudle_app;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.base.db.Collect_Table;
import com.gartalin.moudle_app.base.db.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the locale lint warning raised by the String.format calls that build the JSON strings.
 */
@SuppressLint("DefaultLocale")
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> {
    /**
     * These are the values stored in Collect.type. TYPE_NOT_PICTURE only serves as a constructor
     * filter for every type except pictures, and no add method stores it.
     */
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_CCT = 1;
    public static final int TYPE_BRIGHTNESS = 2;
    public static final int TYPE_PICTURE = 3;
    public static final int TYPE_NOT_PICTURE = 4;

    /**
     * Backing list of the adapter, whose indexes are the adapter positions; getCollectList hands
     * out this same list.
     */
    private List<Collect> collectList;
    /**
     * Filter type given to the constructor; only TYPE_PICTURE turns on the click highlight.
     */
    private int type;
    private RequestOptions myOptions;
    /**
     * Index of the highlighted picture. It starts at 0, so the first picture row is highlighted
     * before any click.
     */
    private int currentPosition;
    /**
     * Entry last long-pressed, the one removeCheckedCollect drops.
     */
    private Collect checkedCollect;


    class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ConstraintLayout bgLayout;
        ImageView picIcon;

        CollectViewHolder(View view) {
            super(view);
            bgLayout = view.findViewById(R.id.bg_layout);
            picIcon = view.findViewById(R.id.pic_icon);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or laid out;
            // returning then keeps collectList.get from being called with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (type == TYPE_PICTURE) {
                // The old and the new row are both rebound, so the old one loses its red
                // background and the new one gains it; clicking the same row again notifies it
                // twice.
                int lastPosition = currentPosition;
                currentPosition = position;
                notifyItemChanged(lastPosition);
                notifyItemChanged(currentPosition);
            }
            if (onItemListener != null) {
                // Uses the clicked position read and checked above.
                Collect collect = collectList.get(position);
                onItemListener.onItemClick(collect);
            }
        }

        /**
         * Marks the pressed entry as the checked one and asks the listener to delete it; the
         * listener removes it from the list with removeCheckedCollect.
         */
        @Override
        public boolean onLongClick(View v) {
            // As in onClick, a row with no position is ignored, but the press is still reported as
            // consumed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            checkedCollect = collectList.get(position);
            if (onItemListener != null) {
                onItemListener.onDelCollect(checkedCollect);
            }
            return true;
        }
    }

    /**
     * Reads the user from GlobalCache, which must be set, and queries Collect rows with that
     * user's email. For example, TYPE_PICTURE keeps rows whose type is 3, while TYPE_NOT_PICTURE
     * keeps rows of types 0, 1 and 2.
     */
    public CollectAdapter(int type) {
        this.type = type;
        User user = GlobalCache.getInstance().getUser();
        Where<Collect> where = SQLite.select().from(Collect.class).where(Collect_Table.user_email.eq(user.email));
        if (TYPE_NOT_PICTURE == type) {
            collectList = where
                    .and(Collect_Table.type.notEq(TYPE_PICTURE))
                    .queryList();
        } else {
            collectList = where.and(Collect_Table.type.eq(type)).queryList();
        }
        // Center-crop applied to every picture loaded in onBindViewHolder.
        myOptions = new RequestOptions().centerCrop();
    }

    /**
     * Stores an ARGB color as JSON; for example, 0xFFFF0000 is the int -65536 and gives
     * {"color":-65536}. The row goes into the database before the list, and the new item's
     * position is the size after adding minus one.
     */
    public void addColor(int color) {
        Collect collect = new Collect();
        collect.type = TYPE_COLOR;
        collect.user = GlobalCache.getInstance().getUser();
        collect.json = String.format("{\"color\":%d}", color);
        FlowManager.getModelAdapter(Collect.class).insert(collect);
        collectList.add(collect);
        notifyItemInserted(getItemCount() - 1);
    }
    /**
     * Stores the shown color together with y and w, as {"color":..,"y":..,"w":..};
     * onBindViewHolder reads back only "color".
     */
    public void addCCT(int y,int w,int color) {
        Collect collect = new Collect();
        collect.type = TYPE_CCT;
        collect.user = GlobalCache.getInstance().getUser();
        collect.json = String.format("{\"color\":%d,\"y\":%d,\"w\":%d}", color, y, w);
        FlowManager.getModelAdapter(Collect.class).insert(collect);
        collectList.add(collect);
        notifyItemInserted(getItemCount() - 1);
    }public void addBrightness(int y,int w,int color) {
        // Uses the same JSON layout as addCCT but is stored with TYPE_BRIGHTNESS, so only a
        // brightness-filtered adapter loads it again.
        Collect collect = new Collect();
        collect.type = TYPE_BRIGHTNESS;
        collect.user = GlobalCache.getInstance().getUser();
        collect.json = String.format("{\"color\":%d,\"y\":%d,\"w\":%d}", color, y, w);
        FlowManager.getModelAdapter(Collect.class).insert(collect);
        collectList.add(collect);
        notifyItemInserted(getItemCount() - 1);
    }
    public void addPicture(String picPath) {
        Collect collect = new Collect();
        collect.type = TYPE_PICTURE;
        collect.user = GlobalCache.getInstance().getUser();
        // The path is placed into the JSON as the "url" string that onBindViewHolder later hands
        // to Glide.
        collect.json = String.format("{\"url\":\"%s\"}", picPath);
        FlowManager.getModelAdapter(Collect.class).insert(collect);
        collectList.add(collect);
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_control, parent, false);
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        // Picture rows show the image and turn red when they sit at currentPosition. Other rows
        // hide the image but keep its space, and paint the background with the stored "color". A
        // non-picture row whose JSON has no color key logs the exception and keeps the background
        // left from the holder's earlier use.
        Collect collect = collectList.get(position);
        if (collect.type == TYPE_PICTURE) {
            holder.picIcon.setVisibility(View.VISIBLE);
            holder.bgLayout.setBackgroundColor(currentPosition == position ? 0xffff0000 : Color.TRANSPARENT);
            try {
                JSONObject jsonObject = new JSONObject(collect.json);
                String url = jsonObject.getString("url");
                Glide.with(holder.itemView.getContext()).load(url).apply(myOptions).into(holder.picIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.picIcon.setVisibility(View.INVISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(collect.json);
                int color = jsonObject.getInt("color");
                holder.bgLayout.setBackgroundColor(color);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the checked entry from the list (not from the database); does nothing if none is
     * checked. The picture highlight stays on the same entry.
     */
    public void removeCheckedCollect() {
        // indexOf compares with equals; a null checkedCollect, or one no longer in the list, gives
        // -1 and nothing changes. Clearing the field first makes a second call do nothing.
        int position = collectList.indexOf(checkedCollect);
        checkedCollect = null;
        if (position < 0) {
            return;
        }
        collectList.remove(position);
        // Shifts the highlight index along with the rows after the removed one: with the highlight
        // at 3, removing 1 moves it to 2, the same picture.
        if (position < currentPosition) {
            currentPosition--;
        }
        notifyItemRemoved(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it happen without any notify call.
     */
    public List<Collect> getCollectList() {
        return collectList;
    }

    @Override
    public int getItemCount() {
        return collectList.size();
    }


    /**
     * Optional. With none set, clicks and long presses still move the highlight and set
     * checkedCollect but report nothing.
     */
    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * onItemClick runs after the picture highlight has already moved to the tapped row.
     */
    public interface OnItemListener {
        void onItemClick(Collect collect);

        void onDelCollect(Collect collect);
    }

}
