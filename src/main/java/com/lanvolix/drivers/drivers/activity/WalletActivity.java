/*
 * Drives a wallet screen that swaps five subviews, each inflated once, inside one container, with
 * currentView recording which one is shown. Each panel is loaded the same way: a parameter map is
 * Base64-packed and posted with device data, and the Base64 response is decoded into JSON. When
 * error_code is 0, its "output" is parsed by Gson into a bean that the matching update method
 * renders. Card setup runs from a lookup request that supplies the bank name, to a "set" request,
 * and then back to a fresh card fetch. Back presses and EventBus wallet events route back into
 * these loaders, and error_code 4111 from any request logs the user out and closes the screen.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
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
import com.lanvolix.drivers.drivers.bean.BankBean;
import com.lanvolix.drivers.drivers.bean.MoneyBean;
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * showLoading and dismissLoading come from BaseActivity. Each request here runs under a loading
 * indicator that its success or failure callback dismisses, whether the caller or the loader shows
 * it.
 */
public class WalletActivity extends BaseActivity {
    private ImageView iv_walletAct_back;
    private TextView iv_walletAct_his;
    private TextView tv_walletAct_top_title;
    private View walletView;
    private View moneyView;
    private View jifenView;
    private View bankView;
    private View bankAddView;
    private LinearLayout linear_wallet_main;
    /**
     * Decides which panel is current. updateTitle, onBackPressed and the history button all switch
     * on it, so every panel method sets it before calling updateTitle.
     */
    private int currentView = 0;
    //    0   主钱包，
    //    1   余额，
    //    2   积分
    //    3   银行卡
    //    4   银行卡添加

    //金额管理
    private MoneyBean moneyAll;
    /**
     * Holds the frozen and free amounts from the "moneny" request. moneyAll above only supplies
     * the total from the "account" request.
     */
    private MoneyBean moneyLeft;
    /**
     * Parsed into MoneyBean like the balance, but only its free value is displayed.
     */
    private MoneyBean jifenLeft;

    //银行
    private BankBean bankBean;

    //银行添加布局及参数
    private EditText et_bankAdd_name;
    private EditText et_bankAdd_num;
    private EditText et_bankAdd_bankName;
    /**
     * Comes either from the typed bank-name field or from the card lookup response, and
     * updateAddBanks sends it as the "bank" parameter.
     */
    private String bankName;
    /**
     * These two layouts hold the bank-name row of the add form. They are revealed when a card is
     * prefilled or when the lookup returns no name.
     */
    private LinearLayout linear_add_bank_line;
    private LinearLayout linear_add_bank_view;

    /**
     * Set true only after the card fetch returns a bean with a non-empty name. It decides whether
     * the add form is prefilled and where back goes from panel 4.
     */
    private boolean getBankInfo = false;    //是否获取银行卡信息了。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);
        ScreenTools.setStatusBarColor(WalletActivity.this, Color.BLACK);

        // Registered here and unregistered in onDestroy, so onRegisterEvent receives
        // WalletChangeEvent only while this activity exists.
        EventBus.getDefault().register(WalletActivity.this);

