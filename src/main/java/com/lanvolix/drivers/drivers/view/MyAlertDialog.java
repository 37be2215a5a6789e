/*
 * Builder-style wrapper around a Dialog inflated from a custom layout with a title, a message and
 * up to two buttons. builder() must be called first, because it inflates the views and creates the
 * dialog that every setter uses. show decides button visibility from the text given so far, adds a
 * default confirm button when none was set, and shows the line view only when both buttons are
 * visible. Every button click runs its optional listener and then dismisses the dialog.
 */
package com.lanvolix.drivers.drivers.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolix.drivers.R;

/**
 * 自定义提示框
 */
public class MyAlertDialog {
    private Context context;
    /**
     * Null until builder runs; only cancle tolerates that case.
     */
    private Dialog dialog;
    private LinearLayout linear_myAlert_bg;
    private TextView tv_myAlert_title;
    private TextView tv_myAlert_msg;
    private Button btn_myAlert_neg;
    private Button btn_myAlert_pos;
    private View view_myAlert_line;
    /**
     * Record whether each button received non-empty text; show reads them to set visibility.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        // A null parent means the layout's root size settings are ignored, which is why the width
        // is set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
        linear_myAlert_bg = (LinearLayout) view.findViewById(R.id.linear_myAlert_bg);
        tv_myAlert_title = (TextView) view.findViewById(R.id.tv_myAlert_title);
        tv_myAlert_msg = (TextView) view.findViewById(R.id.tv_myAlert_msg);
        btn_myAlert_neg = (Button) view.findViewById(R.id.btn_myAlert_neg);
        btn_myAlert_pos = (Button) view.findViewById(R.id.btn_myAlert_pos);
        view_myAlert_line = view.findViewById(R.id.view_myAlert_line);

        dialog = new Dialog(context, R.style.MyDialogStyle);
        //只能通过按钮关闭
        dialog.setCancelable(false);
        dialog.setContentView(view);
        //宽度为屏幕的85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        // The box takes 85% of the screen width, for example 918 px on a 1080 px wide screen, with
        // height fitting its content.
        linear_myAlert_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_myAlert_title.setVisibility(View.GONE);
        } else {
            tv_myAlert_title.setText(title);
            tv_myAlert_title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            tv_myAlert_msg.setVisibility(View.GONE);
        } else {
            tv_myAlert_msg.setText(msg);
            tv_myAlert_msg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 确定按钮，文字为空时不显示；listener为null时只关闭
     */
    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = setButton(btn_myAlert_pos, text, listener);
        return this;
    }

    /**
     * 取消按钮，文字为空时不显示；listener为null时只关闭
     */
    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = setButton(btn_myAlert_neg, text, listener);
        return this;
    }

    private boolean setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // The listener is wrapped so the dialog always closes after it runs, even when the
        // listener is null.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // Empty text still wires the click handler but reports the button as hidden.
        return !TextUtils.isEmpty(text);
    }

    public void show() {
        // The dialog cannot be cancelled, so without any button it could never close; a default
        // confirm button is added in that case.
        if (!showPosBtn && !showNegBtn) {
            //没有设置按钮时给一个确定按钮
            setPositiveButton("确定", null);
        }
        btn_myAlert_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_myAlert_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        view_myAlert_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void cancle() {
        // Does nothing when called before builder or after the dialog has closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
