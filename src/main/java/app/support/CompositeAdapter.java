/*
 * Joins child adapters end to end. getCount is the sum of their counts. getItem, getItemId and
 * getView find the owning child by walking the list and subtracting each earlier child's count.
 * Nothing is cached, so counts are read fresh on every call.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows the rows of several adapters one list after the other. Positions handed to a child
 * adapter are its own, counted from 0.
 */
public class CompositeAdapter extends BaseAdapter {

    private final ArrayList<BaseAdapter> mAdapters = new ArrayList<BaseAdapter>();

    public void addAdapter(BaseAdapter adapter) {
        mAdapters.add(adapter);
        notifyDataSetChanged();
    }

    /** The child adapter that holds the row at this position, or null past the end. */
    public BaseAdapter getAdapter(int position) {
        for (BaseAdapter adapter : mAdapters) {
            // With children of 3 and 4 rows, position 5 is not below 3, so it becomes 2 and lands
            // in the second child.
            if (position < adapter.getCount()) {
                return adapter;
            }
            position -= adapter.getCount();
        }
        // Callers must keep the position below getCount; past it this returns null, and getItem,
        // getItemId and getView then throw NullPointerException.
        return null;
    }

    private int localPosition(int position) {
        for (BaseAdapter adapter : mAdapters) {
            if (position < adapter.getCount()) {
                return position;
            }
            position -= adapter.getCount();
        }
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (BaseAdapter adapter : mAdapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getAdapter(position).getItem(localPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getAdapter(position).getItemId(localPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAdapter(position).getView(localPosition(position), convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        // Children are notified first, then this adapter's own observers, so a list refreshing
        // from here sees children that are already up to date.
        for (BaseAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }
}
