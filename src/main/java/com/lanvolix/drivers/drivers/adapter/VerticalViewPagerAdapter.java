/*
 * Pager adapter for the home screen's vertical news ticker. Each page is a TextView inflated from
 * item_vertical_news holding one HotNewsBean.News title. Pages are built fresh in instantiateItem
 * and removed in destroyItem; no view is kept between them.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.HotNewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页快讯垂直轮播的适配器
 */
public class VerticalViewPagerAdapter extends PagerAdapter {
    private List<HotNewsBean.News> data;
    private Context context;

    /**
     * A null list becomes an empty one, giving zero pages. A non-null list is kept by reference.
     */
    public VerticalViewPagerAdapter(List<HotNewsBean.News> data, Context context) {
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
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added explicitly. The cast needs the layout's
        // root to be a TextView.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_vertical_news, container, false);
        textView.setText(data.get(position).getTitle());
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the same TextView added in instantiateItem, so removing it detaches that
        // page.
        container.removeView((View) object);
    }
}
