/*
 * Shows a web page whose title and address come from the launching Intent's "name" and "url"
 * extras. Every navigation goes through updateUrl: the first load, each link the page follows,
 * back presses, and reloads after EventBus login or refresh events. updateUrl records currentUrl,
 * which onBackPressed compares with mainUrl. When a user is logged in and the target is on the
 * start page's host, updateUrl sends a POST carrying the user id and session; otherwise it does a
 * plain load. Page scripts can call shop_login through the bridge to open the login screen.
 */
package com.lanvolix.drivers.drivers.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.nets.event.WebRefreshEvent;
import com.lanvolix.drivers.drivers.tools.Base64Util;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.tools.UpdateUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DisMallActivity extends BaseActivity {
    private ImageView iv_disMall_quit;
    private TextView tv_disMall_top_title;
    private ImageView iv_disMall_back;
    private WebView wv_disMall_main;
    private LinearLayout linear_disMall_main;

    /**
     * Address from the Intent's "url" extra; it is the page every reload and back press returns
     * to, and the reference host for isMallSite.
     */
    private String mainUrl;
    /**
     * Last address passed to updateUrl, read by onBackPressed to decide between leaving and
     * reloading the start page.
     */
    private String currentUrl;
    private String suffix;
    RelativeLayout relative_disMall_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_mall);
        // Must be registered before the login and refresh events can arrive; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        initViews();
        initDatas();
    }

    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        relative_disMall_back = (RelativeLayout) findViewById(R.id.relative_disMall_back);
        relative_disMall_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPressed();
            }
        });
        tv_disMall_top_title = findViewById(R.id.tv_disMall_top_title);
        wv_disMall_main = findViewById(R.id.wv_disMall_main);
        iv_disMall_quit = findViewById(R.id.iv_disMall_quit);
        iv_disMall_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initDatas() {
        tv_disMall_top_title.setText(getIntent().getStringExtra("name"));
        mainUrl = getIntent().getStringExtra("url");
        // A logged-out user gets a query string with guest session values and user id 0, while a
        // logged-in user gets the stored session and id. Either string is then Base64-encoded into
        // suffix.
        if (!UserCenter.getInstance().isLogin()){
            suffix = "?cid=u9_android&version=" + UpdateUtil.getInstance().getCurrentVersion() + "&sessionId=guest&userid=0";
        }else {
            String session =UserCenter.getInstance().getSession();
            String id = UserCenter.getInstance().getUserBean().getId();
            suffix = "?sessionId=" + session + "&cid=u9_android&userid=" + id +"&version=" + UpdateUtil.getInstance().getCurrentVersion();
        }
        suffix =  Base64Util.encode(suffix.getBytes());

        wv_disMall_main.getSettings().setJavaScriptEnabled(true);//支持javascript
        wv_disMall_main.getSettings().setDomStorageEnabled(true);
        // Every load goes to the network instead of the WebView cache.
        wv_disMall_main.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // "android", so a page can call shop_login.
        wv_disMall_main.addJavascriptInterface(this, "android");// 添加js监听 这样html就能调用客户端
        wv_disMall_main.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView the app handles the navigation itself, so every
                // link goes through updateUrl and can become a logged-in POST.
                updateUrl(view, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String overload does the same as the request-based one, so links behave
                // alike whichever one the WebView calls.
                updateUrl(view, url);
                return true;
            }
        });
        wv_disMall_main.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        updateUrl(wv_disMall_main, mainUrl);
    }

    /**
     * Records url as currentUrl before loading so back handling sees the new address even if the
     * load fails.
     */
    private void updateUrl(WebView webview, String url) {
        currentUrl = url;
        // A POST is used only when both conditions hold. Otherwise a plain GET is sent with no
        // session data attached.
        if (UserCenter.getInstance().isLogin() && isMallSite(url)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", UserCenter.getInstance().getUserBean().getId());
            map.put("sessionid", UserCenter.getInstance().getSession());
            System.out.println("请求参数:userid=" + map.get("userid"));
            RequestParams requestParams = new RequestParams();
            requestParams.put("param", StringUtils.getBase64Code(map));
            requestParams.put("_secdata", HomeApplication.getDeviceValue());
            // Sends the two form fields as the POST body: param holds the Base64-coded map of user
            // id and session, and _secdata holds the device value.
            webview.postUrl(url, EncodingUtils.getBytes(requestParams.toString(), "BASE64"));
            System.out.println("后缀：" + EncodingUtils.getBytes("param=" + requestParams, "BASE64"));
        } else {
            webview.loadUrl(url);
        }
    }

    private boolean isMallSite(String url) {
        if (mainUrl == null || url == null) {
            return false;
        }
        Uri main = Uri.parse(mainUrl);
        Uri target = Uri.parse(url);
        String mainHost = main.getHost();
        String scheme = target.getScheme();
        if (mainHost == null || scheme == null || !mainHost.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        return scheme.equalsIgnoreCase(main.getScheme()) || "https".equalsIgnoreCase(scheme);
    }

    @JavascriptInterface
    public void shop_login() {
        System.out.println("点击了登录");
        if (!UserCenter.getInstance().isLogin()) {
            Intent intent = new Intent(this, SignLoginActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Subscribe
    public void onRegisterEvent(WebRefreshEvent event) {
        // A successful refresh reloads the start page through updateUrl, so it picks up the
        // current login state.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_disMall_main, mainUrl);
        }
    }

    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        // After a successful login the start page is requested again, now as a POST carrying the
        // new session.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_disMall_main, mainUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps straight to the start page instead of walking the WebView history; only from
        // the start page does it close the activity.
        if (currentUrl.equals(mainUrl)) {
            super.onBackPressed();
        } else {
            updateUrl(wv_disMall_main, mainUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
