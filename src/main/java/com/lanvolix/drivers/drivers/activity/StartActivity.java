/*
 * Shows a splash screen with an ad image from the server, then moves on to MainActivity. Tapping
 * the image opens the ad's link in an embedded WebView with a title bar. Tapping the skip button,
 * or waiting 5 seconds, goes straight on. initDatas fetches the image and link, caches them in
 * UserData, and falls back to the cached pair when the server reports an error or the request
 * fails. The flags isOpenWeb and isJump are shared by the click handlers and the delayed timer, so
 * the timer does not navigate after the user has opened the link or skipped.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.OpenScreenBean;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.tools.XUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 开屏页面
 */
public class StartActivity extends BaseActivity {
    private ImageView iv_start_open,iv_start_jump;
    private RelativeLayout relative_start_title;
    private TextView tv_startAct_top_title;
    private ImageView iv_startAct_back;
    private WebView webview;

    private OpenScreenBean openScreenBean;

    /**
     * isOpenWeb becomes true only when the ad link is actually loaded, and isJump when skip is
     * tapped. The 5-second runnable reads both, and onBackPressed reads isOpenWeb.
     */
    private boolean isOpenWeb = false, isJump = false;

    /**
     * Any message delivered here leads straight to MainActivity; its contents are not read.
     */
    @Override
    void updateUi(Message msg) {

        startNextActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        iv_start_open = (ImageView) findViewById(R.id.iv_start_open);
        iv_start_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("openScreenBean：" + openScreenBean);

                // A null bean (the request has not answered yet), an empty URL or the literal text
                // "null" all count as no link. isOpenWeb then stays false, so the timer still
                // navigates.
                if (openScreenBean != null && !TextUtils.isEmpty(openScreenBean.getUrl())&&!openScreenBean.getUrl().equals("null")) {
                    isOpenWeb = true;
                    webview.loadUrl(openScreenBean.getUrl());
                    webview.setVisibility(View.VISIBLE);
                    relative_start_title.setVisibility(View.VISIBLE);
                } else {
                    isOpenWeb = false;
                }
            }
        });

        iv_start_jump = (ImageView) findViewById(R.id.iv_start_jump);
        iv_start_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before leaving, because the posted runnable still fires
                // after finish() and would otherwise start MainActivity a second time.
                isJump = true;
                startNextActivity();
            }
        });


        // The WebView and title views are looked up after the click listener is registered, but
        // the listener only reads these fields when tapped, after onCreate has finished.
        webview = (WebView) findViewById(R.id.wv_start_main);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The page title becomes the title bar text. tv_startAct_top_title is assigned
                // further down, but this callback only runs once a page is loading.
                tv_startAct_top_title.setText(title);
            }
        });


        relative_start_title = (RelativeLayout) findViewById(R.id.relative_start_title);
        tv_startAct_top_title = (TextView) findViewById(R.id.tv_startAct_top_title);
        iv_startAct_back = (ImageView) findViewById(R.id.iv_startAct_back);
        iv_startAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // After 5000 ms the app moves on, unless the user has already opened the ad page or
        // skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOpenWeb && !isJump) {
                    startNextActivity();
                }
            }
        }, 5000);

        // The ad request starts after the timer. If it answers after 5 seconds, the activity may
        // already have finished, and the image binding is then of no use.
        initDatas();

    }

    private void initDatas() {

        AsyncHttpUtil.get("http://openscreen.example/index/initadimage", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Only error_code 0 counts as success. The "output" object is parsed into the
                    // bean, its image and url are cached for later launches, and the image is
                    // shown. Any other code uses the last cached pair.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        openScreenBean = gson.fromJson(response.getString("output"), OpenScreenBean.class);

                        UserData.getInstance().writeString("open_img", openScreenBean.getImage());
                        UserData.getInstance().writeString("open_url", openScreenBean.getUrl());

                        x.image().bind(iv_start_open, openScreenBean.getImage());
                    } else {
                        String open_img = UserData.getInstance().getStringByKey("open_img", "");
                        String open_url = UserData.getInstance().getStringByKey("open_url", "");
                        openScreenBean = new OpenScreenBean(open_img, open_url);

                        if (!TextUtils.isEmpty(open_img)) {
                            x.image().bind(iv_start_open, open_img);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is routed into onFailure, so it gets the same cached
                    // fallback as a network error.
                    onFailure(statusCode, headers, e, (JSONObject) null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // Cached values default to "", so the bean is always non-null after this. An empty
                // URL still makes the image tap do nothing.
                String open_img = UserData.getInstance().getStringByKey("open_img", "");
                String open_url = UserData.getInstance().getStringByKey("open_url", "");
                openScreenBean = new OpenScreenBean(open_img, open_url);

                if (!TextUtils.isEmpty(open_img)) {
                    // The fallback path loads the image with XUtils' bitmap utility, while the
                    // success path uses x.image().
                    XUtils.getBitmapUtils().display(iv_start_open, open_img);
                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back only acts while the ad page is open: it steps back through the page history, then
        // leaves for MainActivity. Before the page is opened, back does nothing.
        if (isOpenWeb)
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                //关闭当前的Activity
                startNextActivity();
            }
    }

    /**
     * finish() removes the splash from the back stack, so back from MainActivity does not return
     * here.
     */
    private void startNextActivity() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
