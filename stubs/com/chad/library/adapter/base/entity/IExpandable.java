/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry
 * serves: a replacement written for this project, with only the members this app calls.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A row that holds sub-rows: BaseQuickAdapter.expand inserts them after it, collapse takes them
 * out again. The level orders rows for BaseQuickAdapter.getParentPosition (0 is the top).
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
