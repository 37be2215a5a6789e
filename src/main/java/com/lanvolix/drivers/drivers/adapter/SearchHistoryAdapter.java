/*
 * Shows past search strings, one row per string, reusing rows through a cached holder.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.drivers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> data;
    private Context context;

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, so changes show
     * after notifyDataSetChanged.
     */
    public SearchHistoryAdapter(List<String> data, Context context) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryHolder holder;
        // The first use of a row inflates it and caches its TextView in the tag.
        if (view == null) {
            holder = new HistoryHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            holder.tv_item_search_history = (TextView) view.findViewById(R.id.tv_item_search_history);
            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }
        // The row shows the string itself. A null entry shows empty text.
        holder.tv_item_search_history.setText(data.get(i));
        return view;
    }

    class HistoryHolder {
        TextView tv_item_search_history;
    }
}
