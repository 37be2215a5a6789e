/*
 * Loads the discovery entries from the server and shows them in a grid. Tapping an entry opens
 * DisMallActivity with that entry's url and name. onSuccessView inflates the layout and finds the
 * grid, and onRequestData issues the GET. Its success callback parses the entries, drops the
 * hidden ones, and binds the adapter and click listener. The grid field must therefore be set
 * before the response arrives. The filtered list is both handed to the adapter and indexed by the
 * listener.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.DisMallActivity;
import com.lanvolix.drivers.drivers.adapter.DisFragAdapter;
import com.lanvolix.drivers.drivers.bean.DiscoverysBean;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class DiscoveryFragment extends BaseFragment {

    private View fragmentView;
    private GridView gv_dis_main;
    /**
     * Filled from the response's output array and filtered in place by deleteHidden. The click
     * listener reads it by grid position.
     */
    private List<DiscoverysBean> discoverysBeansList;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        // Inflated without a parent, so no layout params from a container are applied here.
        fragmentView  = inflater.inflate(R.layout.fragment_discovery,null);
        gv_dis_main = (GridView) fragmentView.findViewById(R.id.gv_dis_main);
        return fragmentView;
    }

    @Override
    protected void onRequestData() {
        AsyncHttpUtil.get("http://api.shop.example/index/findout", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    System.out.println("发现返回：" + response.toString());
                    // Only error_code 0 builds the grid. Any other code leaves it empty without a
                    // message.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The output field is a JSON array string. The TypeToken keeps the element
                        // type, so Gson builds DiscoverysBean objects rather than maps.
                        discoverysBeansList = gson.fromJson(response.getString("output"),new TypeToken<List<DiscoverysBean>>(){}.getType());
                        // Filtering happens before the adapter is built, so hidden entries never
                        // take a grid position.
                        deleteHidden(discoverysBeansList);
                        DisFragAdapter adapter = new DisFragAdapter(discoverysBeansList,getActivity());
                        gv_dis_main.setAdapter(adapter);
                        gv_dis_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                System.out.println("点击了位置：："+position);
                                Intent intent = new Intent(getActivity(), DisMallActivity.class);
                                // The position indexes the filtered list, the same instance passed
                                // to the adapter.
                                intent.putExtra("url",discoverysBeansList.get(position).getUrl());
                                intent.putExtra("name",discoverysBeansList.get(position).getName());
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from parsing or binding inside this callback ends in a short
                    // toast and a stack trace.
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 将隐藏的商城隐藏掉
     */
    private void deleteHidden(List<DiscoverysBean> data) {
        // A null or empty list is left as is. After a removal at i, the next element slides into
        // i, so i-- makes the loop check it again. For example, flags "0","0","1" remove index 0
        // twice and keep the "1" entry.
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIshow().equals("0")) {
                    data.remove(i);
                    i--;
                }
            }
        }
    }

}
