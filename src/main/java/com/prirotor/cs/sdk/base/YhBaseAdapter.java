/*
 * Binds items of type T to list rows through holders: getView asks getHolder for a new holder only
 * when no recycled view comes in, keeps it in the row view's tag, and on reuse reads it back from
 * there before handing it the row's item through setData.
 */
package com.prirotor.cs.sdk.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list (kept by reference); each row is a YhBaseHolder.
 */
public abstract class YhBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> beans;

    public YhBaseAdapter(Context context, List<T> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * With reFresh the current items are cleared first so the new ones replace them; otherwise
     * they are appended, and the list is redrawn either way.
     */
    public void addData(List<T> list, boolean reFresh) {
        if (reFresh) {
            beans.clear();
        }
        beans.addAll(list);
        notifyDataSetChanged();
    }

    protected abstract YhBaseHolder getHolder();

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YhBaseHolder holder;
        if (convertView == null) {
            holder = getHolder();
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (YhBaseHolder) convertView.getTag();
        }
        holder.setData(beans.get(position));
        return convertView;
    }
}
