/*
 * Searches products by keyword and lists the results page by page. A grid of past keywords is
 * shown until the first successful search. Each trigger (the search icon, the cancel button while
 * text is present, Enter, or a history item) resets the page p to 1 and calls requestData. Pulling
 * up the list raises p and asks for the next page. requestData records the keyword in historySet
 * and fetches one page, whose items either replace or extend productBeanList. The keyword set is
 * read from UserData in initData and written back in onDestroy.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.adapter.ProductsMainAdapter;
import com.lanvolix.drivers.drivers.adapter.SearchHistoryAdapter;
import com.lanvolix.drivers.drivers.bean.ProductBean;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.lanvolix.drivers.drivers.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private EditText et_search_search;
    private TextView tv_search_cancel;
    /**
     * Kept in step with the field's text by the TextWatcher; the search icon, Enter and the cancel
     * button read it to decide whether a search may run.
     */
    private boolean hasString = false;//记录搜索框是否有内容
    private ImageView iv_search_clear;
    private GridView gv_search_history;
    private ImageView iv_search_search;
    private TextView tv_search_history_text;
    private ImageView iv_search_delete_history;
    /**
     * Keywords loaded from UserData under "history"; requestData adds each searched keyword,
     * repeats collapse because it is a set, and onDestroy persists it.
     */
    private HashSet<String> historySet;
    /**
     * Snapshot of historySet taken once in initData that backs the history grid; new keywords go
     * only into the set, so the grid shows them on the next launch, not now.
     */
    private List<String> historyList;
    private PullToRefreshListView ptrlv_search_main;

    /**
     * Replaced by a new adapter on every page-1 response; later pages reuse it and only notify it.
     */
    private ProductsMainAdapter adapter;
    /**
     * Results gathered across pages; list item clicks use the clicked position as the index into
     * it.
     */
    private List<ProductBean> productBeanList = new ArrayList<>();
    /**
     * Starts at 1; a new search resets it, each pull-up adds one, and a failed page takes it back
     * by one.
     */
    private int p=1;//页码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ScreenTools.setStatusBarColor(SearchActivity.this, Color.BLACK);
        // Views are looked up before initData attaches listeners to them; with the calls swapped
        // the fields would still be null.
        initViews();
        initData();
    }

    @Override
    void updateUi(Message msg) {

    }

    private void initViews(){
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        et_search_search = (EditText) findViewById(R.id.et_search_search);
        iv_search_clear = (ImageView) findViewById(R.id.iv_search_clear);
        gv_search_history = (GridView) findViewById(R.id.gv_search_history);
        iv_search_search = (ImageView) findViewById(R.id.iv_search_search);
        tv_search_history_text = (TextView) findViewById(R.id.tv_search_history_text);
        iv_search_delete_history = (ImageView) findViewById(R.id.iv_search_delete_history);
        ptrlv_search_main = (PullToRefreshListView) findViewById(R.id.ptrlv_search_main);
    }

    private void initData(){
        iv_search_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty field the icon does nothing.
                if (hasString){
                    p=1;
                    requestData();
                }
            }
        });

        iv_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search_search.setText("");
            }
        });

        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button doubles as a search button: with text it searches from page 1,
                // and without text it leaves the screen, matching the label set in
                // afterTextChanged.
                if (hasString){
                    p=1;
                    requestData();
                }else {
                    onBackPressed();
                }
            }
        });


        iv_search_delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored set, the in-memory set and the list the grid shows, so
                // onDestroy writes back an empty set rather than the old keywords.
                UserData.getInstance().deleteSetString("history");
                historySet.clear();
                historyList.clear();
                ((SearchHistoryAdapter)gv_search_history.getAdapter()).notifyDataSetChanged();
                Toast.makeText(SearchActivity.this,"历史记录已删除~",Toast.LENGTH_SHORT).show();
            }
        });

        et_search_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, even a single space, sets hasString and relabels the button
                // as search.
                if (!TextUtils.isEmpty(et_search_search.getText().toString())){
                    tv_search_cancel.setText("搜索");
                    hasString = true;
                }else {
                    tv_search_cancel.setText("取消");
                    hasString = false;
                }
            }
        });

        et_search_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the ACTION_DOWN of Enter counts, so one key press sends one request;
                // returning false leaves the event unconsumed for the EditText.
                if (keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER &&keyEvent.getAction()==KeyEvent.ACTION_DOWN &&hasString){
                    p=1;
                    requestData();
                }
                return false;
            }
        });

        //====设置历史记录
        historySet = UserData.getInstance().getSetString("history");
        // Copied into a list so the grid adapter can index it; HashSet iteration order decides the
        // order of the grid.
        historyList = new ArrayList<>(this.historySet);
        final SearchHistoryAdapter adapter = new SearchHistoryAdapter(historyList,SearchActivity.this);
        gv_search_history.setAdapter(adapter);
        gv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting the text fires afterTextChanged, which sets hasString, before the search
                // runs with this keyword.
                et_search_search.setText(historyList.get(position));
                p=1;
                requestData();
            }
        });

        //========主页点击事件
        ptrlv_search_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                // Passes the tapped product's num_iid to DetailsActivity.
                intent.putExtra("num_iid",productBeanList.get(position).getNum_iid());
                startActivity(intent);

            }
        });

        //==========上拉刷新监听
        ptrlv_search_main.setPullUpable(true);
        // Pull-up loads the next page: p grows first so that requestData asks for it; if the
        // request fails, endFailedPage undoes the step.
        ptrlv_search_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                p=p+1;//页码加一
                requestData();//重新请求数据
            }
        });
    }

    //请求数据
    private void requestData(){
        // The loading dialog is dismissed on success and in endFailedPage.
        showLoading("请稍等");
        String key = et_search_search.getText().toString();
        // The keyword is recorded before the request, so a failed search also lands in history.
        historySet.add(key);
        //======联网获取商品信息
        RequestParams params = new RequestParams();
        params.put("key",key);
        // p selects the page; 1 means a fresh search.
        params.put("p",p);
        AsyncHttpUtil.get("http://api.shop.example/index/search", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("isAccount返回的数据："+response.toString());
                    // error_code 0 marks success; any other value takes the failure path and shows
                    // the server's message.
                    if (response.getInt("error_code")==0){
                        Gson gson = new Gson();
                        //======取消加载框
                        dismissLoading();
                        //======解析Json

                        gv_search_history.setVisibility(View.GONE);
                        // A successful result hides the history grid, its title and the delete
                        // icon, and shows the result list.
                        ptrlv_search_main.setVisibility(View.VISIBLE);
                        tv_search_history_text.setVisibility(View.GONE);
                        iv_search_delete_history.setVisibility(View.GONE);
                        // "output" holds a JSON array of this page's products.
                        ArrayList<ProductBean> list = gson.fromJson(response.getString("output"), new TypeToken<List<ProductBean>>() {
                        }.getType());
                        // Example: searching "shoe" sends p=1, so old results are cleared; pulling
                        // up then sets p=2, and that page's array is appended after them.
                        if (p==1){
                            //新的搜索从空列表开始
                            productBeanList.clear();
                        }
                        productBeanList.addAll(list);
                        // Page 1 installs a new adapter over productBeanList; later pages end the
                        // pull-up spinner and notify the existing adapter of the appended items.
                        if(p==1){
                            //=======将数据适配到ui上
                            adapter = new ProductsMainAdapter(productBeanList,SearchActivity.this);
                            ptrlv_search_main.setAdapter(adapter);
                        }else {
                            ptrlv_search_main.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // Restores p so the same page can be asked for again.
                        endFailedPage();
                        Toast.makeText(SearchActivity.this,response.getString(Constants.ERROR_MESSAGE),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                endFailedPage();
                Toast.makeText(SearchActivity.this,"搜索失败，请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Plain-text error bodies go through the JSON overload; the cast picks that
                // overload, so both failure kinds show the same message and roll back p.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    //搜索失败：关闭加载框，结束刷新，没加载到的页下次重新请求
    private void endFailedPage(){
        dismissLoading();
        ptrlv_search_main.onRefreshComplete();
        // Example: a pull-up moves p from 2 to 3; if that request fails, p returns to 2, so the
        // next pull-up asks for page 3 again. Page 1 stays 1.
        if (p>1){
            p=p-1;
        }
    }

    @Override
    protected void onDestroy() {
        // Persists historySet, including keywords added by requestData and any clearing by the
        // delete button, before the activity goes away.
        UserData.getInstance().writeSetString("history",historySet);
        super.onDestroy();
    }
}
