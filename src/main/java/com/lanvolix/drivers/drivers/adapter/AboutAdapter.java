/*
 * Supplies the About screen's list rows. Each AboutBean becomes one inflated row showing its name,
 * and recycled rows reuse a cached holder.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.AboutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面列表的适配器
 */
public class AboutAdapter extends BaseAdapter {
    private List<AboutBean> data;
    private Context context;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
     * is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    public AboutAdapter(List<AboutBean> data, Context context) {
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
        // The position doubles as the id, so ids change if items move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AboutHolder holder;
        // A new row is inflated and its TextView cached in a holder stored as the tag. Recycled
        // rows reuse that holder and skip findViewById.
        if (view == null) {
            holder = new AboutHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_about, null);
            holder.tv_item_about_name = (TextView) view.findViewById(R.id.tv_item_about_name);
            view.setTag(holder);
        } else {
            holder = (AboutHolder) view.getTag();
        }
        // The name is set on every call, because a recycled row still shows its previous text.
        holder.tv_item_about_name.setText(data.get(i).getName());
        return view;
    }

    class AboutHolder {
        TextView tv_item_about_name;
    }
}
