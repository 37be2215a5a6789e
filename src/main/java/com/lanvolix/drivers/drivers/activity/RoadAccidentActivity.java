/*
 * Lets the user report a road condition at a location the caller passes in. The address and
 * coordinates come from Intent extras, and the condition types come from the server as radio
 * buttons. Submitting sends the chosen type id, address, coordinates and typed description,
 * together with the user id and session from UserCenter. These are packed by
 * StringUtils.getBase64Code, and the Base64 response body is decoded before its JSON is read. A
 * successful report posts a RoadEvent refresh on EventBus and closes the screen; error code 4111
 * logs the user out and closes it as well.
 */
package com.lanvolix.drivers.drivers.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.RoadEvent;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路况上报：在定位到的位置选择路况类型，填写描述后上传
 */
public class RoadAccidentActivity extends BaseActivity {
    private TextView tv_roadAcc_address;
    private RadioGroup rg_roadAcc_type;
    private EditText et_roadAcc_content;

    //定位的地址和经纬度("纬度,经度")
    private String road;
    /**
     * Passed to the server unchanged; this screen never parses the coordinates.
     */
    private String lanlong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_accident);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        road = getIntent().getStringExtra("road");
        lanlong = getIntent().getStringExtra("lanlong");
        initViews();
        // Runs after initViews because its callback fills rg_roadAcc_type.
        getRoadTypes();
    }

    /**
     * This screen sends no handler messages, so the hook does nothing.
     */
    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        ImageView iv_roadAccAct_back = (ImageView) findViewById(R.id.iv_roadAccAct_back);
        iv_roadAccAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_roadAcc_address = (TextView) findViewById(R.id.tv_roadAcc_address);
        // If the "road" extra is missing, setText(null) shows empty text.
        tv_roadAcc_address.setText(road);
        rg_roadAcc_type = (RadioGroup) findViewById(R.id.rg_roadAcc_type);
        et_roadAcc_content = (EditText) findViewById(R.id.et_roadAcc_content);

        TextView tv_roadAcc_submit = (TextView) findViewById(R.id.tv_roadAcc_submit);
        tv_roadAcc_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is chosen, and findViewById(-1)
                // returns null, which the check below catches.
                RadioButton checked = (RadioButton) findViewById(rg_roadAcc_type.getCheckedRadioButtonId());
                if (checked == null) {
                    Toast.makeText(RoadAccidentActivity.this, "请选择路况类型", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog opens here rather than inside uploadAccident. Both of that
                    // method's callbacks dismiss it.
                    showLoading("正在上报");
                    // The tag holds the id string set in getRoadTypes, e.g. a type {"id":"3"}
                    // sends "3".
                    uploadAccident((String) checked.getTag());
                }
            }
        });
    }

    //获取路况类型
    private void getRoadTypes() {
        AsyncHttpUtil.get(Constants.ROAD_TYPE, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("路况类型：" + response.toString());
                    if (response.getInt(Constants.ERROR_CODE) == 0) {
                        JSONArray types = response.getJSONArray(Constants.OUTPUT);
                        // Clears any existing children first, so after a successful load the group
                        // holds only the buttons built here.
                        rg_roadAcc_type.removeAllViews();
                        for (int i = 0; i < types.length(); i++) {
                            JSONObject type = types.getJSONObject(i);
                            RadioButton radioButton = new RadioButton(RoadAccidentActivity.this);
                            // optString returns "" for a missing name or id, so such a type still
                            // appears, with an empty label or tag.
                            radioButton.setText(type.optString("name"));
                            radioButton.setTag(type.optString("id"));
                            // Style is set in code because these buttons are not inflated from a
                            // layout. setTextSize takes the value in sp.
                            radioButton.setTextColor(Color.parseColor("#333333"));
                            radioButton.setTextSize(15);
                            rg_roadAcc_type.addView(radioButton);
                        }
                    } else {
                        Toast.makeText(RoadAccidentActivity.this, response.getString(Constants.ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(RoadAccidentActivity.this, "获取路况类型失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //上报路况
    private void uploadAccident(String type) {
        // The map gathers every report field before it is encoded as a single value.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("type", type);
        map.put("address", road);
        map.put("lanlong", lanlong);
        // The description is sent exactly as typed, and may be empty.
        map.put("content", et_roadAcc_content.getText().toString());

        RequestParams req = new RequestParams();
        // The whole map travels as one "param" value. The device value from HomeApplication goes
        // alongside it as "_secdata".
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        // A plain byte handler is used because the response body is Base64 text, not JSON.
        AsyncHttpUtil.post(Constants.UPLOAD_ACC, req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissLoading();
                try {
                    // The body is decoded from Base64, turned into a String and parsed. A body
                    // that is not valid Base64 or JSON throws into the catch, leaving the dialog
                    // closed and no toast shown.
                    JSONObject json = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("路况上报：" + json.toString());
                    if (json.getInt(Constants.ERROR_CODE) == 0) {
                        Toast.makeText(RoadAccidentActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
                        // Subscribers to RoadEvent receive a REFRESH event carrying the success
                        // code. It is posted before finish closes this screen.
                        EventBus.getDefault().post(new RoadEvent(RoadEvent.EventCode.REFRESH, Constants.ErrorCodes.SUCCESS, "上报成功"));
                        finish();
                    } else if (json.getInt(Constants.ERROR_CODE) == 4111) {
                        // The application context is used because the activity finishes
                        // immediately after.
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        // Error code 4111 clears the login through UserCenter before the screen
                        // closes.
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(RoadAccidentActivity.this, json.getString(Constants.ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                // Covers transport and HTTP errors; the dialog is dismissed first so it never
                // outlives the failed request.
                Toast.makeText(RoadAccidentActivity.this, "上报失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
