/*
 * Feeds the discover page's mall list. Each DiscoverysBean becomes a row with its logo loaded by
 * XUtils' bitmap utility from the image address and its name as text. Rows are recycled through a
 * cached holder. ishow is not read here, so every item in the list is shown.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.DiscoverysBean;
import com.lanvolix.drivers.drivers.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页商城的适配器
 */
public class DisFragAdapter extends BaseAdapter {
    private List<DiscoverysBean> data;
    private Context context;

    /**
     * A null list becomes an empty one, so the view shows no rows instead of failing. A non-null
     * list is kept by reference.
     */
    public DisFragAdapter(List<DiscoverysBean> data, Context context) {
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
        DisHolder holder;
        // The first use of a row inflates it and caches both child views in a holder tag. Later
        // uses read the holder back.
        if (view == null) {
            holder = new DisHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dis_frag, null);
            holder.iv_item_dis_logo = (ImageView) view.findViewById(R.id.iv_item_dis_logo);
            holder.tv_item_dis_name = (TextView) view.findViewById(R.id.tv_item_dis_name);
            view.setTag(holder);
        } else {
            holder = (DisHolder) view.getTag();
        }
        // Image and name are set on every call, so a reused row is refilled for its new position.
        XUtils.getBitmapUtils().display(holder.iv_item_dis_logo, data.get(i).getImage());
        holder.tv_item_dis_name.setText(data.get(i).getName());
        return view;
    }

    class DisHolder {
        ImageView iv_item_dis_logo;
        TextView tv_item_dis_name;
    }
}
