/*
 * Shows one product, chosen by the num_iid in the launching intent, with a recommendation list
 * below it. onCreate binds the views and then starts two GET requests, whose replies reach
 * updateUi as Messages told apart by DETAIL_SUC and RECOMMEND_SUC. A successful detail reply is
 * parsed by Gson into productBean, and updateData fills the views and picks jumpUrl, the link each
 * buy control opens in WebActivity. Tapping a recommendation opens this same activity for that
 * product, so detail screens can stack.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.adapter.ProductsMainAdapter;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.ProductBean;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.VolleyRequest;
import com.lanvolix.drivers.drivers.tools.AppManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class DetailsActivity extends BaseActivity {

    private ImageView iv_detailsAct_back;
    private TextView tv_detailsAct_cou;
    private TextView tv_detailsAct_couInfo;
    private ListView lv_details_recommend;
    private ImageView iv_detailsAct_logo, iv_item_pro_type;
    private TextView tv_detailsAct_description;
    private TextView tv_detailsAct_pro_price;
    private TextView tv_detailsAct_buy;
    private LinearLayout linear_detailAct_amount;
    private ImageView iv_detailsAct_search;

    private RelativeLayout relative_detail_share;
    private RelativeLayout relative_detail_buys;

    /**
     * Set in updateData to the coupon link when the product has a coupon amount, otherwise to the
     * plain click link; it stays null until the detail reply arrives, so a buy tap before then
     * passes null to WebActivity.
     */
    private String jumpUrl;

    private String num_iid;
    /**
     * XXXXX is replaced with num_iid in requestForDetail.
     */
    private String detailUrl = "https://api.example/index/details2?num_iid=XXXXX";
    /**
     * Always page 1, and it does not depend on num_iid.
     */
    private String recommendUrl = "https://api.example/index/recommend?p=1";

    private ProductBean productBean;
    private List<ProductBean> recommendList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        AppManager.getAppManager().addActivity(this);

        initViews();
        // num_iid is read after initViews and before requestForDetail, so the views exist when
        // replies arrive and the id is ready to be put into detailUrl.
        num_iid = getIntent().getStringExtra("num_iid");
        requestForDetail();
    }

    @Override
    void updateUi(Message msg) {
        // DETAIL_SUC is the success code passed for the detail request and RECOMMEND_SUC for the
        // recommendation request. The failure codes passed alongside them are not handled here.
        if (msg.what == Constants.DETAIL_SUC && msg.obj instanceof JSONObject) {
            try {
                System.out.println("返回的详情：" + msg.obj.toString());
                JSONObject jsonObject = (JSONObject) msg.obj;
                Gson gson = new Gson();
                // error_code 0 means output holds the product JSON; any other code shows
                // error_msg, and a JSONException is only printed.
                if (jsonObject.getInt("error_code") == 0) {
                    productBean = gson.fromJson(jsonObject.getString("output"), ProductBean.class);
                    updateData();

                } else {
                    Toast.makeText(this, "错误：" + jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A separate check rather than else-if, but a single message can match only one branch,
        // because the two what codes differ.
        if (msg.what == Constants.RECOMMEND_SUC && msg.obj instanceof JSONObject) {
            try {
                System.out.println("返回的推荐：" + msg.obj.toString());
                JSONObject jsonObject = (JSONObject) msg.obj;
                Gson gson = new Gson();
                if (jsonObject.getInt("error_code") == 0) {
                    // The TypeToken keeps the generic type, so Gson builds a list of ProductBean;
                    // the adapter and the item click listener both read this same list, so tapped
                    // positions match the rows shown.
                    recommendList = gson.fromJson(jsonObject.getString("output"), new TypeToken<List<ProductBean>>() {
                    }.getType());
                    ProductsMainAdapter adapter = new ProductsMainAdapter(recommendList, this);
                    lv_details_recommend.setAdapter(adapter);

                } else {
                    Toast.makeText(this, "错误：" + jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        iv_detailsAct_back = (ImageView) findViewById(R.id.iv_detailsAct_back);

        iv_detailsAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_detailsAct_logo = (ImageView) findViewById(R.id.iv_detailsAct_logo);
        iv_item_pro_type = (ImageView) findViewById(R.id.iv_item_pro_type);

        tv_detailsAct_description = (TextView) findViewById(R.id.tv_detailsAct_description);
        tv_detailsAct_pro_price = (TextView) findViewById(R.id.tv_detailsAct_pro_price);
        tv_detailsAct_buy = (TextView) findViewById(R.id.tv_detailsAct_buy);

        tv_detailsAct_cou = (TextView) findViewById(R.id.tv_detailsAct_cou);
        tv_detailsAct_couInfo = (TextView) findViewById(R.id.tv_detailsAct_couInfo);

        lv_details_recommend = (ListView) findViewById(R.id.lv_details_recommend);
        // A null divider removes the separator lines between recommendation rows.
        lv_details_recommend.setDivider(null);

        iv_detailsAct_search = (ImageView) findViewById(R.id.iv_detailsAct_search);

        iv_detailsAct_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        // jumpUrl is read at click time, so the row opens whatever updateData last stored.
        relative_detail_buys = (RelativeLayout) findViewById(R.id.relative_detail_buys);
        relative_detail_buys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, WebActivity.class);
                intent.putExtra("url", jumpUrl);
                startActivity(intent);
            }
        });
        relative_detail_share = (RelativeLayout) findViewById(R.id.relative_detail_share);

        linear_detailAct_amount = (LinearLayout) findViewById(R.id.linear_detailAct_amount);

    }

    /**
     * 请求详情
     */
    private void requestForDetail() {

        // The map is empty; the detail call passes it, while the recommend call passes null.
        Map<String, String> map = new HashMap<String, String>();
        System.out.println("请求参数：" + map.toString());
        VolleyRequest.getInstance().loadGetJson(detailUrl.replace("XXXXX", num_iid), map, Constants.DETAIL_SUC, Constants.DETAIL_FAIL, handler);
        // Both requests start together and their replies can arrive in either order; the
        // recommendation click listener is installed only when the detail reply is handled.
        VolleyRequest.getInstance().loadGetJson(recommendUrl, null, Constants.RECOMMEND_SUC, Constants.RECOMMEND_FAIL, handler);

    }

    private void updateData() {

        x.image().bind(iv_detailsAct_logo, productBean.getPict_url());

        // user_type 1 selects the t_mall icon, and any other value selects the taobao icon.
        if (productBean.getUser_type().equals("1")) {
            iv_item_pro_type.setImageResource(R.mipmap.t_mall);
        } else {
            iv_item_pro_type.setImageResource(R.mipmap.taobao);
        }

        // The leading full-width space indents the title.
        tv_detailsAct_description.setText("　" + productBean.getTitle());
        tv_detailsAct_description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press copies the title, leading space included, to the clipboard and greys
                // the text; returning false leaves the event unconsumed.
                ClipboardManager cmb = (ClipboardManager) HomeApplication.getAppcontext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_detailsAct_description.getText().toString());
                Toast.makeText(DetailsActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                tv_detailsAct_description.setTextColor(Color.parseColor("#999999"));
                return false;
            }
        });
        tv_detailsAct_pro_price.setText("¥  " + productBean.getZk_final_price_wap());

        tv_detailsAct_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, WebActivity.class);
                intent.putExtra("url", jumpUrl);
                startActivity(intent);
            }
        });
        relative_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the product title with a fixed title and link, not with jumpUrl.
                showShareDialog("分享标题", productBean.getTitle(), "http://www.share.example/uploads/testapp.apk");
            }
        });

        // An empty or null coupon_amount hides the coupon views and uses click_url; otherwise the
        // amount is shown and coupon_click_url is used.
        if (TextUtils.isEmpty(productBean.getCoupon_amount())) {
            linear_detailAct_amount.setVisibility(View.GONE);
            tv_detailsAct_cou.setVisibility(View.GONE);
            jumpUrl = productBean.getClick_url();
        } else {
            linear_detailAct_amount.setVisibility(View.VISIBLE);
            tv_detailsAct_cou.setText(productBean.getCoupon_amount());
            jumpUrl = productBean.getCoupon_click_url();
        }
        // Coupon info is set in both cases, even when the coupon views are hidden.
        tv_detailsAct_couInfo.setText(productBean.getCoupon_info());

        tv_detailsAct_cou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, WebActivity.class);
                intent.putExtra("url", jumpUrl);
                startActivity(intent);
            }
        });

        // Each tap starts a new DetailsActivity for the tapped item's num_iid on top of this one.
        lv_details_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
                intent.putExtra("num_iid", recommendList.get(position).getNum_iid());
                startActivity(intent);

            }
        });
    }
}
