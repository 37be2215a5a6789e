/*
 * Withdraws money from the user's wallet. The screen shows the bound bank card, taken from
 * WalletCenter's cache or fetched from the server. It checks the typed amount against the free
 * balance, then posts a withdrawal request. Both requests send a Base64-coded map of user id and
 * session plus a device value. Replies are Base64 text holding JSON with error_code: 0 means
 * success, and 4111 logs the user out and closes the screen. A finished withdrawal and a missing
 * card both post a WalletChangeEvent and close. The history button opens HistoryActivity with type
 * 3.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.BankBean;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.bean.WalletCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.WalletChangeEvent;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.view.MyAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//钱包提现
public class GetMoneyActivity extends BaseActivity {
    private EditText et_getMoney_money;
    private TextView tv_getMoney_all;
    private TextView tv_getMoney_bank;
    private TextView tv_getMoney_submit;
    /**
     * Card shown on screen, either from WalletCenter or from the getaccount reply.
     */
    private BankBean bankBean;
    private TextView iv_getMoneyAct_his;
    ImageView iv_geyMoneyAct_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        ScreenTools.setStatusBarColor(this,Color.BLACK);
        iv_geyMoneyAct_back = findViewById(R.id.iv_geyMoneyAct_back);
        iv_geyMoneyAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_getMoney_submit = findViewById(R.id.tv_getMoney_submit);
        et_getMoney_money = findViewById(R.id.et_getMoney_money);
        tv_getMoney_all = findViewById(R.id.tv_getMoney_all);
        tv_getMoney_bank = findViewById(R.id.tv_getMoney_bank);
        iv_getMoneyAct_his = findViewById(R.id.iv_getMoneyAct_his);
        initDatas();
    }

    @Override
    void updateUi(Message msg) {

    }

    private void initDatas() {
        // Fetches the card only when there is no cached bean or its name is empty. A cached card
        // with a name is shown at once.
        if (WalletCenter.getInstance().getBankBean() ==null ||TextUtils.isEmpty(WalletCenter.getInstance().getBankBean().getName())){
            showLoading("正在获取银行卡信息");
            getBankInfo();
        }else {
            bankBean = WalletCenter.getInstance().getBankBean();
            // Shows the name with the card's last four characters; for example, card
            // "6222001234567890" gives "Name(7890)". The card string must hold at least four
            // characters, or substring throws.
            tv_getMoney_bank.setText(bankBean.getName() + "(" + bankBean.getCard().substring(bankBean.getCard().length() - 4) + ")");
        }
        et_getMoney_money.setHint("可提现" + WalletCenter.getInstance().getMoney().getFree());

        tv_getMoney_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the full free balance text, so submitting withdraws
                // everything.
                et_getMoney_money.setText(WalletCenter.getInstance().getMoney().getFree());
            }
        });

        tv_getMoney_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works out the balance left after the withdrawal. For example, free "100.50" and
                // input "30" leave 70.5, so the request is sent, while input "200" leaves -99.5
                // and shows the low-balance toast. An input equal to the balance leaves 0 and is
                // allowed. Empty or non-numeric text makes Double.valueOf throw, which shows the
                // invalid-amount toast and stops.
                double surPlus = 0.0;
                System.out.println("et_getMoney_money.getText().toString()" + et_getMoney_money.getText().toString());
                System.out.println("WalletCenter.getInstance().getMoney().getFree()" + WalletCenter.getInstance().getMoney().getFree());
                try {
                    double freeMoney = Double.valueOf(WalletCenter.getInstance().getMoney().getFree());
                    double inputMoney = Double.valueOf(et_getMoney_money.getText().toString());
                    surPlus = freeMoney - inputMoney;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GetMoneyActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (surPlus < 0) {
                    Toast.makeText(GetMoneyActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                }else {
                showLoading("请稍等");
                // Sends the withdrawal; the spinner shown here is closed in either callback.
                getMoney();
                }
            }
        });

        iv_getMoneyAct_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(GetMoneyActivity.this,HistoryActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the getaccount endpoint for the card bound to this user, with type "card".
     */
    private void getBankInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("type", "card");
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/getaccount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Closes the spinner before parsing so it disappears even if decoding or JSON
                    // reading throws.
                    dismissLoading();
                    // The reply body is Base64 that decodes to the JSON text.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    System.out.println("获取的银行信息："+jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        bankBean = gson.fromJson(jsonObject.getString("output"), BankBean.class);
                        System.out.println("获取："+bankBean.toString());
                        // Caches the result even when it has no name. Since initDatas refetches
                        // whenever the name is empty, a card-less result never stops the next
                        // fetch.
                        WalletCenter.getInstance().setBankBean(bankBean);
                        if (bankBean != null && !TextUtils.isEmpty(bankBean.getName())) {
                            tv_getMoney_bank.setText(bankBean.getName() + "(" + bankBean.getCard().substring(bankBean.getCard().length() - 4) + ")");
                        } else {
                            // With no usable card, both dialog buttons do the same thing: post a
                            // BANK_ADD wallet event and close this screen. Any error_code other
                            // than 0 or 4111 leaves the screen unchanged.
                            final MyAlertDialog myAlertDialog = new MyAlertDialog(GetMoneyActivity.this).builder();
                            myAlertDialog.setTitle("没有绑定银行卡").setMsg("请先绑定银行卡，再申请提现。")
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            myAlertDialog.cancle();
                                            EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.BANK_ADD, Constants.ErrorCodes.SUCCESS, "成功"));
                                            finish();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myAlertDialog.cancle();
                                    EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.BANK_ADD,Constants.ErrorCodes.SUCCESS,"成功"));
                                    finish();
                                }
                            }).show();
                        }
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        // The application context is used for the toast because the activity is
                        // about to finish.
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                Toast.makeText(GetMoneyActivity.this, "获取银行卡信息失败，请检查网络", Toast.LENGTH_SHORT).show();
                System.out.println("请求银行信息失败：" + (bytes == null ? "" : new String(bytes)));
            }
        });
    }

    /**
     * Posts the withdrawal to the takefor endpoint with the field's raw text under the key
     * "moneny".
     */
    private void getMoney(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("moneny", et_getMoney_money.getText().toString());
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/takefor", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    System.out.println("返回说明："+jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0){
                        final MyAlertDialog myAlertDialog = new MyAlertDialog(GetMoneyActivity.this).builder();
                        // Both the confirm button and the blank-labelled second button close the
                        // dialog, post a MONEY wallet event and finish.
                        myAlertDialog.setTitle("提现申请成功").setMsg("提现申请成功，您的资金将于T+7个工作日到账。")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {myAlertDialog.cancle();
                                    EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY,Constants.ErrorCodes.SUCCESS,"成功"));
                                        finish();
                                    }
                                }).setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myAlertDialog.cancle();
                                EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY,Constants.ErrorCodes.SUCCESS,"成功"));
                                finish();
                            }
                        }).show();
                    }else if (jsonObject.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    }else {
                        // Any other code shows the server's error_msg text.
                        Toast.makeText(GetMoneyActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                Toast.makeText(GetMoneyActivity.this, "提现失败，请检查网络", Toast.LENGTH_SHORT).show();
                System.out.println("请求银行信息失败：" + (bytes == null ? "" : new String(bytes)));
            }
        });
    }
}
