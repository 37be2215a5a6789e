/*
 * Hosts a WebView on a shop page whose address comes from the url argument, and sends every load
 * through updateUrl. If the user is logged in and the target shares scheme, host and port with
 * that url, updateUrl POSTs the user id and session plus a device value. Otherwise it does a plain
 * GET. Page links, the back icon, and successful login or web-refresh events all go through the
 * same method. The page can call shop_login through the JavaScript object named android to open
 * the login screen.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.SignLoginActivity;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.DiscoverysBean;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.nets.event.WebRefreshEvent;
import com.lanvolix.drivers.drivers.tools.Base64Util;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.tools.UpdateUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Page2UselessFragment extends BaseFragment {
    private View fragmentView;

    private WebView wv_frag2_main;
    private ImageView iv_frag2Act_back;
    private String suffix;
    /**
     * Overwritten by initDatas with the url argument. It is also the base for the same-origin
     * check in isShopUrl.
     */
    private String url = "http://api.shop.example/shop/";
    private List<String> historyList;
    private String currentURL;
    private DiscoverysBean discoverysBean;

    /**
     * Create through this method: initDatas reads the url from the arguments bundle and has no
     * fallback when there are none.
     */
    public static Page2UselessFragment newInstance(String url) {
        Page2UselessFragment fragment = new Page2UselessFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        System.out.println("DetailFragment，newInstance" + url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onRequestData() {

    }

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        fragmentView = inflater.inflate(R.layout.fragment_page2, null);
        // initViews must come first because initDatas configures and loads the WebView.
        // Registration comes last, so events only arrive once the WebView is set.
        initViews();
        initDatas();
        EventBus.getDefault().register(this);
        return fragmentView;
    }

    private void initViews() {
        wv_frag2_main = (WebView) fragmentView.findViewById(R.id.wv_frag2_main);
        iv_frag2Act_back = (ImageView) fragmentView.findViewById(R.id.iv_frag2Act_back);
    }

    private void initDatas() {
        url = getArguments().getString("url");

        if (!UserCenter.getInstance().isLogin()) {
            suffix = "?cid=u9_android&version=" + UpdateUtil.getInstance().getCurrentVersion() + "&sessionId=guest&userid=0";
        } else {
            String session = UserCenter.getInstance().getSession();
            String id = UserCenter.getInstance().getUserBean().getId();
            suffix = "?sessionId=" + session + "&cid=u9_android&userid=" + id + "&version=" + UpdateUtil.getInstance().getCurrentVersion();
        }
        suffix = Base64Util.encode(suffix.getBytes());
        // JavaScript is needed for the page and the android bridge. LOAD_NO_CACHE makes each load
        // go to the network.
        wv_frag2_main.getSettings().setJavaScriptEnabled(true);
        wv_frag2_main.getSettings().setDomStorageEnabled(true);
        wv_frag2_main.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes this fragment to page scripts as android. On API 17 and later, only methods
        // annotated with @JavascriptInterface, here shop_login, are callable.
        wv_frag2_main.addJavascriptInterface(this, "android");

        wv_frag2_main.setWebViewClient(new WebViewClient() {

            // Both overloads send the link through updateUrl and return true, so the WebView never
            // follows a link on its own. Newer systems call the request form, older ones the
            // string form.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                updateUrl(view, request.getUrl().toString());

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                updateUrl(view, url);
                return true;
            }

        });
        wv_frag2_main.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        // Initial load of the argument url.
        updateUrl(wv_frag2_main, url);
        // The back icon reloads the starting url rather than stepping back through WebView
        // history.
        iv_frag2Act_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUrl(wv_frag2_main, url);
            }
        });
    }

    /**
     * Same-origin test against the argument url. Scheme and host are compared ignoring case, and
     * ports exactly, where -1 means no explicit port. For example, a target that differs only by
     * an explicit port 8080 fails because -1 != 8080. A null on either side, or a base with no
     * host or scheme, gives false.
     */
    private boolean isShopUrl(String target) {
        if (target == null || this.url == null) {
            return false;
        }
        Uri base = Uri.parse(this.url);
        Uri dest = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme())
                && base.getPort() == dest.getPort();
    }

    /**
     * The url parameter shadows the field. The field is only used as the base in isShopUrl.
     */
    private void updateUrl(WebView webView, String url) {

        // Credentials are sent only when logged in and the target is on the shop's origin. Any
        // other link gets a plain load.
        if (UserCenter.getInstance().isLogin() && isShopUrl(url)) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", UserCenter.getInstance().getUserBean().getId());
            map.put("sessionid", UserCenter.getInstance().getSession());
            System.out.println("请求参数:" + map.keySet());

            RequestParams requestParams = new RequestParams();
            // param carries the id and session map as encoded by StringUtils, and _secdata the
            // device value. The RequestParams form string then becomes the POST body.
            requestParams.put("param", StringUtils.getBase64Code(map));
            requestParams.put("_secdata", HomeApplication.getDeviceValue());
            webView.postUrl(url, EncodingUtils.getBytes(requestParams.toString(), "BASE64"));
            System.out.println("后缀：" + EncodingUtils.getBytes("param=" + requestParams, "BASE64"));
        } else {

            // Guests and links to other origins get a GET with no body.
            webView.loadUrl(url);
        }
    }

    /**
     * Called from page script on a WebView thread, not the main thread. It does nothing when the
     * user is already logged in.
     */
    @JavascriptInterface
    public void shop_login() {
        System.out.println("点击了登录");
        if (!UserCenter.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), SignLoginActivity.class);
            startActivityForResult(intent, 0);
        }
    }


    /**
     * A successful refresh reloads the starting url, so updateUrl re-evaluates login state.
     */
    @Subscribe
    public void onRegisterEvent(WebRefreshEvent event) {
        //购物车界面刷新
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_frag2_main, url);
        }
    }

    /**
     * The event code is not checked, so any successful LoginEvent reloads the page with the
     * current login state.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        //购物车界面刷新
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_frag2_main, url);
        }
    }

}
