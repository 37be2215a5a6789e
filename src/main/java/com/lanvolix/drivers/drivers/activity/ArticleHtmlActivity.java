/*
 * Shows one article. It reads the article id and class id from the launching Intent, wires the
 * back button, then requests the article from the detail endpoint. When the error code is zero,
 * Gson parses the output into an ArticleBean. Its title fills the top bar and its content blocks
 * feed an ArticleListAdapter. Other codes and network failures show a toast, and every callback
 * closes the loading dialog that BaseActivity owns.
 */
package com.lanvolix.drivers.drivers.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.adapter.ArticleListAdapter;
import com.lanvolix.drivers.drivers.bean.ArticleBean;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 文章详情：标题栏显示标题，列表显示文章的文本、小标题和图片
 */
public class ArticleHtmlActivity extends BaseActivity {
    private TextView tv_articleAct_top_title;
    private ListView lv_article_main;

    /**
     * Both ids come straight from the Intent extras "article_id" and "classid" and are sent
     * unchanged as query params. A missing extra stays null.
     */
    private String articleId;
    private String classid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_html);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        articleId = getIntent().getStringExtra("article_id");
        classid = getIntent().getStringExtra("classid");
        // initViews must run after setContentView, because findViewById needs the inflated layout.
        // requestArticle comes after initViews because its callback writes into the title and list
        // fields.
        initViews();
        requestArticle();
    }

    /**
     * This activity sends no messages through the base handler, so the hook does nothing.
     */
    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        ImageView iv_articleAct_back = (ImageView) findViewById(R.id.iv_articleAct_back);
        iv_articleAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves the same as the system back key.
                onBackPressed();
            }
        });
        tv_articleAct_top_title = (TextView) findViewById(R.id.tv_articleAct_top_title);
        lv_article_main = (ListView) findViewById(R.id.lv_article_main);
    }

    //获取文章内容
    private void requestArticle() {
        // The dialog opens before the request, and each of the three callbacks below dismisses it.
        // A new callback override must also call dismissLoading, or the dialog stays up.
        showLoading("正在加载");
        RequestParams params = new RequestParams();
        params.put("article_id", articleId);
        params.put("classid", classid);
        AsyncHttpUtil.get(Constants.DETAIL_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissing before parsing means the dialog closes even if the parsing below
                // throws.
                dismissLoading();
                try {
                    Utils.o("文章详情：" + response.toString());
                    // Only an error code of 0 counts as success. getInt throws if the key is
                    // absent, which lands in the catch and leaves the screen empty with no toast.
                    if (response.getInt(Constants.ERROR_CODE) == 0) {
                        Gson gson = new Gson();
                        // getString turns the output value into its JSON text, and Gson then maps
                        // that text onto ArticleBean field by field name.
                        ArticleBean articleBean = gson.fromJson(response.getString(Constants.OUTPUT), ArticleBean.class);
                        tv_articleAct_top_title.setText(articleBean.getTitle());
                        // A fresh adapter is set on each successful load rather than refreshing an
                        // existing one.
                        lv_article_main.setAdapter(new ArticleListAdapter(articleBean.getContents(), ArticleHtmlActivity.this));
                    } else {
                        Toast.makeText(ArticleHtmlActivity.this, response.getString(Constants.ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // loopj calls this overload when the error body parses as a JSON object, and the
            // String overload below when it doesn't. Both show the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                Toast.makeText(ArticleHtmlActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissLoading();
                Toast.makeText(ArticleHtmlActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
