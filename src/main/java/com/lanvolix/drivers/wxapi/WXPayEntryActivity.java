/*
 * Receives WeChat's callback intents and hands each one to the SDK object made in onCreate, which
 * calls back onResp or reports the intent as not its own. onResp maps a pay response's error code
 * to a result, toasts cancel and failure, posts a WalletChangeEvent, and always finishes the
 * screen.
 */
package com.lanvolix.drivers.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.event.WalletChangeEvent;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调，结果以WalletChangeEvent(WEIXIN_PAY)发出
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The api must exist before this call, since handleResult uses it.
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the callback being handled.
        setIntent(intent);
        handleResult(intent);
    }

    //不是微信的回调时直接关闭
    private void handleResult(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Utils.o("微信支付结果：" + resp.errCode + "," + resp.errStr);
        // Only pay responses post an event; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Constants.ErrorCodes code;
            String msg;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = Constants.ErrorCodes.SUCCESS;
                msg = "支付成功";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = Constants.ErrorCodes.CANCELLED;
                msg = "支付取消";
            } else {
                // Every error code other than OK and user cancel counts as failure.
                code = Constants.ErrorCodes.FAILED;
                msg = "支付失败";
            }
            // Success gets no toast here and is reported only through the event.
            if (code != Constants.ErrorCodes.SUCCESS) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.WEIXIN_PAY, code, msg));
        }
        finish();
    }
}