        // initViews ends by starting the first account request, so nothing shows in the container
        // until that request succeeds.
        initViews();
    }

    /**
     * Left empty because every UI change in this screen happens directly inside the network
     * callbacks.
     */
    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        tv_walletAct_top_title = (TextView) findViewById(R.id.tv_walletAct_top_title);

        iv_walletAct_his = (TextView) findViewById(R.id.iv_walletAct_his);
        // Hidden at start; updateTitle makes it visible only for panels 1 and 2, which are the
        // only values this listener acts on.
        iv_walletAct_his.setVisibility(View.GONE);
        iv_walletAct_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History opens with type 0 for the balance panel and type 1 for the jifen panel.
                // Any other panel leaves the tap with no effect.
                if (currentView == 1) { //是余额，获取账户余额金额
                    Intent intent = new Intent(WalletActivity.this, HistoryActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (currentView == 2) { //积分
                    Intent intent = new Intent(WalletActivity.this, HistoryActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });


        iv_walletAct_back = (ImageView) findViewById(R.id.iv_walletAct_back);
        iv_walletAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the arrow steps back one panel
                // instead of always closing the activity.
                onBackPressed();
            }
        });

        linear_wallet_main = (LinearLayout) findViewById(R.id.linear_wallet_main);

        currentView = 0;
        // Inflated with a null parent so each view can be detached by removeAllViews and re-added
        // later. Because they are reused, listeners and typed text in the add form survive panel
        // switches.
        walletView = LayoutInflater.from(this).inflate(R.layout.view_wallet, null);
        moneyView = LayoutInflater.from(this).inflate(R.layout.view_my_money, null);
        jifenView = LayoutInflater.from(this).inflate(R.layout.view_jifeng, null);
        bankView = LayoutInflater.from(this).inflate(R.layout.view_banks, null);
        bankAddView = LayoutInflater.from(this).inflate(R.layout.view_add_bank, null);
        initWalletViews();
    }

    /**
     * 钱包首页界面
     */
    private void initWalletViews() {
        // Unlike the other loaders, this one shows the indicator itself, because it is also
        // reached from initViews, deleteBank and onRegisterEvent.
        showLoading("正在加载");

        Map<String, String> parm = new HashMap<String, String>();
        // Every request reads the user id and session from UserCenter, and getUserBean().getId()
        // is called directly, so a logged-in user is required. The "type" value selects what the
        // account endpoint returns.
        parm.put("userid", UserCenter.getInstance().getUserBean().getId());
        parm.put("sessionid", UserCenter.getInstance().getSession());
        parm.put("type", "account");
        // Prints only the key set, not the values.
        System.out.println("请求参数:" + parm.keySet());

        RequestParams params = new RequestParams();
        // The whole map travels as one Base64 "param" field built by StringUtils.getBase64Code,
        // and "_secdata" carries HomeApplication's device value.
        params.put("param", StringUtils.getBase64Code(parm));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Dismissed before parsing, so the indicator closes even when decoding or JSON
                    // parsing throws into the catch below.
                    dismissLoading();
                    // The response body itself is Base64. A decode or JSON failure is only
                    // printed, leaving the current panel unchanged.
                    JSONObject object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    if (object.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The main panel is shown only after this parse succeeds. Any error_code
                        // other than 0 or 4111 falls through silently.
                        moneyAll = gson.fromJson(object.getString("output"), MoneyBean.class);
                        updataWallet();
                    } else if (object.getInt("error_code") == 4111) {
                        // Uses the application context because finish follows at once. The user is
                        // logged out through UserCenter before the screen closes.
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
                // Network or HTTP failures only show a toast; currentView and the displayed panel
                // stay as they were.
                dismissLoading();
                Toast.makeText(WalletActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 更新钱包主页数据
     */
    private void updataWallet() {
        System.out.println("加载页面。。。。：");
        // Also called from onBackPressed. It redraws from the cached moneyAll rather than
        // refetching, so the total reflects the last account request.
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(walletView);
        currentView = 0;
        updateTitle();
        linear_wallet_main.setVisibility(View.VISIBLE);

        TextView tv_walletView_total = (TextView) walletView.findViewById(R.id.tv_walletView_total);
        tv_walletView_total.setText(moneyAll.getMoneny());

        RelativeLayout relative_walletView_money = (RelativeLayout) walletView.findViewById(R.id.relative_walletView_money);
        // setOnClickListener replaces any earlier listener, so re-showing the panel does not stack
        // duplicate handlers.
        relative_walletView_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("正在加载");
                initMoneyView();
            }
        });

        RelativeLayout relative_walletView_jifen = (RelativeLayout) walletView.findViewById(R.id.relative_walletView_jifen);
        relative_walletView_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is posted before showLoading, but its callback is delivered later on
                // the main thread, so the dismiss still follows this show.
                initJifenView();
                showLoading("正在加载");
            }
        });

        RelativeLayout relative_walletView_banks = (RelativeLayout) walletView.findViewById(R.id.relative_walletView_banks);
        relative_walletView_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBankView();
                showLoading("正在加载");
            }
        });

    }

    /**
     * 初始化余额界面，并请求数据
     */
    private void initMoneyView() {

        Map<String, String> parm = new HashMap<String, String>();
        parm.put("userid", UserCenter.getInstance().getUserBean().getId());
        // The server keys are used exactly as written; only the type value differs between the
        // four getaccount loaders.
        parm.put("type", "moneny");
        parm.put("sessionid", UserCenter.getInstance().getSession());

        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(parm));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    System.out.println("返回的数据:" + object.toString());
                    if (object.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        moneyLeft = gson.fromJson(object.getString("output"), MoneyBean.class);
                        // A copy also goes to the WalletCenter singleton before the balance panel
                        // is drawn.
                        WalletCenter.getInstance().setMoney(moneyLeft);
                        updateMonetLeft();
                    } else if (object.getInt("error_code") == 4111) {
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
                Toast.makeText(WalletActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 显示余额界面
     */
    private void updateMonetLeft() {
        //加载视图
        currentView = 1;
        // Runs after currentView was set to 1, so the title and history button match the balance
        // panel.
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(moneyView);

        // The lookup goes through the activity, not moneyView. It finds moneyView's children only
        // because the view was attached just above, so addView must come first.
        TextView tv_moneyView_frozen = (TextView) findViewById(R.id.tv_moneyView_frozen);
        tv_moneyView_frozen.setText(moneyLeft.getFrozen());

        TextView tv_moneyView_free = (TextView) findViewById(R.id.tv_moneyView_free);
        tv_moneyView_free.setText(moneyLeft.getFree());

        Button btn_moneyView_charge = (Button) findViewById(R.id.btn_moneyView_charge);
        btn_moneyView_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, ChargeActivity.class);
                // The charge, get-money and jifen-freeze screens are all started for a result. Any
                // result reaches onActivityResult, which ignores the request code and only
                // refreshes user info.
                startActivityForResult(intent, 2561);
            }
        });

        Button btn_moneyView_getMoney = (Button) findViewById(R.id.btn_moneyView_getMoney);
        btn_moneyView_getMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, GetMoneyActivity.class);
                startActivityForResult(intent, 2562);
            }
        });

        Button btn_moneyView_jifen = (Button) findViewById(R.id.btn_moneyView_jifen);
        btn_moneyView_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, JifenFreezeActivity.class);
                startActivityForResult(intent, 2563);
            }
        });
    }

    /**
     * 初始化显示积分
     */
    private void initJifenView() {

        Map<String, String> parm = new HashMap<String, String>();
        parm.put("userid", UserCenter.getInstance().getUserBean().getId());
        parm.put("sessionid", UserCenter.getInstance().getSession());
        parm.put("type", "integral");

        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(parm));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    System.out.println("获取的积分：" + object.toString());
                    if (object.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        jifenLeft = gson.fromJson(object.getString("output"), MoneyBean.class);
                        // The parsed points bean is stored in WalletCenter as credits before the
                        // jifen panel is drawn.
                        WalletCenter.getInstance().setCredits(jifenLeft);
                        updateJifen();
                    } else if (object.getInt("error_code") == 4111) {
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
                Toast.makeText(WalletActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                System.out.println("请求积分失败：" + (bytes == null ? "" : new String(bytes)));
            }
        });
    }

    /**
     * 更新积分显示界面
     */
    private void updateJifen() {
        currentView = 2;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(jifenView);

        TextView tv_jifen_jifen = (TextView) findViewById(R.id.tv_jifen_jifen);
        // The jifen panel shows only the free value of the MoneyBean.
        tv_jifen_jifen.setText(jifenLeft.getFree());
    }

    /**
     * 初始化银行卡
     */
    private void initBankView() {

        Map<String, String> parm = new HashMap<String, String>();
        parm.put("userid", UserCenter.getInstance().getUserBean().getId());
        parm.put("type", "card");
        parm.put("sessionid", UserCenter.getInstance().getSession());

        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(parm));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    System.out.println("获取的银行卡信息：：" + object.toString());
                    if (object.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // Gson yields null when "output" is empty, and that null is still stored
                        // in WalletCenter on the next line.
                        bankBean = gson.fromJson(object.getString("output"), BankBean.class);
                        WalletCenter.getInstance().setBankBean(bankBean);
                        // With no card (null bean or empty name), the add form opens with nothing
                        // prefilled. Otherwise the card panel is shown, and getBankInfo lets later
                        // edits be prefilled.
                        if (bankBean == null || TextUtils.isEmpty(bankBean.getName())) { //无数据
                            getBankInfo = false;
                            initBanksAdd();
                        } else {
                            getBankInfo = true;
                            updateBank();
                        }
                    } else if (object.getInt("error_code") == 4111) {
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
                Toast.makeText(WalletActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                // The raw bytes are printed undecoded, and only when the failure response carried
                // a body.
                System.out.println("请求银行信息失败：" + (bytes == null ? "" : new String(bytes)));
            }
        });
    }

    /**
     * 删除银行卡
     */
    private void deleteBank(){
        Map<String, String> parm = new HashMap<>();
        // The deletion is sent to the bankcard endpoint with type "delete". The caller has already
        // shown the loading indicator from the confirm dialog.
        parm.put("userid", UserCenter.getInstance().getUserBean().getId());
        parm.put("type", "delete");
        parm.put("sessionid", UserCenter.getInstance().getSession());
        System.out.println("修改银行信息参数：" + parm.keySet());

        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(parm));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://api.example/user/bankcard", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JSONObject object;
                try {
                    // Here decoding happens before dismissLoading, unlike the getaccount loaders.
                    object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    dismissLoading();
                    if (object.getInt("error_code") == 0) {
                        Toast.makeText(WalletActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                        // After a successful delete, the whole wallet reloads from the account
                        // request and lands on the main panel. getBankInfo keeps its previous
                        // value until the next card fetch.
                        initWalletViews();
                    } else if (object.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // For codes other than 0 and 4111, the server's error_msg text is shown as
                        // is.
                        Toast.makeText(WalletActivity.this, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                Toast.makeText(WalletActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                System.out.println("删除银行添加失败：" + (bytes == null ? "" : new String(bytes)));
            }
        });

    }

    private void updateBank() {
        System.out.println("更新bank");
        // From initBankView this is reached only when the card name is non-empty.
        currentView = 3;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(bankView);

        TextView tv_banksView_name = (TextView) findViewById(R.id.tv_banksView_name);
        if (TextUtils.isEmpty(bankBean.getName())) {
            tv_banksView_name.setText("****");
        } else {
            tv_banksView_name.setText(bankBean.getName());
        }

        TextView tv_banksView_num = (TextView) findViewById(R.id.tv_banksView_num);
        // Masking of the number depends on getName() being empty. When a name exists, the
        // displayed number comes from getShow(), not the full card.
        if (TextUtils.isEmpty(bankBean.getName())) {
            tv_banksView_num.setText("****");
        } else {
            tv_banksView_num.setText(bankBean.getShow());
        }

        RelativeLayout relative_banksView_main = (RelativeLayout) findViewById(R.id.relative_banksView_main);
        // Tapping the card row or the new-bank label opens the add form. Since getBankInfo is true
        // whenever this panel is shown, the form comes up prefilled with the current card.
        relative_banksView_main.setOnClickListener(new View.OnClickListener() {  //编辑
            @Override
            public void onClick(View view) {
                initBanksAdd();
            }
        });
        TextView tv_banks_new_bank = (TextView) findViewById(R.id.tv_banks_new_bank); //编辑
        tv_banks_new_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBanksAdd();
            }
        });

        //添加删除监听
        relative_banksView_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on the card row asks for confirmation before deleting.
                final MyAlertDialog alertDialog = new MyAlertDialog(WalletActivity.this).builder();
                alertDialog.setTitle("确定删除银行卡吗？").setMsg("点击确定删除银行卡").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes and the indicator is shown before the request.
                        // deleteBank's callbacks then dismiss it.
                        alertDialog.cancle();
                        showLoading("请稍等");
                        deleteBank();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancle();
                    }
                }).show();
                // Returning true consumes the long press, so the row's click listener does not
                // also open the add form.
                return true;
            }
        });

    }

    /**
     * 初始化银行卡添加界面
     */
    private void initBanksAdd() {
        // Serves both first-time adding and editing. Fields are re-read from the reused
        // bankAddView each time, so they point at the same widgets.
        currentView = 4;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(bankAddView);

        et_bankAdd_name = (EditText) bankAddView.findViewById(R.id.et_bankAdd_name);
        et_bankAdd_num = (EditText) bankAddView.findViewById(R.id.et_bankAdd_num);
        et_bankAdd_bankName = (EditText) bankAddView.findViewById(R.id.et_bankAdd_bankName);
        linear_add_bank_line = (LinearLayout) bankAddView.findViewById(R.id.linear_add_bank_line);
        linear_add_bank_view = (LinearLayout) bankAddView.findViewById(R.id.linear_add_bank_view);

        TextView tv_banksView_submit = (TextView) bankAddView.findViewById(R.id.tv_banksView_submit);
        tv_banksView_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("正在添加");
                // With the bank-name field empty, the name is looked up from the card number
                // first. Otherwise the typed name is used and the card is submitted directly.
                if (TextUtils.isEmpty(et_bankAdd_bankName.getText().toString())) {
                    getBankName();
                } else {
                    bankName = et_bankAdd_bankName.getText().toString();
                    updateAddBanks();
                }
            }
        });

        // Prefilling needs both a successful card fetch and a non-null bean. It also reveals the
        // bank-name row, which otherwise keeps whatever visibility it last had.
        if (getBankInfo && bankBean != null) {
            linear_add_bank_line.setVisibility(View.VISIBLE);
            linear_add_bank_view.setVisibility(View.VISIBLE);

            et_bankAdd_name.setText(bankBean.getRealname());
            et_bankAdd_num.setText(bankBean.getCard());
            et_bankAdd_bankName.setText(bankBean.getName());
        }
    }


    /**
     * 获取银行名称
     */
    private void getBankName() {
        // Both holder name and card number must be non-empty. If either is missing, the indicator
        // is dismissed and nothing is sent.
        if (!TextUtils.isEmpty(et_bankAdd_name.getText().toString()) && !TextUtils.isEmpty(et_bankAdd_num.getText().toString())) {

            Map<String, String> parm = new HashMap<>();
            parm.put("userid", UserCenter.getInstance().getUserBean().getId());
            parm.put("type", "bank");
            parm.put("sessionid", UserCenter.getInstance().getSession());
            // Only the card number is sent for the lookup; the holder name is used only in the
            // confirmation text.
            parm.put("card", et_bankAdd_num.getText().toString()); //银行卡号
            System.out.println("修改银行信息参数：" + parm.keySet());

            RequestParams req = new RequestParams();
            req.put("param", StringUtils.getBase64Code(parm));
            req.put("_secdata", HomeApplication.getDeviceValue());
            AsyncHttpUtil.post("http://api.example/user/bankcard", req, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    JSONObject object;
                    try {
                        object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                        dismissLoading();
                        if (object.getInt("error_code") == 0) {
                            // The looked-up name is kept in bankName, and the dialog lists holder,
                            // bank and card. For example, confirming then sends that same bankName
                            // through updateAddBanks.
                            bankName = object.getJSONObject("output").getString("name");
                            if (!TextUtils.isEmpty(bankName)) {
                                final MyAlertDialog myAlertDialog = new MyAlertDialog(WalletActivity.this).builder();
                                myAlertDialog.setTitle("确定添加银行卡信息嘛？").setMsg("\n姓名：" + et_bankAdd_name.getText().toString() + "\n" +
                                        "银行名称：" + bankName + "\n" +
                                        "卡号：" + et_bankAdd_num.getText().toString() + "\n");
                                myAlertDialog.setNegativeButton("取消", null);
                                myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The request is posted before showLoading, and its
                                                // callback arrives later, so the dismiss in
                                                // updateAddBanks still comes after this show.
                                                updateAddBanks();
                                                myAlertDialog.cancle();
                                                showLoading("正在更新银行卡信息");
                                            }
                                        }
                                );
                                myAlertDialog.show();
                            } else {
                                // With no name returned, the manual bank-name row is revealed. The
                                // next submit with that field filled skips the lookup and goes
                                // straight to updateAddBanks.
                                linear_add_bank_line.setVisibility(View.VISIBLE);
                                linear_add_bank_view.setVisibility(View.VISIBLE);
                                final MyAlertDialog myAlertDialog = new MyAlertDialog(WalletActivity.this).builder();
                                myAlertDialog.setTitle("未获取到银行名称，请手动填写!");
                                myAlertDialog.setNegativeButton("取消", null);
                                myAlertDialog.setPositiveButton("确定", null);
                                myAlertDialog.show();
                            }
                        } else if (object.getInt("error_code") == 4111) {
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                        } else {
                            Toast.makeText(WalletActivity.this, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dismissLoading();
                    Toast.makeText(WalletActivity.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
                    System.out.println("请求银行添加失败：" + (bytes == null ? "" : new String(bytes)));
                }
            });
        } else {
            dismissLoading();
        }
    }

    /**
     * 添加银行信息
     */
    private void updateAddBanks() {
        // Same guard as the lookup. bankName is not checked here; it comes from the typed field or
        // from the lookup response.
        if (!TextUtils.isEmpty(et_bankAdd_name.getText().toString()) && !TextUtils.isEmpty(et_bankAdd_num.getText().toString())) {

            Map<String, String> parm = new HashMap<>();
            // Type "set" sends the holder name, card number and bank name together to the bankcard
            // endpoint.
            parm.put("type", "set");
            parm.put("realname", et_bankAdd_name.getText().toString());
            parm.put("card", et_bankAdd_num.getText().toString());
            parm.put("bank", bankName);
            parm.put("userid", UserCenter.getInstance().getUserBean().getId());
            parm.put("sessionid", UserCenter.getInstance().getSession());
            System.out.println("修改银行信息参数：" + parm.keySet());

            RequestParams req = new RequestParams();
            req.put("param", StringUtils.getBase64Code(parm));
            req.put("_secdata", HomeApplication.getDeviceValue());
            AsyncHttpUtil.post("http://api.example/user/bankcard", req, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    JSONObject object;
                    try {
                        dismissLoading();
                        object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                        System.out.println("绑定银行卡信息：" + object.toString());
                        if (object.getInt("error_code") == 0) {
                            // On success the card is refetched, which sets getBankInfo and shows
                            // the card panel if the server now returns a name.
                            showLoading("正在加载");
                            initBankView();
                        } else if (object.getInt("error_code") == 4111) {
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                        } else {
                            Toast.makeText(WalletActivity.this, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dismissLoading();
                    Toast.makeText(WalletActivity.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
                    System.out.println("请求银行添加失败：" + (bytes == null ? "" : new String(bytes)));
                }
            });
        } else {
            dismissLoading();
        }
    }


    /**
     * 更新标题信息
     */
    private void updateTitle() {
        // Titles follow currentView. The history button is visible only for the balance and jifen
        // panels, and unknown values leave both views untouched.
        switch (currentView) {
            case 0:
                tv_walletAct_top_title.setText("我的钱包");
                iv_walletAct_his.setVisibility(View.GONE);
                break;
            case 1:
                tv_walletAct_top_title.setText("我的余额");
                iv_walletAct_his.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_walletAct_top_title.setText("我的积分");
                iv_walletAct_his.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_walletAct_top_title.setText("我的银行卡");
                iv_walletAct_his.setVisibility(View.GONE);
                break;
            case 4:
                tv_walletAct_top_title.setText("银行卡");
                iv_walletAct_his.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From main, the activity closes. From the add form, it goes to a refetched card panel if
        // a card exists, otherwise to the wallet. From balance, jifen or card, it returns to the
        // wallet from cached data.
        switch (currentView) {
            case 0:
                super.onBackPressed();
                break;
            case 4:
                if (getBankInfo) {
                    showLoading("加载中");
                    initBankView();
                } else {
                    updataWallet();
                }
                break;
            default:
                updataWallet();
                break;
        }

    }

    @Subscribe
    public void onRegisterEvent(WalletChangeEvent event) {
        System.out.println("接受到的广播：：" + event.getTypeCode());
        // Only successful events act. JIFEN or MONEY reload the wallet and replace whatever panel
        // is shown, BANK_ADD opens the add form, and other codes are ignored.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == WalletChangeEvent.EventCode.JIFEN || event.getEventCode() == WalletChangeEvent.EventCode.MONEY) { //积分 ，余额更新
                initWalletViews();
            } else if (event.getEventCode() == WalletChangeEvent.EventCode.BANK_ADD) {
                initBanksAdd();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data are not inspected; every return from a started screen
        // triggers a user-info request.
        UserCenter.getInstance().requestUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so the bus stops delivering
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(WalletActivity.this);
    }
}
