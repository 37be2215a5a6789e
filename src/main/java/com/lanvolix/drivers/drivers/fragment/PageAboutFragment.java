/*
 * Builds an about page whose list comes from the server. onSuccessView inflates the layout, shows
 * the current version text and wires the share row to MainActivity's share dialog. onRequestData
 * fetches a JSON reply, parses its output field with Gson into AboutBean objects and binds them to
 * the ListView through AboutAdapter. The response callback stores the list in aboutBeanList, and
 * the item click listener reads that field by position to open WebActivity with the entry's url
 * and name.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.activity.WebActivity;
import com.lanvolix.drivers.drivers.adapter.AboutAdapter;
import com.lanvolix.drivers.drivers.bean.AboutBean;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.tools.UpdateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * 关于
 */
public class PageAboutFragment extends BaseFragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView lv_frag3_discovery;
    private TextView tv_frag3_version;
    private LinearLayout linear_frag3_share;


    private View fragmentView;
    private AboutAdapter adapter;
    /**
     * Replaced on each successful response; the item click listener reads it at click time, so it
     * always uses the list the adapter was last built from.
     */
    private List<AboutBean> aboutBeanList;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        // Inflated with a null parent, so layout_ attributes on the layout's root element are not
        // resolved against a container.
        fragmentView = inflater.inflate(R.layout.fragment_page3,null);
        lv_frag3_discovery = (ListView) fragmentView.findViewById(R.id.lv_frag3_discovery);
        tv_frag3_version = (TextView) fragmentView.findViewById(R.id.tv_frag3_version);
        tv_frag3_version.setText("当前版本:"+ UpdateUtil.getCurrentVersionInfo());
        linear_frag3_share = (LinearLayout)fragmentView.findViewById(R.id.linear_frag3_share);
        // Must follow the lookup of linear_frag3_share above, because initDatas sets a listener on
        // it.
        initDatas();
        return fragmentView;
    }

    @Override
    protected void onRequestData() {
        // The list is filled only when error_code is 0. Any other code, a missing key or a parse
        // failure leaves the ListView empty; the last two also show a toast.
        AsyncHttpUtil.get("http://api.example/index/about", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type, so Gson builds AboutBean objects
                        // and not untyped maps; if output is missing, getString throws a
                        // JSONException, which the catch below turns into a toast.
                        aboutBeanList = gson.fromJson(response.getString("output"), new TypeToken<List<AboutBean>>() {
                        }.getType());
                        adapter = new AboutAdapter(aboutBeanList,getActivity());
                        // This runs on the response callback and assumes onSuccessView has already
                        // set lv_frag3_discovery. If it has not, the NullPointerException is
                        // caught below.
                        lv_frag3_discovery.setAdapter(adapter);
                        lv_frag3_discovery.setDivider(null);//item之间没有线隔开
                        lv_frag3_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                // The ListView position indexes aboutBeanList directly, the same
                                // list that was handed to the adapter.
                                intent.putExtra("url",aboutBeanList.get(position).getUrl());
                                intent.putExtra("name",aboutBeanList.get(position).getName());
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached for any exception in the block, including a missing error_code key
                    // or malformed output JSON.
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only the superclass handler runs, so a network or HTTP failure shows no message
                // and the list stays empty.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void initDatas(){
        // The click handler casts the host to MainActivity, so this fragment must be hosted by
        // that activity.
        linear_frag3_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showShareDialog("GoGo券","这个app应用很好玩，点击下载","http://downloads.example/uploads/testapp.apk");
            }
        });
    }
}
