/*
 * Drives the top-up screen through both payment routes after signing in. The Alipay route is
 * answered by PayTask's preset result; the WeChat route is completed by building
 * WXPayEntryActivity with a pay response, whose event the charge screen reacts to.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.stub.ApiServer;
import com.lanvolix.drivers.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargeActivityTest extends AppTest
{
    @Test
    public void topsUpByAlipayAndByWeChat()
    {
        signIn("wx-18");
        bindPhone("13800000018");
        ChargeActivity alipay = charge("50");
        // The button label carries the amount typed in, here 50.
        assertEquals("立即支付50元", ((TextView) alipay.findViewById(R.id.tv_chargeAct_submit)).getText().toString());
        click(alipay, R.id.tv_chargeAct_submit);
        // With no preset PayTask result, which is cleared after each test, the first attempt
        // fails.
        toast("支付失败.");
        PayTask.setResult(Map.of("resultStatus", "9000", "result", "", "memo", ""));
        click(alipay, R.id.tv_chargeAct_submit);
        // The same button with the preset result succeeds and closes the screen.
        toast("支付成功");
        assertTrue(alipay.isFinishing());

        ChargeActivity weixin = charge("20");
        click(weixin, R.id.relative_charge_weixin);
        click(weixin, R.id.tv_chargeAct_submit);
        // The SDK logs the send as failed in the sandbox; waiting for that log shows the request
        // went out, and the screen must stay open awaiting the callback.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertFalse(weixin.isFinishing());
        // The callback screen finishes itself, and its success event then makes the charge screen
        // toast and close.
        assertTrue(wxPay(BaseResp.ErrCode.ERR_OK).isFinishing());
        toast("支付成功");
        assertTrue(weixin.isFinishing());
    }

    @Test
    public void refusedWithoutPhoneAndStaysOpenWhenWeChatPayIsCancelled()
    {
        signIn("wx-18b");
        ChargeActivity activity = charge("50");
        click(activity, R.id.tv_chargeAct_submit);
        assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
        // Without a bound phone, submit sends the user to PersonCenterActivity instead of paying.
        assertEquals(PersonCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        wxPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        // This toast comes from WXPayEntryActivity itself, and a cancel leaves the charge screen
        // open.
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static ChargeActivity charge(String amount)
    {
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_charge_num)).setText(amount);
        return activity;
    }

    private static void toast(String text)
    {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting lets a later wait for the same text, such as the second success, match only a
        // new toast.
        ShadowToast.reset();
    }

    /** WeChat's callback to WXPayEntryActivity with a pay result. */
    private static WXPayEntryActivity wxPay(int errCode)
    {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The extras imitate a message from the WeChat app so that handleIntent accepts it and
        // calls onResp with this response.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        Intent intent = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, pkg));
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
