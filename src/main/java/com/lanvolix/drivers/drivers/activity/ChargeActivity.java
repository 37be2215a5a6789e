/*
 * Lets the user top up a wallet balance by Alipay or WeChat Pay. The submit button first checks
 * that the logged-in user has a valid phone number, then asks the server for an order for the
 * typed amount, and the reply is Base64 text holding JSON. For Alipay the order string goes to
 * PayTask on a worker thread, and the result comes back as a Message into updateUi. For WeChat a
 * PayReq is sent, and this screen learns of success only through a WalletChangeEvent on EventBus.
 * Both success paths post a MONEY WalletChangeEvent and close the screen, and the EventBus
 * registration from onCreate is undone in onDestroy.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.PayResult;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.WalletChangeEvent;
import com.lanvolix.drivers.drivers.tools.PhoneUtils;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ChargeActivity extends BaseActivity {
    /************************** 支付宝参数 ***************************************/
    private String orderString;

    /************************** 页面参数 ***************************************/
    private RelativeLayout relative_charge_weixin, relative_charge_alipay;
    private View view_charge_alipay, view_charge_weixinpay;
    private EditText et_charge_num;
    private TextView tv_chargeAct_submit;
    private GridView gv_charge_main;

    /**
     * Template for the submit button label; XX is replaced with the amount exactly as typed, so
     * typing 50 puts 50 where XX stands.
     */
    String chargeInfo = "立即支付XX元";

    /**
     * Selected payment channel: 0 is Alipay, which is also the choice when no row has been tapped,
     * and 1 is WeChat Pay; the two channel rows set it and the submit button reads it.
     */
    private int payWay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        ScreenTools.setStatusBarColor(this, Color.BLACK);
        // Registration is needed for onWalletChangeEvent to receive the WeChat Pay outcome.
        EventBus.getDefault().register(this);

        initViews();
        initDatas();
    }

    private void initViews() {
        ImageView iv_chargeAct_back = (ImageView) findViewById(R.id.iv_chargeAct_back);
        iv_chargeAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        view_charge_alipay = findViewById(R.id.view_charge_alipay);
        view_charge_weixinpay = findViewById(R.id.view_charge_weixinpay);

        relative_charge_weixin = (RelativeLayout) findViewById(R.id.relative_charge_weixin);
        relative_charge_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one marker view is visible at a time, showing which channel payWay now
                // holds.
                view_charge_alipay.setVisibility(View.GONE);
                view_charge_weixinpay.setVisibility(View.VISIBLE);
                payWay = 1;
            }
        });

        relative_charge_alipay = (RelativeLayout) findViewById(R.id.relative_charge_alipay);
        relative_charge_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_charge_alipay.setVisibility(View.VISIBLE);
                view_charge_weixinpay.setVisibility(View.GONE);
                payWay = 0;
            }
        });

        et_charge_num = (EditText) findViewById(R.id.et_charge_num);

        tv_chargeAct_submit = (TextView) findViewById(R.id.tv_chargeAct_submit);
        tv_chargeAct_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value that fails PhoneUtils.isPhoneNum, such as an account with no bound
                // phone, sends the user to PersonCenterActivity instead of creating an order.
                String phone = UserCenter.getInstance().getUserBean().getPhone();
                if (PhoneUtils.isPhoneNum(phone)) {
                    if (payWay == 1) {
                        getAccountOrderWeixin();
                    } else {
                        getAccountOrder();
                    }
                } else {
                    Toast.makeText(ChargeActivity.this, "请绑定手机号", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ChargeActivity.this, PersonCenterActivity.class);
                    startActivity(intent);
                }
            }
        });

        et_charge_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input restores the label without an amount; any other text is echoed
                // unchanged, with no numeric check at this point.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_chargeAct_submit.setText("立即支付");
                } else {
                    tv_chargeAct_submit.setText(chargeInfo.replace("XX", s.toString()));

                }
            }
        });

    }

    private void initDatas() {


    }


    /**
     * 获取充值支付订单
     */
    private void getAccountOrder() {
        // The money value is the raw EditText text; it is packed with the user id and session id
        // by StringUtils.getBase64Code into the single param field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", et_charge_num.getText().toString());

        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.example/order/alipay", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Utils.o("返回的支付1：" + new String(responseBody));
                    // The body is decoded from Base64 before JSON parsing; a decode or parse
                    // failure, or a missing key, lands in the catch block, which only prints the
                    // stack trace.
                    JSONObject jsonResult = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));

                    Utils.o("返回的支付：" + jsonResult.toString());
                    if (jsonResult.getInt("error_code") == 0) {

                        // The field has to be stored before payAli, because the payment thread
                        // reads orderString rather than taking it as an argument.
                        orderString = jsonResult.getJSONObject("output").getString("orderString");

                        payAli();

                    } else if (jsonResult.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ChargeActivity.this, jsonResult.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ChargeActivity.this, "支付失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取充值支付订单
     */
    private void getAccountOrderWeixin() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", et_charge_num.getText().toString());

        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        Utils.o("请求参数地址------：https://api.example/order/wxpay");
        AsyncHttpUtil.post("https://api.example/order/wxpay", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Utils.o("返回的支付1：" + new String(responseBody));
                    JSONObject jsonResult = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));

                    Utils.o("返回的支付：" + jsonResult.toString());
                    if (jsonResult.getInt("error_code") == 0) {

                        // output supplies appid, partnerid, prepayid, noncestr, timestamp and sign
                        // for the PayReq, while packageValue is the fixed Sign=WXPay.
                        JSONObject paramsObject = jsonResult.getJSONObject("output");

                        IWXAPI api = WXAPIFactory.createWXAPI(ChargeActivity.this, "YOUR_WECHAT_APP_ID");
                        api.registerApp(paramsObject.getString("appid"));
                        PayReq request = new PayReq();
                        request.appId = paramsObject.getString("appid");
                        request.partnerId = paramsObject.getString("partnerid");
                        request.prepayId = paramsObject.getString("prepayid");
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = paramsObject.getString("noncestr");
                        request.timeStamp = paramsObject.getString("timestamp");
                        request.sign = paramsObject.getString("sign");
                        Utils.o("请求canshu :" + request.toString());
                        // sendReq only launches the WeChat payment; no result is read here, and
                        // success reaches this screen only as a WEIXIN_PAY event in
                        // onWalletChangeEvent.
                        api.sendReq(request);
                    } else if (jsonResult.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ChargeActivity.this, jsonResult.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody may be null when no response arrived, so it is logged only when
                // present; the status code is logged either way.
                if (responseBody != null) {
                    Utils.o("返回的支付1--：" + new String(responseBody));
                }
                Utils.o("返回的支付1--：" + statusCode);
                Toast.makeText(ChargeActivity.this, "支付失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on its own thread; the result map is
     * sent as a Message with what 1 so that updateUi, not this thread, touches the views.
     */
    private void payAli() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChargeActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderString, true);
                Utils.o("payRunnable1：" + result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    void updateUi(Message msg) {
        if (msg.what == 1) {
            // msg.obj is the raw map returned by payV2, and PayResult reads resultStatus from it.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            Utils.o("payResult：" + payResult.toString());

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                Toast.makeText(ChargeActivity.this, "支付成功" ,
                        Toast.LENGTH_SHORT).show();
                // Other EventBus subscribers receive a MONEY success event; this activity's own
                // onWalletChangeEvent also receives it but ignores it, since it acts only on
                // WEIXIN_PAY.
                EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY, Constants.ErrorCodes.SUCCESS, "成功"));
                finish();
            } else {
                Toast.makeText(ChargeActivity.this, "支付失败.",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Subscribe
    public void onWalletChangeEvent(WalletChangeEvent event) {
        // Only a successful WEIXIN_PAY event counts; it is re-posted as the same MONEY event the
        // Alipay path sends, so both channels end the same way.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS && event.getEventCode() == WalletChangeEvent.EventCode.WEIXIN_PAY) {
            Toast.makeText(ChargeActivity.this, "支付成功",
                    Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY, Constants.ErrorCodes.SUCCESS, "成功"));
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps events from being delivered to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
