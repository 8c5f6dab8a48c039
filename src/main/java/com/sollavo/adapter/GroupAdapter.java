package com.sollavo.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into named groups, for {@link GroupDecoration}: an item heads its
 * group when its group name differs from the one before it.
 */
public abstract class GroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The name of the group that the item at position belongs to. */
    public abstract String getGroupName(int position);

    /** True for the first item of each group; false for a position outside the items. */
    public boolean isItemHeader(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        return position == 0 || !getGroupName(position).equals(getGroupName(position - 1));
    }
}
