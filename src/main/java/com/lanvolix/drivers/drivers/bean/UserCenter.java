/*
 * Keeps the app's login state in one shared instance: the profile, the login ids, the session and
 * a login flag. requestUserInfo reads the saved login data, posts the ids as a Base64-encoded
 * request, decodes the Base64 JSON reply, and on success replaces the profile and marks the user
 * logged in. Results are not returned; they are posted as LoginEvent objects on the default
 * EventBus, so callers subscribe for GET_INFO and LOG_OUT. logOut wipes both the saved values and
 * the in-memory state, and also clears the wallet's bank card.
 */
package com.lanvolix.drivers.drivers.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户中心：登录状态、session和用户信息
 */
public class UserCenter {
    private static UserCenter instance;
    /**
     * Starts as an empty profile rather than null, and every later assignment is non-null too, so
     * getUserBean does not return null.
     */
    private UserBean userBean = new UserBean();
    /**
     * Set after login; when present, its user id takes priority over the saved user_id in
     * requestUserInfo.
     */
    private RegisterBean registerBean;
    private String session;
    /**
     * Set true only by a successful info request or by setIsLogin; logOut sets it back to false.
     */
    private boolean isLogin = false;

    public static synchronized UserCenter getInstance() {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setRegisterBean(RegisterBean registerBean) {
        this.registerBean = registerBean;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 用本地保存的用户id和session获取用户信息，没有登录过则不请求
     */
    public void requestUserInfo() {
        UserData userData = UserData.getInstance();
        // Returns without posting any event unless the saved is_login value is exactly "yes", so a
        // subscriber waiting for GET_INFO gets nothing in that case.
        if (!"yes".equals(userData.getStringByKey("is_login"))) {
            return;
        }
        // In-memory values win over saved ones: for example, after setSession("abc") the request
        // uses "abc" even if a different session_id is saved.
        final String userId = registerBean != null ? registerBean.getUserid() : userData.getStringByKey("user_id");
        final String sessionId = !TextUtils.isEmpty(session) ? session : userData.getStringByKey("session_id");
        // A missing id also returns silently, with no event.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionId)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("sessionid", sessionId);
        RequestParams req = new RequestParams();
        // Both ids travel in the single param field: the map becomes JSON, which is then
        // Base64-encoded by StringUtils.getBase64Code.
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(Constants.GET_UER_INFO, req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The whole body is Base64 text wrapping a JSON object with error_code,
                    // error_msg and output; a decode or parse failure lands in the catch below and
                    // posts FAILED.
                    JSONObject json = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    System.out.println("获取用户信息：" + json.getInt("error_code"));
                    if (json.getInt("error_code") == 0) {
                        UserBean bean = new Gson().fromJson(json.getString("output"), UserBean.class);
                        userBean = bean != null ? bean : new UserBean();
                        // Keeps the session that just worked, so later requests use it without
                        // reading storage.
                        session = sessionId;
                        isLogin = true;
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.GET_INFO, Constants.ErrorCodes.SUCCESS, json.getString("error_msg")));
                    } else if (json.getInt("error_code") == 4111) {
                        // Error code 4111 ends the login through logOut, so subscribers see a
                        // LOG_OUT event instead of a GET_INFO one.
                        logOut();
                    } else {
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.GET_INFO, Constants.ErrorCodes.FAILED, json.getString("error_msg")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.GET_INFO, Constants.ErrorCodes.FAILED, "用户信息解析失败"));
                }
            }

            // The library calls this on network errors and on non-success HTTP statuses; both are
            // reported the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("获取用户信息失败：" + statusCode);
                EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.GET_INFO, Constants.ErrorCodes.FAILED, "网络连接失败"));
            }
        });
    }

    /**
     * 退出登录，清除本地保存的登录信息
     */
    public void logOut() {
        // Saved values are overwritten with empty strings rather than removed; requestUserInfo
        // treats anything but "yes" as logged out.
        UserData.getInstance().writeString("is_login", "");
        UserData.getInstance().writeString("user_id", "");
        UserData.getInstance().writeString("session_id", "");
        userBean = new UserBean();
        registerBean = null;
        session = null;
        isLogin = false;
        // Also drops the wallet's cached bank card, so it is not kept across logins.
        WalletCenter.getInstance().setBankBean(null);
        // Posted last, after all state is reset, so subscribers reading UserCenter already see the
        // logged-out values.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.LOG_OUT, Constants.ErrorCodes.SUCCESS, "已退出登录"));
    }
}
