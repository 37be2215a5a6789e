/*
 * Adapts hot-news articles into list rows, each showing an image, the title and the publish date.
 * A null list becomes an empty one. Row views are recycled, with their child views cached in a
 * DetailHolder kept in the view's tag.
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
import com.lanvolix.drivers.drivers.bean.HotNewsBean;
import com.lanvolix.drivers.drivers.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面中的Article适配器
 */
public class DetailArticleAdpater extends BaseAdapter{
    private Context context;
    private List<HotNewsBean.Article> data;


    /**
     * The context comes first and the list second, the reverse of the other adapters here. The
     * list is kept by reference.
     */
    public DetailArticleAdpater(Context context,List<HotNewsBean.Article> data) {
        this.context=context;
        if(data==null){
            this.data=new ArrayList<>();
        }else{
            this.data=data;
        }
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DetailHolder detailHolder;

        // Only a fresh row is inflated and looked up. A recycled row's holder is read back from
        // its tag.
        if(view==null){
            detailHolder=new DetailHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_detail_article_list,null);
            detailHolder.iv_item_detail_article_logo= (ImageView) view.findViewById(R.id.iv_item_detail_article_logo);
            detailHolder.tv_item_detail_article_title= (TextView) view.findViewById(R.id.tv_item_detail_article_title);
            detailHolder.tv_item_detail_article_time= (TextView) view.findViewById(R.id.tv_item_detail_article_time);

            view.setTag(detailHolder);
        }else{
            detailHolder=(DetailHolder)view.getTag();
        }

        // All three fields are rewritten on every bind, so a recycled row never shows the previous
        // article's image or text.
        XUtils.getBitmapUtils().display(detailHolder.iv_item_detail_article_logo,data.get(i).getImage());
        detailHolder.tv_item_detail_article_title.setText(data.get(i).getTitle());
        detailHolder.tv_item_detail_article_time.setText(data.get(i).getPubdate());


        return view;
    }

    /**
     * 文章列表的ViewHolder
     */
    class DetailHolder{
        public  ImageView iv_item_detail_article_logo;
        public TextView tv_item_detail_article_title,tv_item_detail_article_time;
    }
}
