/*
 * Adapts DiffUtil to lists held elsewhere. The caller passes both sizes and a listener, and
 * DiffUtil then asks the listener to compare items by position, so the listener must index the old
 * and new lists itself. The sizes are fixed when the object is built.
 */
package com.gartalin.moudle_app.utils;

import android.support.v7.util.DiffUtil;

/**
 * DiffUtil callback for two lists that the caller keeps itself: it knows only their sizes and asks
 * the listener to compare the items at two positions.
 */
public class ListDiffUtil extends DiffUtil.Callback {

    /**
     * Both sizes must match the lists the listener reads, because DiffUtil passes positions from 0
     * to size - 1.
     */
    private int oldSize;
    private int newSize;
    private OnSameListener onSameListener;

    public ListDiffUtil(int oldSize, int newSize, OnSameListener onSameListener) {
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.onSameListener = onSameListener;
    }

    @Override
    public int getOldListSize() {
        return oldSize;
    }

    @Override
    public int getNewListSize() {
        return newSize;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return onSameListener.areItemsTheSame(oldItemPosition, newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return onSameListener.areContentsTheSame(oldItemPosition, newItemPosition);
    }

    /**
     * areItemsTheSame decides whether two positions are the same row. areContentsTheSame is asked
     * only for pairs that pass that test, and decides whether the row needs to be bound again.
     */
    public interface OnSameListener {
        boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
    }
}
