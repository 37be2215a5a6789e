/*
 * Adapts balance-history records into list rows, each showing the amount, a description and the
 * date. The record's type string decides whether the amount gets a plus sign, a minus sign or no
 * sign. A null list becomes an empty one. Row views are recycled, with their child views cached in
 * a holder kept in the view's tag.
 */
package com.lanvolix.drivers.drivers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.HistoryDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史详情
 */
public class HistoryDetailsAdapter extends BaseAdapter{
    private List<HistoryDetailBean> data;
    private Context context;


    /**
     * The list is kept by reference. A null list is replaced by an empty one, so getCount returns
     * 0.
     */
    public HistoryDetailsAdapter(List<HistoryDetailBean> data, Context context) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryHolder historyHolder;
        // A fresh row is inflated once. A recycled row's holder is read from its tag.
        if (view == null) {
            historyHolder = new HistoryHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_history_details,null);
            historyHolder.tv_item_history_money= (TextView) view.findViewById(R.id.tv_item_history_money);
            historyHolder.tv_item_history_type= (TextView) view.findViewById(R.id.tv_item_history_type);
            historyHolder.tv_item_history_time= (TextView) view.findViewById(R.id.tv_item_history_time);

            view.setTag(historyHolder);
        } else {
            historyHolder = (HistoryHolder) view.getTag();
        }

        HistoryDetailBean detailBean=data.get(i);

        // Without a modifytime the description is the intro alone. Otherwise it is wrapped in
        // brackets: intro "Top-up" with modifytime "x" gives "Top-up(x)".
        if (TextUtils.isEmpty(detailBean.getModifytime())) {
            historyHolder.tv_item_history_type.setText(detailBean.getIntro());
        } else {
            historyHolder.tv_item_history_type.setText(detailBean.getIntro() + "(" + detailBean.getModifytime() + ")");
        }


        historyHolder.tv_item_history_time.setText(detailBean.getDateline());

        String type=detailBean.getType();

        // Type "1" gives a plus sign and type "2" a minus sign. Amount "10.00" with type "2" shows
        // "-10.00". A null, empty or other type shows the amount unchanged.
        if(!TextUtils.isEmpty(type)&&detailBean.getType().equals("1")){
            historyHolder.tv_item_history_money.setText("+"+detailBean.getAmount());
        }else if(!TextUtils.isEmpty(type)&&detailBean.getType().equals("2")){
            historyHolder.tv_item_history_money.setText("-"+detailBean.getAmount());
        }else{
            historyHolder.tv_item_history_money.setText(detailBean.getAmount());
        }






        return view;
    }

    class HistoryHolder{
        public TextView tv_item_history_money,tv_item_history_type,tv_item_history_time;
    }
}
