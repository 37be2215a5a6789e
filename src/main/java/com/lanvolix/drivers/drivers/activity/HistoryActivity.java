/*
 * Lists a user's account records, choosing the endpoint and title from the Intent's "type" extra.
 * Type 0 is cash, 1 is score and 3 is withdrawals, which GetMoneyActivity sends. Any other value
 * only sets a generic title and sends no request. The reply is Base64-coded JSON; on error_code 0,
 * its "output" array becomes HistoryDetailBean objects shown through HistoryDetailsAdapter. On
 * 4111 the user is logged out and the screen closes.
 */
package com.lanvolix.drivers.drivers.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.adapter.HistoryDetailsAdapter;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.HistoryDetailBean;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {
    private TextView tv_historyAct_top_title;
    private ListView lv_history_detail_main;
    /**
     * Built anew on each successful reply, wrapping the freshly parsed list.
     */
    private HistoryDetailsAdapter adapter;
    private List<HistoryDetailBean> historyDetailBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ScreenTools.setStatusBarColor(this,Color.BLACK);
        initViews();
        // Defaults to 0, the cash record list, when the extra is absent.
        int type = getIntent().getIntExtra("type",0);
        getData(type);
        showLoading("正在加载");
    }

    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        ImageView iv_historyAct_back =findViewById(R.id.iv_historyAct_back);
        iv_historyAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_history_detail_main = findViewById(R.id.lv_history_detail_main);
        tv_historyAct_top_title = findViewById(R.id.tv_historyAct_top_title);
    }

    /**
     * Sets the title before the request so it shows while loading. The skipped type 2 falls into
     * the generic branch.
     */
    private void getData(int type){
        String url = "";
        if (type == 0){
            url = "http://api.example/user/accountlog";
            tv_historyAct_top_title.setText("现金明细");
        }else if (type == 1){
            tv_historyAct_top_title.setText("积分明细");
            url = "http://api.example/user/scorelog";
        }else if (type == 3){
            tv_historyAct_top_title.setText("提现明细");
            url = "http://api.example/user/takelog";
        }
        else {
            tv_historyAct_top_title.setText("明细");
            return;
        }
        // Same request form as the wallet screens: a Base64-coded map of user id and session in
        // "param", plus the device value in "_secdata".
        Map<String,String> map = new HashMap<String, String>();
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        System.out.println("请求参数:userid="+map.get("userid"));
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(url,requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                // Closed before parsing so the spinner goes away even if decoding throws.
                dismissLoading();
            JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
            System.out.println("获取的明细："+jsonObject.toString());
            if (jsonObject.getInt("error_code") == 0) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<HistoryDetailBean> type at
                // runtime, so Gson builds bean elements.
                historyDetailBeanList = gson.fromJson(jsonObject.getString("output"), new TypeToken<List<HistoryDetailBean>>() {
                }.getType());
                System.out.println("获取的明细2："+historyDetailBeanList.toString());
                adapter = new HistoryDetailsAdapter(historyDetailBeanList,HistoryActivity.this);
                lv_history_detail_main.setAdapter(adapter);
            } else if (jsonObject.getInt("error_code") == 4111) {
                //数据错误，请重新登录
                Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                UserCenter.getInstance().logOut();
                finish();
            }else {
                // Any code other than 0 or 4111 shows the server's error_msg.
                Toast.makeText(HistoryActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
            }
            }catch (Exception e){
                e.printStackTrace();
            }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
