/*
 * Personal-centre screen: it shows the user's phone number and lets them bind a new one with an
 * SMS code. Tapping the phone row reveals the bind panel. The countdown button asks the server to
 * send a code, and submit posts the phone and code. Both requests put the fields in a map,
 * Base64-encode it into "param" with the device value alongside, and decode a Base64 JSON reply.
 * After a successful bind, the user is marked logged out and user info is requested again. The
 * resulting GET_INFO LoginEvent, received through EventBus between onCreate and onDestroy, hides
 * the panel and refreshes the shown number.
 */
package com.lanvolix.drivers.drivers.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.tools.PhoneUtils;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.view.CountdownButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/*个人中心*/
public class PersonCenterActivity extends BaseActivity {

    private ImageView iv_peronCenter_back;
    private RelativeLayout relative_person_phone;
    private TextView tv_personCenter_phone;
    /**
     * Bind panel made visible by tapping the phone row, and hidden again after a successful
     * user-info refresh.
     */
    private LinearLayout linear_person_bind_phone;
    private EditText et_personCenter_phone;
    private EditText et_personCenter_verify;
    private CountdownButton cb_personCenter_get_verify;
    private Button btn_personCernter_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // Registered before any request starts, so the LoginEvent that follows a successful bind
        // can reach onRegisterEvent.
        EventBus.getDefault().register(this);
        initViews();
        initDatas();


    }

    @Override
    void updateUi(Message msg) {

    }


    //初始化控件，绑定监听
    private void initViews() {
        iv_peronCenter_back = (ImageView) findViewById(R.id.iv_peronCenter_back);
        iv_peronCenter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        relative_person_phone = (RelativeLayout) findViewById(R.id.relative_person_phone);
        relative_person_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the field when the row is clicked, by which point initViews has
                // assigned it further down.
                linear_person_bind_phone.setVisibility(View.VISIBLE);
            }
        });
        tv_personCenter_phone = (TextView) findViewById(R.id.tv_personCenter_phone);
        linear_person_bind_phone = (LinearLayout) findViewById(R.id.linear_person_bind_phone);
        et_personCenter_phone = (EditText) findViewById(R.id.et_personCenter_phone);
        et_personCenter_verify = (EditText) findViewById(R.id.et_personCenter_verify);
        cb_personCenter_get_verify = (CountdownButton) findViewById(R.id.cb_personCenter_get_verify);
        cb_personCenter_get_verify.setBeforeText("获取");
        cb_personCenter_get_verify.setAfterText("获取");
        btn_personCernter_submit = (Button) findViewById(R.id.btn_personCernter_submit);
    }

    //设置控件值，绑定监听
    private void initDatas() {
        // An empty or null phone shows a blank label rather than the text "null".
        if (TextUtils.isEmpty(UserCenter.getInstance().getUserBean().getPhone())) {
            tv_personCenter_phone.setText("");
        } else {
            tv_personCenter_phone.setText(UserCenter.getInstance().getUserBean().getPhone());
        }
        cb_personCenter_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the phone format is checked before calling the server. The loading dialog
                // shown here is closed in both request callbacks.
                if (PhoneUtils.isPhoneNum(et_personCenter_phone.getText().toString())) {
                    showLoading("正在获取");
                    getVerifyCode();

                } else {
                    Toast.makeText(PersonCenterActivity.this, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
                }

            }
        });
        btn_personCernter_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit checks only the phone number. The verification code is sent exactly as
                // typed, even if empty.
                if (PhoneUtils.isPhoneNum(et_personCenter_phone.getText().toString())) {
                    showLoading("正在获取");
                    changePhoneNum();

                } else {
                    Toast.makeText(PersonCenterActivity.this, "手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //获取验证码
    private void getVerifyCode() {
        // The map becomes the Base64 "param" value. The session id and user id come from
        // UserCenter at call time, and type is sent as the fixed value 3.
        Map<String, String> map = new HashMap<>();
        map.put("phone", et_personCenter_phone.getText().toString());
        map.put("type", "3");
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());

        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://service.example/user/sendSMS", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // Dismissed before decoding, so the loading dialog closes even if the reply is
                    // not valid Base64 JSON and the catch below is taken.
                    dismissLoading();
                    JSONObject json = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    System.out.println("获取验证码：" + json.toString());
                    if (json.getInt("error_code") == 0) {
                        Toast.makeText(PersonCenterActivity.this, "验证码已发送，请查收", Toast.LENGTH_LONG).show();
                    } else if (json.getInt("error_code") == (4111)) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        PersonCenterActivity.this.finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failure body may be null and is printed raw, not Base64-decoded as the
                // success path does.
                System.out.println("请求失败2：" + (responseBody == null ? "" : new String(responseBody)));
                dismissLoading();
                Toast.makeText(PersonCenterActivity.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //提交更改手机号
    private void changePhoneNum() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", et_personCenter_phone.getText().toString());
        map.put("code", et_personCenter_verify.getText().toString());
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        System.out.println("changePhoneNum参数：" + map.toString());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://service.example/user/bindphone", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    dismissLoading();
                    JSONObject json = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));

                    System.out.println("接受返回：" + json.toString());
                    if (json.getInt("error_code") == 0) {
                        Toast.makeText(PersonCenterActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        // Marks the user not logged in before requestUserInfo refetches the
                        // profile. The new loading dialog stays up until onRegisterEvent receives
                        // the resulting LoginEvent.
                        UserCenter.getInstance().setIsLogin(false);
                        PersonCenterActivity.this.showLoading("正在重新获取用户数据");
                        UserCenter.getInstance().requestUserInfo();

                    } else if (json.getInt("error_code") == (4111)) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        PersonCenterActivity.this.finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this, json.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e1) {
                    // A decode or JSON error only prints the trace, and the earlier dismissLoading
                    // has already closed the dialog.
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                System.out.println("请求失败1：" + (responseBody == null ? "" : new String(responseBody)));
                dismissLoading();
                Toast.makeText(PersonCenterActivity.this, "绑定失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        System.out.println("接受到的广播：：" + event.getTypeCode());
        // Any LoginEvent closes the loading dialog, success or not. Only a successful GET_INFO
        // hides the bind panel and reloads the phone label from the refreshed user bean.
        dismissLoading();
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == LoginEvent.EventCode.GET_INFO) {//用户信息获取成功
                Toast.makeText(this, "获取用户信息成功", Toast.LENGTH_SHORT).show();
                linear_person_bind_phone.setVisibility(View.GONE);
                if (TextUtils.isEmpty(UserCenter.getInstance().getUserBean().getPhone())) {
                    tv_personCenter_phone.setText("");
                } else {
                    tv_personCenter_phone.setText(UserCenter.getInstance().getUserBean().getPhone());
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
