/*
 * Shows a web page whose title and URL come from the launching Intent's "name" and "url" extras.
 * Every link the page follows goes through openApp. http, https and ftp links load in the WebView.
 * Any other scheme is handed to an installed app through an ACTION_VIEW intent, or a toast is
 * shown when no app can take it. The loading overlay is hidden on each resume.
 */
package com.lanvolix.drivers.drivers.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private ImageView iv_webAct_back;
    private RelativeLayout relative_web_loading;
    private TextView tv_webAct_top_title;
    private String url = null;
    String name = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);


        webView = (WebView) findViewById(R.id.webView);
        iv_webAct_back = (ImageView) findViewById(R.id.iv_webAct_back);
        iv_webAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        relative_web_loading = (RelativeLayout) findViewById(R.id.relative_web_loading);
        tv_webAct_top_title = (TextView) findViewById(R.id.tv_webAct_top_title);

        name = getIntent().getStringExtra("name");
        tv_webAct_top_title.setText(name);

        url = getIntent().getStringExtra("url");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        // Plain file access is on, but pages loaded from file URLs may not read other files or
        // other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Pages are always fetched from the network; the WebView cache is never used.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);



        // Both overloads are kept: the request-based one is called on Lollipop and later, the
        // String one on older systems. Both defer to openApp.
        webView.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                System.out.println("request:" + request.getUrl().toString());
                return openApp(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openApp(url);
            }
        });

        System.out.println("Web加载url:" + url);
        webView.loadUrl(url);
    }


    /**
     * True when at least one activity matches the intent with the default category, meaning
     * startActivity has a target.
     */
    private boolean isInstall(Intent intent) {
        return HomeApplication.getAppcontext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }


    private boolean openApp(String url) {
        try {
            if (!TextUtils.isEmpty(url)
                    && !(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component leaves resolution to the action, category and data, so
                // any app that handles the scheme can answer.
                intent.setComponent(null);
                if (isInstall(intent)) {
                    startActivity(intent);
                    return true;
                } else {
                    // The toast text is fixed whatever the scheme. Returning false lets the
                    // WebView try the URL itself.
                    Toast.makeText(this, "未检测到淘宝APP,请安装最新版。", Toast.LENGTH_SHORT).show();
                    return false;
                }

            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as an unparsable URI or a failed launch, makes the WebView
            // handle the URL.
            return false;
        }
    }

    @Override
    void updateUi(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading overlay is hidden on every resume, regardless of whether the page has
        // finished loading.
        relative_web_loading.setVisibility(View.GONE);
    }
}
