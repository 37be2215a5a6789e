/*
 * Main screen of the app: it wires the fragment factory to this activity, builds a four-tab bottom
 * bar that swaps fragments, requests runtime permissions, starts the user-info request, and checks
 * for a new app version. Tab clicks go through BottomListener into updateBottoms, which restyles
 * the bar and asks FactoryFragment to show the matching fragment. Login results arrive as
 * LoginEvent through EventBus, which is registered in onCreate and unregistered in onDestroy. The
 * version check runs once per creation and may show a forced or an optional update dialog. The
 * bean field carries its parsed result to the dialog buttons.
 */
package com.lanvolix.drivers.drivers.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.bean.VersionBean;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.factory.FactoryFragment;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.nets.event.NewsEvent;
import com.lanvolix.drivers.drivers.tools.AppManager;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.UpdateUtil;
import com.lanvolix.drivers.drivers.view.MyAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/*主界面*/
public class MainActivity extends BaseActivity {
    private LinearLayout linear_Main_show;//主要内容的显示区域
    private RelativeLayout relative_main_bottom1;
    private RelativeLayout relative_main_bottom2;
    private RelativeLayout relative_main_bottom3;
    private RelativeLayout relative_main_bottom4;
    private TextView tv_main_bottom1;
    private TextView tv_main_bottom2;
    private TextView tv_main_bottom3;
    private TextView tv_main_bottom4;
    private ImageView iv_main_bottom1;
    private ImageView iv_main_bottom2;
    private ImageView iv_main_bottom3;
    private ImageView iv_main_bottom4;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long firstTime;

    /**
     * Set by the version-check callback. The update dialog's button listeners read it later, so it
     * must stay assigned while the dialog is open.
     */
    private VersionBean bean;

