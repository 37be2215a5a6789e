/*
 * Supplies one DetailFragment per category for a ViewPager, built from the category's classid and
 * titled with its name. Each fragment it creates is stored in a map keyed by classid, and
 * getCacheItem reads that map. destroyItem is empty, so pages are never removed. getItemPosition
 * returns POSITION_NONE, so the pager rebuilds its pages on notifyDataSetChanged.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanvolix.drivers.drivers.bean.TypeBean;
import com.lanvolix.drivers.drivers.fragment.DetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类界面ViewPager的适配器
 */
public class ProViewPagerAdapter extends FragmentPagerAdapter {
    private List<TypeBean> data;
    private Map<String,DetailFragment> fragmentMap;


    public ProViewPagerAdapter(FragmentManager fm,List<TypeBean> data) {
        super(fm);
        if(data==null){
            this.data=new ArrayList<>();
        }else{
            this.data=data;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager has no fragment tagged
        // with this item's id.
        DetailFragment detailFragment=DetailFragment.newInstance(data.get(position).getClassid());

        // The map is created lazily, so getCacheItem returns null until the first page has been
        // built.
        if(fragmentMap==null){
            fragmentMap=new HashMap<>();
        }

        // A repeated classid overwrites the earlier entry, so only the latest fragment for that
        // key can be retrieved.
        fragmentMap.put(data.get(position).getClassid(),detailFragment);

        return detailFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面，保留已创建的Fragment
    }

    /**
     * 之前懒加载获取的Fragment数据
     */
    public DetailFragment  getCacheItem(int position){
        // Looks the fragment up by the classid at this position. A position outside the list
        // throws, and null is returned when nothing has been built for that classid.
        return fragmentMap != null ? fragmentMap.get(data.get(position).getClassid()) : null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter puts this id into each fragment's tag. Using the category's hash
        // lets a fragment be found again after the list changes order.
        return data.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        //刷新adapter数据时需要设置成POSITION_NONE
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the category name at that position.
        return data.get(position).getName();
    }
}
