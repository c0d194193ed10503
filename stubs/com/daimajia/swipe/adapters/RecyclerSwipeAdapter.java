/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * RecyclerView adapter whose rows are SwipeLayouts; mItemManger keeps at most one row open, by
 * position, across recycled rows.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager mItemManger = new ItemManager();

    /** Id of the row's SwipeLayout. */
    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager implements SwipeLayout.SwipeListener {
        private final Map<SwipeLayout, Integer> positions = new HashMap<>();
        private int openPosition = RecyclerView.NO_POSITION;

        /** Ties the row's SwipeLayout to the position and shows it open only if that row is. */
        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (positions.put(layout, position) == null) {
                layout.addSwipeListener(this);
            }
            if (position == openPosition) {
                layout.open();
            } else {
                layout.close();
            }
        }

        public void closeAllItems() {
            openPosition = RecyclerView.NO_POSITION;
            for (SwipeLayout layout : positions.keySet()) {
                layout.close();
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = positions.get(layout);
            for (SwipeLayout other : positions.keySet()) {
                if (other != layout) {
                    other.close();
                }
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (positions.get(layout) == openPosition) {
                openPosition = RecyclerView.NO_POSITION;
            }
        }
    }
}
