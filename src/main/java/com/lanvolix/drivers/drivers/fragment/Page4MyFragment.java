/*
 * Profile tab showing the user's nickname and avatar, or a login prompt, with taps on the avatar,
 * logout row, wallet and settings. Each tap goes to its own screen or to SignLoginActivity,
 * depending on UserCenter's login state at the moment of the tap. onSuccessView finds the views
 * and fills them through initDatas, then subscribes to EventBus. LoginEvent GET_INFO and LOG_OUT
 * then repaint the same views. onRequestData asks the server whether the wallet is enabled and
 * shows the wallet row only when status is "1".
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.PersonCenterActivity;
import com.lanvolix.drivers.drivers.activity.SignLoginActivity;
import com.lanvolix.drivers.drivers.activity.WalletActivity;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.drivers.tools.XUtils;
import com.lanvolix.drivers.drivers.view.MyAlertDialog;
import com.lanvolix.drivers.drivers.view.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class Page4MyFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View fragmentView;
    private RoundImageView riv_frag4_avatar;
    private TextView tv_frag4_name;
    private TextView tv_frag4_logout;
    private RelativeLayout relative_frag_logout;
    private LinearLayout linear_frag4_wallet;
    private LinearLayout linear_frag4_setting;
    /**
     * Holds the wallet status from the last successful response.
     */
    private String status;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        fragmentView = inflater.inflate(R.layout.fragment_page4, null);
        riv_frag4_avatar = (RoundImageView) fragmentView.findViewById(R.id.riv_frag4_avatar);
        tv_frag4_name = (TextView) fragmentView.findViewById(R.id.tv_frag4_name);
        relative_frag_logout = (RelativeLayout) fragmentView.findViewById(R.id.relative_frag_logout);
        tv_frag4_logout = (TextView) fragmentView.findViewById(R.id.tv_frag4_logout);
        linear_frag4_wallet = (LinearLayout) fragmentView.findViewById(R.id.linear_frag4_wallet);
        linear_frag4_setting = (LinearLayout) fragmentView.findViewById(R.id.linear_frag4_setting);
        // Views are painted from the current login state first. Only then is the fragment
        // registered, so later changes arrive as events.
        initDatas();
        EventBus.getDefault().register(this);
        return fragmentView;
    }

    /**
     * Mirrors the two branches of initDatas. Non-success events and other event codes change
     * nothing.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                // GET_INFO means UserCenter now holds the user bean, so the nickname and avatar
                // can be read from it.
                tv_frag4_name.setText(UserCenter.getInstance().getUserBean().getNickname());
                tv_frag4_logout.setText("退出账号");
                XUtils.getBitmapUtils().display(riv_frag4_avatar, UserCenter.getInstance().getUserBean().getImage());
            }
            // LOG_OUT restores the guest look: empty name, login label and the default avatar.
            if (event.getEventCode() == LoginEvent.EventCode.LOG_OUT) {
                tv_frag4_name.setText("");
                tv_frag4_logout.setText("点击登录");
                riv_frag4_avatar.setImageResource(R.mipmap.user);
            }
        }
    }

    @Override
    protected void onRequestData() {
        AsyncHttpUtil.get("http://api.shop.example/index/isaccount", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A non-zero error_code leaves the wallet row at whatever visibility the
                    // layout gave it.
                    if (response.getInt("error_code") == 0) {
                        status = response.getJSONObject("output").getString("status");
                        // TextUtils.isEmpty covers both null and "". Only the exact string "1"
                        // shows the row, so "0" or "true" hide it.
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            linear_frag4_wallet.setVisibility(View.VISIBLE);
                        } else {
                            linear_frag4_wallet.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A missing output or status key only prints the trace, and the row is
                    // untouched.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Page4MyFragment.
     */
    public static Page4MyFragment newInstance(String param1, String param2) {
        // Keeps both strings in the arguments bundle so they survive recreation.
        Page4MyFragment fragment = new Page4MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initDatas() {
        // Same painting as the GET_INFO and LOG_OUT branches of onRegisterEvent. Keep the two in
        // step.
        if (UserCenter.getInstance().isLogin()) {
            tv_frag4_name.setText(UserCenter.getInstance().getUserBean().getNickname());
            tv_frag4_logout.setText("退出账号");
            XUtils.getBitmapUtils().display(riv_frag4_avatar, UserCenter.getInstance().getUserBean().getImage());
        } else {
            tv_frag4_name.setText("");
            tv_frag4_logout.setText("点击登录");
            riv_frag4_avatar.setImageResource(R.mipmap.user);
        }
        // Logged-in users go to PersonCenterActivity, and guests to SignLoginActivity.
        riv_frag4_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // When logged in, the row asks for confirmation before logging out. For guests it acts as
        // a login button, matching its label.
        relative_frag_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    final MyAlertDialog alertDialog = new MyAlertDialog(getActivity()).builder();
                    alertDialog.setTitle("确认退出吗")
                            .setMsg("点击确定退出登录")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // This handler changes no views itself. The labels are reset
                                    // by the LOG_OUT branch of onRegisterEvent when such an event
                                    // arrives.
                                    UserCenter.getInstance().logOut();
                                    alertDialog.cancle();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancle();
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // The wallet screen needs a login, so guests are sent to SignLoginActivity instead.
        linear_frag4_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Settings opens the same PersonCenterActivity as the avatar tap.
        linear_frag4_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

}
