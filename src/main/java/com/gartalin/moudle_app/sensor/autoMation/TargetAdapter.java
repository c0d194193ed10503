/*
 * Shows a list of names in a RecyclerView, in one of two forms: given strings each paired with an
 * icon, or string resource ids with the icon hidden. The constructor used sets isShowIcon, which
 * decides which arrays onBindViewHolder and getItemCount read. A tap on a row reports its adapter
 * position to the OnItemListener set with setOnItemListener, if there is one.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.moudle_app.R;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.TargetViewHolder> {

    /**
     * Only the arrays for the chosen constructor are filled; the others stay null.
     */
    private int[] nameResArray;
    private String[] nameArray;
    private int[] imgResArray;
    private boolean isShowIcon;
    private OnItemListener onItemListener;

    /**
     * imgResArray must be at least as long as nameArray, because binding indexes both by position.
     */
    public TargetAdapter(String[] nameArray, int[] imgResArray) {
        this.nameArray = nameArray;
        this.imgResArray = imgResArray;
        isShowIcon = true;
    }

    public TargetAdapter(int[] nameResArray) {
        this.nameResArray = nameResArray;
        isShowIcon = false;
    }

    @Override
    public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_automation_target, parent, false);
        return new TargetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TargetViewHolder holder, int position) {
        if (isShowIcon) {
            holder.nameTx.setText(nameArray[position]);
            holder.targetIcon.setVisibility(View.VISIBLE);
            holder.targetIcon.setImageResource(imgResArray[position]);
        } else {
            // Here the names are resource ids, resolved against the row's context.
            holder.nameTx.setText(holder.itemView.getContext().getString(nameResArray[position]));
            holder.targetIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return isShowIcon ? nameArray.length : nameResArray.length;
    }

    class TargetViewHolder extends RecyclerView.ViewHolder {
        ImageView targetIcon;
        TextView nameTx;

        TargetViewHolder(View itemView) {
            super(itemView);
            targetIcon = (ImageView) itemView.findViewById(R.id.icon);
            nameTx = (TextView) itemView.findViewById(R.id.name_tx);
            // The listener is read at click time, so one set after the holders exist still
            // receives clicks. getAdapterPosition can be NO_POSITION (-1) while a row is being
            // removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.onClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onClick(int position);
    }
}
