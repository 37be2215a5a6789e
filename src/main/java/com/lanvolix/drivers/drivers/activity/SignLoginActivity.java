/*
 * Signs a user in with a third-party account on the WEIXIN or QQ platform through UMShareAPI, then
 * exchanges that account for an app session. Tapping an icon stores the platform in shareType and
 * starts OAuth. On success, the handler fetches the platform's user info into data, and
 * postThirdLogin sends a Base64-encoded parameter set to the login endpoint. A successful reply
 * saves the user id and session to UserData and UserCenter and asks UserCenter for user info. That
 * result comes back as a LoginEvent, which either closes the screen or keeps it open. The loading
 * dialog is dismissed by the error and cancel callbacks and by that final event.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.bean.RegisterBean;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.lanvolix.drivers.drivers.view.RoundImageView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SignLoginActivity extends BaseActivity {
    private LinearLayout linear_sign_login_main;
    private TextView tv_view_login_app_name;
    private LinearLayout linear_view_login_taobao;
    private RoundImageView riv_login_weixin;
    private RoundImageView riv_login_qq;
    private View view_login;
    private View view_register;
    //==========标题栏的====================
    private ImageView iv_signAct_back;
    private TextView tv_signAct_top_title;
    /**
     * Copy of the platform's user-info map; postThirdLogin reads its uid, name and iconurl
     * entries.
     */
    private HashMap<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_login);
        initViews();
        // Registered here and unregistered in onDestroy so that onRegisterEvent receives the
        // LoginEvent that follows requestUserInfo.
        EventBus.getDefault().register(this);
    }

    @Override
    void updateUi(Message msg) {

    }

    @Subscribe
    public void onRegisterEvent(LoginEvent event){
        System.out.println("接受到的广播：："+event.getTypeCode());
        // Only GET_INFO events are handled here: success closes the screen, and failure keeps it
        // open for another try; other event or error codes are ignored and leave the dialog
        // showing.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS &&event.getEventCode()==LoginEvent.EventCode.GET_INFO){
            Toast.makeText(SignLoginActivity.this,"获取用户信息成功",Toast.LENGTH_SHORT).show();
            dismissLoading();
            this.finish();
        } else if (event.getErrorCode() == Constants.ErrorCodes.FAILED &&event.getEventCode()==LoginEvent.EventCode.GET_INFO){
            dismissLoading();
            Toast.makeText(SignLoginActivity.this,"获取用户信息失败",Toast.LENGTH_SHORT).show();
        }
    }


    private void initViews(){
        iv_signAct_back = (ImageView) findViewById(R.id.iv_signAct_back);
        iv_signAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_signAct_top_title = (TextView) findViewById(R.id.tv_signAct_top_title);
        linear_sign_login_main = (LinearLayout) findViewById(R.id.linear_sign_login_main);

        riv_login_weixin = (RoundImageView) findViewById(R.id.riv_login_weixin);
        riv_login_qq = (RoundImageView) findViewById(R.id.riv_login_qq);

        initLoginViews();
    }




    /**
     * Set by the tapped icon before thirdLogin runs. The OAuth call, the info request in handler
     * and the logintype choice in postThirdLogin all read it, so a second tap during the flow
     * changes what the later steps use.
     */
    private SHARE_MEDIA shareType;//分享媒体类型

    private void initLoginViews(){
        riv_login_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType  = SHARE_MEDIA.WEIXIN;
                thirdLogin(v);
            }
        });

        riv_login_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = SHARE_MEDIA.QQ;
                thirdLogin(v);
            }
        });
    }


    private void thirdLogin(View v){
        showLoading("正在登录");
        // Step one of the chain, OAuth for shareType. Its onComplete only starts the info request;
        // the map it receives is logged by key but not kept.
        UMShareAPI.get(this).doOauthVerify(SignLoginActivity.this, shareType, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调

                Utils.o("开始登陆--" + platform);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Utils.o("开始完成1--" + action);
                Utils.o("开始完成2--" + data.keySet());

                // The 0xf001 message is delivered by calling handleMessage directly, so the info
                // request starts synchronously inside this callback instead of being queued on the
                // handler.
                Message message = new Message();
                message.what = 0xf001;
                handler.handleMessage(message);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Utils.o("登陆错误--" + t.toString());
                dismissLoading();
                Toast.makeText(SignLoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Utils.o("登陆取消--" + action);
                dismissLoading();
                Toast.makeText(SignLoginActivity.this,"登录已取消",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 0xf001 starts the info request; other codes do nothing.
            if (  msg.what==0xf001) {
                // Step two fetches the platform user profile for the same shareType.
                UMShareAPI.get(SignLoginActivity.this).getPlatformInfo(SignLoginActivity.this, shareType, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Utils.o("开始登陆333--" + share_media);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Utils.o("开始完成3331--" + i);
                        Utils.o("开始完成3332--" + map.keySet());
                        // Copied into a new HashMap before postThirdLogin reads it.
                        data = new HashMap<String, String>(map);
                        //===================去发送第3方登陆数据
                        postThirdLogin();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Utils.o("登陆错误333--" + throwable.toString());
                        dismissLoading();
                        Toast.makeText(SignLoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Utils.o("登陆取消333--" + i);
                        dismissLoading();
                        Toast.makeText(SignLoginActivity.this,"登录已取消",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still showing; unregistering follows, so no later LoginEvent reaches
        // this finished screen.
        dismissLoading();

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void login(View view){

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to UMShareAPI, then logs the keys of the returned extras; a null
        // intent or null extras throws inside the try, and the exception is only printed.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode,  data);

        Log.e("SignLoginActivity:","===onActivityResult1===");
        Log.e("SignLoginActivity:","===onActivityResult2===");
        try {
            Bundle bundle = data.getExtras();
            Set<String> set = bundle.keySet();
            for (String key : set) {
                System.out.println("登录返回的数据key:" + key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI save its state next to the activity's own.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    /**
     * 提交第3方登录信息
     */
    private void postThirdLogin() {
        try {
            // Example: a QQ user with uid u1 gives openid=u1 and logintype=2 plus nickname and
            // image; WEIXIN gives logintype 3, and any other shareType sends no logintype.
            Map<String, String> map = new HashMap<>();
            map.put("openid",data.get("uid"));
            if (shareType ==  SHARE_MEDIA.QQ){
                map.put("logintype", "2");
            }else if (shareType ==  SHARE_MEDIA.WEIXIN){
                map.put("logintype", "3");
            }

            map.put("nickname",data.get("name"));

            map.put("image", URLEncoder.encode(data.get("iconurl"), "UTF-8"));//要转型成UTF-8（http链接特殊字符得转码）


            Utils.o("请求数据:"+map);
            RequestParams requestParams = new RequestParams();
            // The whole map travels as one Base64 string in the "param" field, built by
            // StringUtils.getBase64Code.
            requestParams.put("param", StringUtils.getBase64Code(map));

            AsyncHttpUtil.post("https://api.shop.example/user/rd3login", requestParams, new AsyncHttpResponseHandler() {//post请求

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The reply body is Base64 text; it is decoded to bytes, turned into a
                        // String with the default charset, and parsed as JSON.
                        JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                        System.out.println("jsonObject:" + jsonObject.toString());

                        // error_code 0 means the server accepted the account, and "output" holds
                        // the RegisterBean with user id and session id; the dialog stays up until
                        // the GET_INFO event reaches onRegisterEvent.
                        if (jsonObject.getInt("error_code") == 0){
                            Gson gson = new Gson();
                            RegisterBean registerBean = gson.fromJson(jsonObject.getString("output"), RegisterBean.class);

                            //把用户ID和session写入本地
                            UserData.getInstance().writeString("is_login", "yes");
                            UserData.getInstance().writeString("user_id", registerBean.getUserid());
                            UserData.getInstance().writeString("session_id", registerBean.getSessionid());
                            //把用户ID和session放入userCenter
                            UserCenter.getInstance().setRegisterBean(registerBean);
                            UserCenter.getInstance().setSession(registerBean.getSessionid());
                            //获取用户信息
                            UserCenter.getInstance().requestUserInfo();
                        } else {
                            // When the server refuses, the dialog closes and the server's message
                            // is shown; the screen stays open.
                            dismissLoading();
                            Toast.makeText(SignLoginActivity.this, jsonObject.getString(Constants.ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A decode or parse failure on the reply ends like a refusal, but with a
                        // generic message.
                        e.printStackTrace();
                        dismissLoading();
                        Toast.makeText(SignLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dismissLoading();
                    Toast.makeText(SignLoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // Errors while building the request, such as from URL encoding, are only printed.
            e.printStackTrace();
        }
    }

}
