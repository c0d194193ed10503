/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no registry
 * serves: a replacement written for this project, with only the members this app calls.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable row keeping its sub-rows in a list; it starts collapsed. Subclasses give the level.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    private boolean expanded = false;
    private final List<T> subItems = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Before any addSubItem this returns an empty list, where the library's AbstractExpandableItem
     * returns null until a sub-item is added.
     */
    @Override
    public List<T> getSubItems() {
        return subItems;
    }

    public void addSubItem(T subItem) {
        subItems.add(subItem);
    }
}
