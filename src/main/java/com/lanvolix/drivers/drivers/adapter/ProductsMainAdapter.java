/*
 * Renders product rows. Each ProductBean supplies a picture loaded through XUtils' bitmap utility,
 * a marketplace badge chosen by user_type, a title, a price after the yuan sign, and a coupon
 * label hidden when the amount is empty. Views are cached in a holder, and every field is
 * rewritten on each call, so recycled rows never keep old content.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.ProductBean;
import com.lanvolix.drivers.drivers.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表的适配器
 */
public class ProductsMainAdapter extends BaseAdapter {
    private List<ProductBean> data;
    private Context context;

    /**
     * A null list becomes an empty one. A non-null list is kept by reference, so updates need
     * notifyDataSetChanged.
     */
    public ProductsMainAdapter(List<ProductBean> data, Context context) {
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
        ProductHolder holder;
        // Five child views are looked up once per inflated row and kept in the holder.
        if (view == null) {
            holder = new ProductHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_products_main, null);
            holder.iv_item_products_logo = (ImageView) view.findViewById(R.id.iv_item_products_logo);
            holder.iv_item_products_type = (ImageView) view.findViewById(R.id.iv_item_products_type);
            holder.tv_item_products_title = (TextView) view.findViewById(R.id.tv_item_products_title);
            holder.tv_item_products_price = (TextView) view.findViewById(R.id.tv_item_products_price);
            holder.tv_item_products_coupon = (TextView) view.findViewById(R.id.tv_item_products_coupon);
            view.setTag(holder);
        } else {
            holder = (ProductHolder) view.getTag();
        }

        ProductBean bean = data.get(i);
        XUtils.getBitmapUtils().display(holder.iv_item_products_logo, bean.getPict_url());
        //user_type为1是天猫，其他是淘宝
        if ("1".equals(bean.getUser_type())) {
            holder.iv_item_products_type.setImageResource(R.mipmap.t_mall);
        } else {
            // null, empty and any value other than the exact string "1" land on this badge.
            holder.iv_item_products_type.setImageResource(R.mipmap.taobao);
        }
        holder.tv_item_products_title.setText(bean.getTitle());
        // The price string is shown as received after the sign, e.g. "19.90" becomes "¥ 19.90".
        holder.tv_item_products_price.setText("¥ " + bean.getZk_final_price_wap());
        // Both branches set visibility, because a recycled row hidden for one product must
        // reappear for the next. An amount of "5" shows "券 5元"; null or "" hides the label.
        if (TextUtils.isEmpty(bean.getCoupon_amount())) {
            holder.tv_item_products_coupon.setVisibility(View.GONE);
        } else {
            holder.tv_item_products_coupon.setVisibility(View.VISIBLE);
            holder.tv_item_products_coupon.setText("券 " + bean.getCoupon_amount() + "元");
        }
        return view;
    }

    class ProductHolder {
        ImageView iv_item_products_logo, iv_item_products_type;
        TextView tv_item_products_title, tv_item_products_price, tv_item_products_coupon;
    }
}