    @Override
    void updateUi(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory must have this activity and handler before initViews calls changeToFragment.
        // clear() runs before that first switch, so the factory starts empty on each creation.
        FactoryFragment.getInstacne().setFragmentActivity(this);//工厂塞入activity
        FactoryFragment.getInstacne().setHandler(handler);//往fragment注入handler
        FactoryFragment.getInstacne().clear();
        setContentView(R.layout.activity_main);

        // Runtime permission requests exist only from API 23 (M). Older devices are granted
        // permissions at install and skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS,
                    Manifest.permission.CAMERA
            };
            // The request is asynchronous. onCreate continues straight to view setup without
            // waiting for the user's answer.
            ActivityCompat.requestPermissions(MainActivity.this, mPermissionList, 123);
        }
        initView();
        initViews();

        System.out.println("自动登录");
        // Automatic login: the outcome comes back later as a LoginEvent handled by
        // onRegisterEvent.
        UserCenter.getInstance().requestUserInfo();
        EventBus.getDefault().register(this);
        ScreenTools.setStatusBarColor(this, Color.parseColor("#f1942e"));
        getVersion();

    }

    /**
     * Shows the success toast only for a successful register, login or info fetch. Any other event
     * code, or any error code, is ignored here.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {//请求成功
            if (event.getEventCode() == LoginEvent.EventCode.REGISTER ||
                    event.getEventCode() == LoginEvent.EventCode.LOGIN ||
                    event.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //初始化控件，绑定监听
    private void initViews() {
        relative_main_bottom1 = (RelativeLayout) findViewById(R.id.relative_main_bottom1);
        // Each listener carries a 1-based tab index that must match the cases in updateBottoms.
        relative_main_bottom1.setOnClickListener(new BottomListener(1));
        relative_main_bottom2 = (RelativeLayout) findViewById(R.id.relative_main_bottom2);
        relative_main_bottom2.setOnClickListener(new BottomListener(2));
        relative_main_bottom3 = (RelativeLayout) findViewById(R.id.relative_main_bottom3);
        relative_main_bottom3.setOnClickListener(new BottomListener(3));
        relative_main_bottom4 = (RelativeLayout) findViewById(R.id.relative_main_bottom4);
        relative_main_bottom4.setOnClickListener(new BottomListener(4));
        tv_main_bottom1 = (TextView) findViewById(R.id.tv_main_bottom1);
        tv_main_bottom2 = (TextView) findViewById(R.id.tv_main_bottom2);
        tv_main_bottom3 = (TextView) findViewById(R.id.tv_main_bottom3);
        tv_main_bottom4 = (TextView) findViewById(R.id.tv_main_bottom4);
        iv_main_bottom1 = (ImageView) findViewById(R.id.iv_main_bottom1);
        iv_main_bottom2 = (ImageView) findViewById(R.id.iv_main_bottom2);
        iv_main_bottom3 = (ImageView) findViewById(R.id.iv_main_bottom3);
        iv_main_bottom4 = (ImageView) findViewById(R.id.iv_main_bottom4);
        linear_Main_show = (LinearLayout) findViewById(R.id.linear_Main_show);

        // Shows the main fragment directly, then updateBottoms(1) highlights the first tab and
        // calls changeToFragment(FRAG_MAIN) again.
        FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_MAIN);
        updateBottoms(1);


    }

    /**
     * Passes its fixed tab number to updateBottoms on every click.
     */
    class BottomListener implements View.OnClickListener {
        private int i;

        public BottomListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            updateBottoms(i);
        }
    }


    //更新底部
    private void updateBottoms(int i) {
        //先将当前的样式全部复位
        tv_main_bottom1.setTextColor(Color.parseColor("#999999"));
        // All four tabs are reset to grey first, so exactly one tab ends up highlighted. For
        // example, going from tab 3 to tab 1 greys tab 3 and colours tab 1. An index outside 1 to
        // 4 leaves every tab grey and changes no fragment.
        tv_main_bottom2.setTextColor(Color.parseColor("#999999"));
        tv_main_bottom3.setTextColor(Color.parseColor("#999999"));
        tv_main_bottom4.setTextColor(Color.parseColor("#999999"));
        iv_main_bottom1.setImageResource(R.mipmap.ico_gary_home_2x);
        iv_main_bottom2.setImageResource(R.mipmap.ico_gary_road_2x);
        iv_main_bottom3.setImageResource(R.mipmap.ico_gary_find_2x);
        iv_main_bottom4.setImageResource(R.mipmap.ico_gary_my_2x);
        switch (i) {//每次点击后,样式发生改变
            case 1://第一个
                tv_main_bottom1.setTextColor(Color.parseColor("#f1942e"));
                iv_main_bottom1.setImageResource(R.mipmap.ico_yellow_home_2x);
                // The check runs before changeToFragment, so it sees the fragment shown before
                // this click. Tapping Home while Home is already shown posts a REFRESH NewsEvent
                // instead of just re-showing it. Moving this check below the switch would make it
                // always true.
                if (FactoryFragment.getInstacne().getCurrentFragType() == FactoryFragment.FRAG_TYPE.FRAG_MAIN) {
                    EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.REFRESH, Constants.ErrorCodes.SUCCESS, ""));
                }
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_MAIN);
                break;
            case 2://第二个
                tv_main_bottom2.setTextColor(Color.parseColor("#f1942e"));
                iv_main_bottom2.setImageResource(R.mipmap.ico_yellow_road_2x);
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_2);
                break;
            case 3://第三个
                tv_main_bottom3.setTextColor(Color.parseColor("#f1942e"));
                iv_main_bottom3.setImageResource(R.mipmap.ico_yellow_find_2x);
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_3);
                break;
            case 4://第四个
                tv_main_bottom4.setTextColor(Color.parseColor("#f1942e"));
                iv_main_bottom4.setImageResource(R.mipmap.ico_yellow_my_2x);
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_4);
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // Double-press-to-exit: a second press within 2000 ms exits. For example, pressing at
        // 10,000 ms shows the hint. Pressing again at 11,500 ms gives 1,500, which is not over
        // 2000, so the app exits. Pressing instead at 12,500 ms gives 2,500, so the hint shows
        // again and the timer restarts.
        long secondTime = System.currentTimeMillis();
        if ((secondTime - firstTime) > 2000) {
            Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;// 更新firstTime
        } else {
            finish();//退出程序
            // finish closes this screen, and AppExit then hands the whole-app shutdown to
            // AppManager.
            AppManager.getAppManager().AppExit(this);

        }
    }


    /**
     * Posts the device value to the version endpoint. The response is handled on the callback:
     * error_code 0 means "output" holds a VersionBean JSON string.
     */
    private void getVersion() {
        RequestParams params = new RequestParams();
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://service.example/index/newversion", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    System.out.println("获取版本信息返回" + response.toString());
                    // Any non-zero error_code, a missing key, or a parse failure shows nothing.
                    // Exceptions fall to the catch below and are only printed.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(response.getString("output"), VersionBean.class);
                        System.out.println("获取版本信息返回bean：" + bean.toString());
                        // With no download URL, no dialog is shown, whatever the other fields say.
                        if (!TextUtils.isEmpty(bean.getDownurl())) {
                            // ismust equal to "1" selects the forced path. "0", an empty value or
                            // null goes to the optional path, which shows a dialog only if
                            // checkVersion approves.
                            if (!TextUtils.isEmpty(bean.getIsmust()) && bean.getIsmust().equals("1")) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("更新内容：\n");
                                List<String> logs = bean.getLog();
                                // Builds the dialog message from the change log, one entry per
                                // line. A null or empty log leaves just the heading line.
                                if (logs != null && !logs.isEmpty()) {
                                    for (String log : logs) {
                                        stringBuilder.append(log).append("\n");
                                    }
                                }
                                new MyAlertDialog(MainActivity.this).builder().setTitle("当前版本已不支持，请必须更新至:" + bean.getVersion())
                                        .setMsg(stringBuilder.toString())
                                        .setPositiveButton("确认", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                UpdateUtil.update(MainActivity.this, "券券购", bean.getDownurl());

                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The cancel button also starts the update, so the
                                                // forced dialog offers no way to skip it.
                                                UpdateUtil.update(MainActivity.this, "券券购", bean.getDownurl());
                                            }
                                        })
                                        .show();
                            } else {
                                // On the optional path, the dialog appears only when
                                // UpdateUtil.checkVersion accepts the bean.
                                if (UpdateUtil.checkVersion(bean)) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append("更新内容：\n");
                                    List<String> logs = bean.getLog();
                                    if (logs != null && !logs.isEmpty()) {
                                        for (String log : logs) {
                                            stringBuilder.append(log).append("\n");
                                        }
                                    }
                                    new MyAlertDialog(MainActivity.this).builder().setTitle("更新版本至:" + bean.getVersion())
                                            .setMsg(stringBuilder.toString())
                                            .setPositiveButton("确认", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    UpdateUtil.update(MainActivity.this, "券券购", bean.getDownurl());

                                                }
                                            })
                                            .setNegativeButton("取消", new View.OnClickListener() {

                                                // On the optional dialog, cancel does nothing beyond
                                                // closing, so the update is skipped.
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            })
                                            .show();
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network or HTTP failure only reaches the base handler. The user sees nothing
                // and no dialog appears.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent needs matching resume and pause calls to time the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so that events are not delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
