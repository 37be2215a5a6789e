/*
 * Base class for the app's screens. Each activity registers with AppManager when it is created.
 * Subclasses get a main-thread Handler whose messages go to updateUi. The base also owns a single
 * loading dialog, created lazily and reused across showLoading calls. onDestroy closes that dialog
 * and drops pending handler messages, so nothing is delivered to a destroyed screen.
 */
package com.lanvolix.drivers.drivers.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.lanvolix.drivers.drivers.tools.AppManager;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    //主线程的handler，消息交给updateUi处理
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so updateUi always runs on the main thread
            // and may touch views.
            super.handleMessage(msg);
            updateUi(msg);
        }
    };

    /**
     * Stays null until the first showLoading call, which is why dismissLoading checks for null.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 处理handler收到的消息
     */
    abstract void updateUi(Message msg);

    /**
     * 布局自带标题栏，隐藏系统的标题栏
     */
    protected void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading(String msg) {
        // A finishing activity no longer has a usable window for a new dialog, so the call is
        // ignored.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Touching outside the dialog does not close it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The message is set on every call, so a second showLoading while the dialog is up only
        // changes its text.
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 取消加载框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 系统分享
     */
    public void showShareDialog(String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and link are joined with one space, e.g. text "news" and url "link" give "news
        // link".
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // Wrapping the Intent in a chooser makes the system always show the app picker instead of
        // a remembered default.
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
