/*
 * Lists the signed-in user's Collect rows of one kind in a grid and lets the user mark rows,
 * delete the marked ones or add a picture. The constructor loads collectList from the database
 * once. After that, addPic and removeCheckedCollect change the database and the list together and
 * then notify the RecyclerView. checkArray holds the marked rows and is shared by the view
 * holders' taps, the check icon in onBindViewHolder and the delete step.
 */
package com.gartalin.moudle_app.control.collect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.base.db.Collect_Table;
import com.gartalin.moudle_app.base.db.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> {
    private ModelAdapter<Collect> modelAdapter;
    private List<Collect> collectList;
    /**
     * Rows the user has tapped, in tap order; emptied by setEditMode and after a delete.
     */
    private List<Collect> checkArray = new ArrayList<>();
    private boolean isEditMode;
    private RequestOptions myOptions;

    /**
     * For TYPE_NOT_PICTURE, every row whose type is not TYPE_PICTURE is loaded, so TYPE_COLOR,
     * TYPE_CCT and TYPE_BRIGHTNESS rows share one list; any other value loads only rows of exactly
     * that type.
     */
    CollectAdapter(int type) {
        User user = GlobalCache.getInstance().getUser();
        modelAdapter = FlowManager.getModelAdapter(Collect.class);
        Where<Collect> where = SQLite.select().from(Collect.class).where(Collect_Table.user_email.eq(user.email));
        if (CollectActivity.TYPE_NOT_PICTURE == type) {
            collectList = where.and(Collect_Table.type.notEq(CollectActivity.TYPE_PICTURE)).queryList();
        } else {
            collectList = where.and(Collect_Table.type.eq(type)).queryList();
        }

        // One options object, reused for every picture load, crops images to fill the cell.
        myOptions = new RequestOptions().centerCrop();
    }

    boolean removeCheckedCollect() {
        // With nothing marked it returns false without touching the database or the view.
        if (checkArray.size() == 0)
            return false;
        Collect collect;
        for (Iterator<Collect> iterator = checkArray.iterator(); iterator.hasNext(); ) {
            collect = iterator.next();
            // Each marked row is deleted from the database first, then all of them are removed
            // from collectList in one pass.
            modelAdapter.delete(collect);
        }
        collectList.removeAll(checkArray);
        checkArray.clear();
        // Positions of the remaining rows shift, so the whole list is rebound.
        notifyDataSetChanged();
        return true;
    }


    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect, parent, false);
        return new CollectViewHolder(root);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        Collect c = collectList.get(position);
        // Picture rows load an image from the url key of their json; parse or load errors are
        // printed and skipped.
        if (c.type == CollectActivity.TYPE_PICTURE) {
            holder.cctIcon.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(c.json);
                String url = json.getString("url");
                Glide.with(holder.itemView.getContext())
                        .load(url)
                        .apply(myOptions)
                        .into(holder.picIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other rows paint their color int as the background; the cct icon shows for every
            // non-color type, brightness rows included.
            holder.cctIcon.setVisibility(c.type == CollectActivity.TYPE_COLOR ? View.GONE : View.VISIBLE);
            try {
                JSONObject json = new JSONObject(c.json);
                int color = json.getInt("color");
                holder.picIcon.setBackgroundColor(color);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A marked row shows its check only while edit mode is on.
        if (isEditMode && checkArray.contains(c)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing checkArray here means taps made outside edit mode never carry over when it is
     * switched on.
     */
    void setEditMode(boolean enable) {
        this.isEditMode = enable;
        checkArray.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return collectList.size();
    }

    void addPic(String url) {
        Collect collect = new Collect();
        collect.type = CollectActivity.TYPE_PICTURE;
        collect.user = GlobalCache.getInstance().getUser();
        // The url is wrapped as {"url":"..."}, the shape onBindViewHolder reads back.
        collect.json = String.format("{\"url\":\"%s\"}", url);
        modelAdapter.insert(collect);
        collectList.add(collect);
        // Example: with three rows, the new one lands at index 3 and only that position is
        // inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Holds the three icons of one cell and handles taps on the whole cell.
     */
    class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picIcon;
        ImageView checkIcon;
        ImageView cctIcon;

        CollectViewHolder(View itemView) {
            super(itemView);
            picIcon = itemView.findViewById(R.id.pic_icon);
            checkIcon = itemView.findViewById(R.id.check_icon);
            cctIcon = itemView.findViewById(R.id.cct_icon);
            itemView.setOnClickListener(this    );
        }

        /**
         * Taps toggle the row in checkArray; getAdapterPosition is -1 during a layout change, and
         * such taps are ignored.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Collect collect = collectList.get(getAdapterPosition());
            if (checkArray.contains(collect))
                checkArray.remove(collect);
            else
                checkArray.add(collect);
            notifyItemChanged(getAdapterPosition());
        }
    }

}
