/*
 * Runs a screen where the user exchanges part of the free wallet balance for points by freezing it
 * for one of four periods. onCreate builds the views, shows a loading dialog and fetches the rate
 * list. Only a successful response runs initDatas, which sorts the list, fills the four option
 * rows and attaches the text watcher and the "all" and submit buttons, so those controls do
 * nothing until the rates arrive. Tapping a row sets currentSelect, which indexes the sorted rate
 * list. Submit checks the input, balance and bound phone, then posts the Base64-encoded
 * parameters; on success it broadcasts a WalletChangeEvent and closes.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.JifenRateBean;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.bean.WalletCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.WalletChangeEvent;
import com.lanvolix.drivers.drivers.tools.PhoneUtils;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.view.MyAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JifenFreezeActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_item_charge_pay1,tv_item_charge_pay2,tv_item_charge_pay3,tv_item_charge_pay4,tv_item_charge_jifen1,tv_item_charge_jifen2,tv_item_charge_jifen3,tv_item_charge_jifen4,
            tv_jifen_my_money,tv_jifen_all;
    private EditText et_jifen_num;
    private RelativeLayout relative_jifen_freeze_1,relative_jifen_freeze_2,relative_jifen_freeze_3,relative_jifen_freeze_4;
    /**
     * -1 means no period chosen; 0 to 3 index both relativeLayoutList and the sorted
     * jifenRateList, so the two lists must stay in the same row order.
     */
    private int currentSelect=-1;
    /**
     * Rows are added in order 1 to 4, matching the indices that onClick assigns to currentSelect.
     */
    private List<RelativeLayout> relativeLayoutList;
    private Button btn_jifenFreeze_submit;
    /**
     * Stays null until the rate request succeeds, which is why every listener that reads it is
     * attached in initDatas rather than initViews.
     */
    private List<JifenRateBean> jifenRateList;//当前的积分比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_freeze);
        initViews();
        // Both callbacks in getJifenData dismiss this dialog, on success and on failure.
        showLoading("正在加载");
        //获取兑换比例
        getJifenData();
    }

    @Override
    void updateUi(Message msg) {

    }

    /**
     *  初始化视图
     */
    private void initViews(){
        tv_item_charge_pay1 = (TextView) findViewById(R.id.tv_item_charge_pay1);
        tv_item_charge_pay2 = (TextView) findViewById(R.id.tv_item_charge_pay2);
        tv_item_charge_pay3 = (TextView) findViewById(R.id.tv_item_charge_pay3);
        tv_item_charge_pay4 = (TextView) findViewById(R.id.tv_item_charge_pay4);
        tv_item_charge_jifen1 = (TextView) findViewById(R.id.tv_item_charge_jifen1);
        tv_item_charge_jifen2 = (TextView) findViewById(R.id.tv_item_charge_jifen2);
        tv_item_charge_jifen3 = (TextView) findViewById(R.id.tv_item_charge_jifen3);
        tv_item_charge_jifen4 = (TextView) findViewById(R.id.tv_item_charge_jifen4);

        relativeLayoutList = new ArrayList<>();
        relative_jifen_freeze_1 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_1);
        relative_jifen_freeze_2 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_2);
        relative_jifen_freeze_3 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_3);
        relative_jifen_freeze_4 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_4);
        relativeLayoutList.add(relative_jifen_freeze_1);
        relativeLayoutList.add(relative_jifen_freeze_2);
        relativeLayoutList.add(relative_jifen_freeze_3);
        relativeLayoutList.add(relative_jifen_freeze_4);
        relative_jifen_freeze_1.setOnClickListener(this);
        relative_jifen_freeze_2.setOnClickListener(this);
        relative_jifen_freeze_3.setOnClickListener(this);
        relative_jifen_freeze_4.setOnClickListener(this);

        tv_jifen_my_money = (TextView) findViewById(R.id.tv_jifen_my_money);
        et_jifen_num = (EditText) findViewById(R.id.et_jifen_num);
        tv_jifen_all = (TextView) findViewById(R.id.tv_jifen_all);

        btn_jifenFreeze_submit = (Button) findViewById(R.id.btn_jifenFreeze_submit);
    }

    /**
     *  获取积分数据
     */
    private void getJifenData(){
        // A non-zero error_code only shows error_msg, and a parsing exception is swallowed; in
        // both cases the list stays null and the input and buttons stay unwired.
        AsyncHttpUtil.get("https://api.example/index/rateconfig", new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                try{
                    //解析数据
                    System.out.println("返回的积分数据："+response.toString());
                    if(response.getInt("error_code")==0){
                        Gson gson = new Gson();
                        // The output field is read as text and Gson turns it into a List of
                        // JifenRateBean through the TypeToken.
                        jifenRateList = gson.fromJson(response.getString("output"),new TypeToken<List<JifenRateBean>>(){}.getType());
                        initDatas();
                    } else{
                        Toast.makeText(JifenFreezeActivity.this,response.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                Toast.makeText(JifenFreezeActivity.this,"加载失败，请检查网络",Toast.LENGTH_SHORT).show();
            }

            // A body that is not JSON is routed to the JSONObject overload with null, so it gets
            // the same dismiss and toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     *  初始化数据
     */
    private void initDatas() {
        //对list进行排序
        Collections.sort(jifenRateList);
        // Sorting uses JifenRateBean's own ordering; after it, positions 0 to 3 are bound to rows
        // 1 to 4 on screen and in later rate and id lookups. The list needs at least four entries,
        // because get(3) throws otherwise.
        System.out.println("排序后的积分："+jifenRateList);
        tv_item_charge_pay1.setText(jifenRateList.get(0).getIntro());
        tv_item_charge_pay2.setText(jifenRateList.get(1).getIntro());
        tv_item_charge_pay3.setText(jifenRateList.get(2).getIntro());
        tv_item_charge_pay4.setText(jifenRateList.get(3).getIntro());
        // Shows the free part of the wallet, the same value the submit check compares against.
        tv_jifen_my_money.setText("我的余额:"+ WalletCenter.getInstance().getMoney().getFree());
        //对输入框添加改变内容的监听事件
        et_jifen_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("文字改版后："+s.toString());
                //更新积分
                updateJifenTexts(s);
            }
        });
        //全部按钮
        tv_jifen_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int maxValue = 0;
                try{
                    maxValue = Double.valueOf(WalletCenter.getInstance().getMoney().getFree()).intValue();
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Each setText fires afterTextChanged, so filling in the full free balance also
                // refreshes the four point estimates.
                et_jifen_num.setText("");
                et_jifen_num.setText(WalletCenter.getInstance().getMoney().getFree());
            }
        });
        //提交按钮
        btn_jifenFreeze_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty field, no period chosen, unparsable number, amount
                // above balance, unbound phone; only the last passing branch sends a request.
                if(TextUtils.isEmpty(et_jifen_num.getText().toString())){
                    Toast.makeText(JifenFreezeActivity.this,"请输入金额~",Toast.LENGTH_SHORT).show();
                } else {
                    if(currentSelect==-1){//未选择则要求先选择
                        Toast.makeText(JifenFreezeActivity.this,"请选择时间~",Toast.LENGTH_SHORT).show();
                    } else {//开始向服务端请求兑换
                        //判断余额够不够
                        double inputMoney = Double.NaN;
                        try{
                            inputMoney = Double.valueOf(et_jifen_num.getText().toString());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        if(Double.isNaN(inputMoney)){
                            Toast.makeText(JifenFreezeActivity.this,"请输入正确的金额~",Toast.LENGTH_SHORT).show();
                        } else if(inputMoney>Double.valueOf(WalletCenter.getInstance().getMoney().getFree())){
                            Toast.makeText(JifenFreezeActivity.this,"余额不够",Toast.LENGTH_SHORT).show();
                        } else {
                            //没绑手机号不能兑换积分
                            if(!PhoneUtils.isPhoneNum(UserCenter.getInstance().getUserBean().getPhone())){
                                final MyAlertDialog alertDialog = new MyAlertDialog(JifenFreezeActivity.this).builder();
                                alertDialog.setTitle("还未绑定手机号")
                                        .setMsg("点击确定绑定手机号")
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.cancle();
                                                Intent intent = new Intent(JifenFreezeActivity.this,PersonCenterActivity.class);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.cancle();
                                    }
                                })
                                        .show();
                            } else{
                                // The loading dialog shown here is dismissed in jifenExchange's
                                // success or failure callback.
                                showLoading("正在执行");
                                jifenExchange();
                            }

                        }

                    }
                }
            }
        });

    }

    /**
     *  根据输入的数字更新文本金额
     */
    private void updateJifenTexts(Editable s){
        // The input is truncated to an int, so "250.9" counts as 250; empty or unparsable text
        // leaves 0 and every row shows zero points.
        int numInput = 0;
        try{
            numInput = Double.valueOf(s.toString()).intValue();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Each row shows rate times amount divided by 100; for example, rate 12 and input 250 give
        // 3000 / 100 = 30 points.
        tv_item_charge_jifen1.setText("返"+jifenRateList.get(0).getRate()*numInput/100+"积分");
        tv_item_charge_jifen2.setText("返"+jifenRateList.get(1).getRate()*numInput/100+"积分");
        tv_item_charge_jifen3.setText("返"+jifenRateList.get(2).getRate()*numInput/100+"积分");
        tv_item_charge_jifen4.setText("返"+jifenRateList.get(3).getRate()*numInput/100+"积分");
    }

    /**
     * Handles taps on the four period rows, which initViews registers with this activity as the
     * listener.
     */
    @Override
    public void onClick(View view) {
        //先恢复原本状态
        if(currentSelect!=-1){
            // Clears the previous highlight first, so at most one row is highlighted; tapping the
            // same row clears it and then highlights it again.
            relativeLayoutList.get(currentSelect).setBackgroundResource(R.drawable.jifen_normal_bg);
        }
        switch (view.getId()){
            // Each case sets currentSelect to the row's zero-based position, matching the order of
            // relativeLayoutList and the sorted rates.
            case R.id.relative_jifen_freeze_1:
                currentSelect = 0;
                relative_jifen_freeze_1.setBackgroundResource(R.drawable.jifen_choose_bg);
                break;
            case R.id.relative_jifen_freeze_2:
                currentSelect = 1;
                relative_jifen_freeze_2.setBackgroundResource(R.drawable.jifen_choose_bg);
                break;
            case R.id.relative_jifen_freeze_3:
                relative_jifen_freeze_3.setBackgroundResource(R.drawable.jifen_choose_bg);
                currentSelect = 2;
                break;
            case R.id.relative_jifen_freeze_4:
                relative_jifen_freeze_4.setBackgroundResource(R.drawable.jifen_choose_bg);
                currentSelect = 3;
                break;
        }
    }

    /**
     *  真正执行兑换步骤
     */
    private void jifenExchange(){
        // The user id and session come from UserCenter; the submit checks ran before this, so
        // currentSelect is a valid index here.
        Map<String,String> map = new HashMap<String, String>();
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        // Sends the raw field text, not the parsed double used in the balance check.
        map.put("money",et_jifen_num.getText().toString());
        // month_id is the id of the rate entry at the selected sorted position, so the chosen row
        // and the id sent always match.
        map.put("month_id",jifenRateList.get(currentSelect).getId());

        //不输出sessionid
        System.out.println("兑换请求参数；"+"money="+map.get("money")+", month_id="+map.get("month_id"));
        RequestParams req = new RequestParams();
        // The whole map travels Base64-encoded through StringUtils in one "param" field, with the
        // device value from HomeApplication added as _secdata.
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.example/order/ex_score_pay", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    dismissLoading();
                    // The response body is Base64-decoded before JSON parsing. A body that is not
                    // Base64 throws, and the catch below absorbs it without any message to the user.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    System.out.println("返回积分："+response.toString());
                    // Code 0 is success; 4111 logs the user out and closes the screen; any other
                    // code shows the server's error_msg and leaves the screen open for another
                    // try.
                    if(response.getInt("error_code")==0){
                        Toast.makeText(JifenFreezeActivity.this,"冻结获取积分成功",Toast.LENGTH_SHORT).show();
                        // Posts a JIFEN wallet event with the SUCCESS code on the default EventBus
                        // before this activity finishes.
                        EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.JIFEN, Constants.ErrorCodes.SUCCESS,"成功"));
                        finish();
                    }else if(response.getInt("error_code")==4111){
                        // Uses the application context, so the toast does not rely on this
                        // activity, which finishes right after.
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else{
                        Toast.makeText(JifenFreezeActivity.this,response.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The raw failure body is logged as is, without the Base64 decoding that the
                // success path applies.
                dismissLoading();
                Toast.makeText(JifenFreezeActivity.this,"兑换失败，请检查网络",Toast.LENGTH_SHORT).show();
                System.out.println("请求失败1.1："+(responseBody == null ? "" : new String(responseBody)));
            }
        });
    }
}
