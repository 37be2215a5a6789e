/*
 * Drives the withdrawal screen, which is reached from the wallet, under Robolectric: binding a
 * card, filling in the amount, the balance check, the success path and the case where the
 * ApiServer is stopped. getMoney opens the wallet's money view, takes the intent the wallet
 * started from its shadow and builds GetMoneyActivity with that intent. alert and failed poll the
 * latest ShadowDialog and ShadowToast because replies arrive asynchronously. Those shadows keep
 * one process-wide latest value, so failed resets the toast after each match to keep the next wait
 * from matching an old one.
 */
package com.lanvolix.drivers.drivers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetMoneyActivityTest extends AppTest
{
    @Test
    public void withdrawsToTheBoundCardAndRefreshesTheWallet()
    {
        signIn("wx-19");
        WalletActivity wallet = wallet();
        click(wallet, R.id.relative_walletView_banks);
        // The add-card fields exist only once the bank view has been shown, so the test waits for
        // them before typing.
        waitFor(() -> wallet.findViewById(R.id.et_bankAdd_num) != null);
        ((EditText) wallet.findViewById(R.id.et_bankAdd_name)).setText("张三");
        ((EditText) wallet.findViewById(R.id.et_bankAdd_num)).setText("6222021234567890123");
        ((EditText) wallet.findViewById(R.id.et_bankAdd_bankName)).setText("中国工商银行");
        click(wallet, R.id.tv_banksView_submit);
        // The bound card number view appears only after the submit has been answered, which marks
        // the card as saved.
        waitFor(() -> wallet.findViewById(R.id.tv_banksView_num) != null);
        wallet.onBackPressed();
        GetMoneyActivity activity = getMoney(wallet);
        // The label joins the bank name with the last four digits of the card number, so
        // 6222021234567890123 is shown as (0123).
        assertEquals("中国工商银行(0123)", text(activity, R.id.tv_getMoney_bank));
        EditText money = activity.findViewById(R.id.et_getMoney_money);
        // The "all" button fills in the whole balance, formatted with two decimals, so a balance
        // of 100 reads 100.00.
        click(activity, R.id.tv_getMoney_all);
        assertEquals("100.00", money.getText().toString());
        // One cent over the balance is refused, and the toast is checked without waiting, so this
        // check runs synchronously on submit.
        money.setText("100.01");
        click(activity, R.id.tv_getMoney_submit);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        money.setText("30");
        click(activity, R.id.tv_getMoney_submit);
        // The success alert's positive button is what finishes the screen.
        alert("提现申请成功").findViewById(R.id.btn_myAlert_pos).performClick();
        assertTrue(activity.isFinishing());
        // The wallet total refreshes asynchronously to 100.00 - 30 = 70.00, so the test polls for
        // both the view and its text.
        waitFor(() -> wallet.findViewById(R.id.tv_walletView_total) != null
                && "70.00".equals(text(wallet, R.id.tv_walletView_total)));
    }

    @Test
    public void withoutACardAsksForOne()
    {
        signIn("wx-19b");
        WalletActivity wallet = wallet();
        GetMoneyActivity activity = getMoney(wallet);
        // With no card bound, the screen shows an alert instead of the form, and its positive
        // button closes the screen and switches the wallet to its bank card page.
        alert("没有绑定银行卡").findViewById(R.id.btn_myAlert_pos).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("银行卡", text(wallet, R.id.tv_walletAct_top_title));
    }

    @Test
    public void networkFailuresDismissTheLoadingAndSaySo()
    {
        signIn("wx-19c");
        WalletActivity wallet = wallet();
        click(wallet, R.id.relative_walletView_money);
        waitFor(() -> wallet.findViewById(R.id.btn_moneyView_getMoney) != null);
        // The ApiServer is stopped before the screen is built, so the card lookup made during
        // setup already fails.
        ApiServer.stop();
        GetMoneyActivity activity = Robolectric.buildActivity(GetMoneyActivity.class, new Intent()).setup().get();
        failed("获取银行卡信息失败，请检查网络");
        ((EditText) activity.findViewById(R.id.et_getMoney_money)).setText("30");
        click(activity, R.id.tv_getMoney_submit);
        failed("提现失败，请检查网络");
    }

    /**
     * Waits for the given toast, clears it so a later wait can't match it again, and checks that
     * the loading dialog was dismissed together with the failure.
     */
    private static void failed(String toast)
    {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The money view's button exists only after that view has loaded, hence the wait before
     * clicking it.
     */
    private static GetMoneyActivity getMoney(WalletActivity wallet)
    {
        click(wallet, R.id.relative_walletView_money);
        waitFor(() -> wallet.findViewById(R.id.btn_moneyView_getMoney) != null);
        click(wallet, R.id.btn_moneyView_getMoney);
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        // Checks the wallet actually asked for GetMoneyActivity before the test builds that screen
        // from the same intent.
        assertEquals(GetMoneyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GetMoneyActivity.class, intent).setup().get();
    }

    private static Dialog alert(String title)
    {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may still be a loading dialog or one already closed, so only a
            // showing dialog with the expected alert title ends the wait.
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_myAlert_title);
            return t != null && title.equals(t.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }
}
