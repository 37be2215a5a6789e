/*
 * Adapts a list of article content pieces into ListView rows. Each row inflates one layout that
 * holds three sections: paragraph text for type "0", a title for type "1" and an image for type
 * "2". Only the section matching the piece's type string is shown. An empty or unknown type shows
 * none of them. Row views are recycled, with their child views cached in a holder kept in the
 * view's tag.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.ArticleBean;
import com.lanvolix.drivers.drivers.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表的适配器
 */
public class ArticleListAdapter extends BaseAdapter{
    /**
     * The caller's list is kept by reference. A null list is replaced by an empty one, so getCount
     * never throws.
     */
    private List<ArticleBean.Contents> data;
    private Context context;


    public ArticleListAdapter(List<ArticleBean.Contents> data, Context context) {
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
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TempHolder tempHolder;

        // Only fresh rows are inflated and looked up. Recycled rows reuse the holder, so every
        // branch below must reset visibility fully.
        if (view == null) {
            tempHolder = new TempHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_article_details,null);
            tempHolder.linear_item_art_detail_type0= (LinearLayout) view.findViewById(R.id.linear_item_art_detail_type0);
            tempHolder.linear_item_art_detail_type1= (LinearLayout) view.findViewById(R.id.linear_item_art_detail_type1);
            tempHolder.linear_item_art_detail_type2= (LinearLayout) view.findViewById(R.id.linear_item_art_detail_type2);
            tempHolder.tv_item_art_detail_content= (TextView) view.findViewById(R.id.tv_item_art_detail_content);
            tempHolder.tv_item_art_detail_title2= (TextView) view.findViewById(R.id.tv_item_art_detail_title2);
            tempHolder.iv_item_art_detail_pic= (ImageView) view.findViewById(R.id.iv_item_art_detail_pic);

            view.setTag(tempHolder);
        } else {
            tempHolder = (TempHolder) view.getTag();
        }


        ArticleBean.Contents contents=data.get(i);

        // A null or empty type gives a blank row with all three sections hidden, the same as an
        // unrecognised type below.
        if(TextUtils.isEmpty(contents.getType())){
            tempHolder.linear_item_art_detail_type0.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type1.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type2.setVisibility(View.GONE);
        }else if(contents.getType().equals("0")){
            //type为0时，是文本
            tempHolder.linear_item_art_detail_type0.setVisibility(View.VISIBLE);
            tempHolder.linear_item_art_detail_type1.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type2.setVisibility(View.GONE);

            // Two full-width spaces are prepended as a first-line indent for paragraph text.
            tempHolder.tv_item_art_detail_content.setText("　　"+contents.getText());

            // The picture is hidden for text rows. The image branch below shows it again
            // explicitly, because a recycled row may have hidden it here.
            tempHolder.iv_item_art_detail_pic.setVisibility(View.GONE);

        }else if(contents.getType().equals("1")){
            //type为1时，是文件标题
            tempHolder.linear_item_art_detail_type0.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type1.setVisibility(View.VISIBLE);
            tempHolder.linear_item_art_detail_type2.setVisibility(View.GONE);

            tempHolder.tv_item_art_detail_title2.setText(contents.getText());

        }else if(contents.getType().equals("2")){
            //type为2时，是图片
            tempHolder.linear_item_art_detail_type0.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type1.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type2.setVisibility(View.VISIBLE);
            tempHolder.iv_item_art_detail_pic.setVisibility(View.VISIBLE);

            // The picture is fetched from the piece's img field on each bind, so a recycled row
            // gets the new image.
            XUtils.getBitmapUtils().display(tempHolder.iv_item_art_detail_pic,contents.getImg());

        }else{
            tempHolder.linear_item_art_detail_type0.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type1.setVisibility(View.GONE);
            tempHolder.linear_item_art_detail_type2.setVisibility(View.GONE);
        }




        return view;
    }

    /**
     * Holds the views of one row so that getView avoids repeated findViewById calls.
     */
    class TempHolder{
        LinearLayout linear_item_art_detail_type0,linear_item_art_detail_type1,linear_item_art_detail_type2;
        TextView tv_item_art_detail_content,tv_item_art_detail_title2;
        ImageView iv_item_art_detail_pic;
    }
}
