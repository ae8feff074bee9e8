package com.privanix.internal;

import android.util.SparseArray;
import android.widget.BaseAdapter;

public abstract class SortableAdapter extends BaseAdapter {

    protected Integer topicId;
    private SortOrder sortOrder;
    /**
     * Items are read by index with valueAt, which follows ascending key order; the keys themselves
     * are never used.
     */
    private SparseArray<Post> items = new SparseArray<Post>();

    private DeviceDiscussionHandler dataSource = null;

    public SortableAdapter(Integer topicId, SortOrder sortOrder) {
        this.topicId = topicId;
        this.sortOrder = sortOrder;
    }

    /**
     * Translates from a list view ordering to a sorted item list order.
     * @param position Position requested from list view.
     * @return the adjusted item order considering sort direction.
     */
    private int toDisplayIndex(int position) {
        switch (sortOrder) {
            case ASC:
                return position;
            case DESC:
                // Mirrors the index: with 5 items, position 0 reads index 4 and position 4 reads
                // index 0.
                return (items.size() - 1) - position;
            default:
                // Any other order yields -1, which getItemAt turns into null.
                return -1;
        }
    }

    /**
     * Accessor for the item at a list view position.
     * @param col Position requested from list view.
     * @return the item at the adjusted position, or null if there is none.
     */
    public Post getItemAt(int position) {
        int index = toDisplayIndex(position);
        if(index < 0) return null;
        return items.valueAt(index);
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setItems(SparseArray<Post> items) {
        this.items = items;
    }

    public abstract void prepare();

    public abstract void release();

    public abstract void refresh();

    public void fetchMore(Listener listener) {
        // setDataSource must have been called first; the adapter's topic id is passed along with
        // the listener.
        dataSource.fetchMessages(getTopicId(), listener);
    }

    /**
     * Supported sorting orders.
     */
    public enum SortOrder {
        ASC, DESC
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no stable ids; every row reports -1.
        return -1;
    }

    public void setDataSource(DeviceDiscussionHandler dataSource) {
        this.dataSource = dataSource;
    }
}
