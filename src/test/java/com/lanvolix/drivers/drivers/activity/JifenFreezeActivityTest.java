/*
 * Exercises the screen that freezes part of the balance for one of four periods in return for
 * points: plan labels, point previews that follow the typed amount, the input checks, the phone
 * requirement and network failures. jifen opens it from the wallet's money view and waits until
 * the fourth plan label no longer reads "--", which marks the plans as loaded. texts joins four
 * labels with spaces so a whole row of plans or points can be compared in one assertion.
 */
package com.lanvolix.drivers.drivers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JifenFreezeActivityTest extends AppTest
{
    /**
     * Plan label ids in display order, the 1, 3, 6 and 12 month periods shown at the first
     * assertion below.
     */
    private static final int[] PLANS = {R.id.tv_item_charge_pay1, R.id.tv_item_charge_pay2,
            R.id.tv_item_charge_pay3, R.id.tv_item_charge_pay4};
    /**
     * Point preview ids, index-aligned with PLANS.
     */
    private static final int[] POINTS = {R.id.tv_item_charge_jifen1, R.id.tv_item_charge_jifen2,
            R.id.tv_item_charge_jifen3, R.id.tv_item_charge_jifen4};

    @Test
    public void exchangesMoneyForPointsOnTheChosenPlan()
    {
        signIn("wx-20");
        // A bound phone is required before the exchange is sent, as the second test shows.
        bindPhone("13800000020");
        WalletActivity wallet = wallet();
        JifenFreezeActivity activity = jifen(wallet);
        assertEquals("冻结1个月 冻结3个月 冻结6个月 冻结12个月", texts(activity, PLANS));
        assertEquals("我的余额:100.00", text(activity, R.id.tv_jifen_my_money));
        ((EditText) activity.findViewById(R.id.et_jifen_num)).setText("50");
        // The previews update as soon as the text changes, without waiting: 50 shows 5, 17, 40 and
        // 90 points.
        assertEquals("返5积分 返17积分 返40积分 返90积分", texts(activity, POINTS));
        // Picks the second plan, so the wallet later shows the 17 points previewed for 50.
        click(activity, R.id.relative_jifen_freeze_2);
        click(activity, R.id.btn_jifenFreeze_submit);
        // The screen finishes only once the exchange has been answered with success.
        waitFor(activity::isFinishing);
        assertEquals("冻结获取积分成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> wallet.findViewById(R.id.relative_walletView_jifen) != null);
        click(wallet, R.id.relative_walletView_jifen);
        waitFor(() -> wallet.findViewById(R.id.tv_jifen_jifen) != null);
        assertEquals("17", text(wallet, R.id.tv_jifen_jifen));
    }

    @Test
    public void refusesEmptyAmountNoPlanTooMuchAndNoPhone()
    {
        signIn("wx-20b");
        JifenFreezeActivity activity = jifen(wallet());
        EditText amount = activity.findViewById(R.id.et_jifen_num);
        // The checks come in a fixed order (amount present, plan chosen, amount within balance,
        // phone bound), and each toast appears only when the earlier checks pass.
        click(activity, R.id.btn_jifenFreeze_submit);
        assertEquals("请输入金额~", ShadowToast.getTextOfLatestToast());
        amount.setText("99.9");
        assertEquals("返9积分 返34积分 返79积分 返178积分", texts(activity, POINTS));
        click(activity, R.id.btn_jifenFreeze_submit);
        assertEquals("请选择时间~", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.relative_jifen_freeze_4);
        // Plan 4 stays selected, and 100.01 is one cent over the 100.00 balance.
        amount.setText("100.01");
        click(activity, R.id.btn_jifenFreeze_submit);
        assertEquals("余额不够", ShadowToast.getTextOfLatestToast());
        // Exactly the balance passes the amount check, so the test gets as far as the phone check.
        amount.setText("100");
        click(activity, R.id.btn_jifenFreeze_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("还未绑定手机号", ((TextView) dialog.findViewById(R.id.tv_myAlert_title)).getText().toString());
        dialog.findViewById(R.id.btn_myAlert_pos).performClick();
        assertEquals(PersonCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesADecimalPointAloneAndNetworkFailuresDismissTheLoading()
    {
        signIn("wx-20c");
        bindPhone("13800000021");
        WalletActivity wallet = wallet();
        JifenFreezeActivity activity = jifen(wallet);
        EditText amount = activity.findViewById(R.id.et_jifen_num);
        // A lone decimal point gets its own message even with a plan chosen.
        amount.setText(".");
        click(activity, R.id.relative_jifen_freeze_1);
        click(activity, R.id.btn_jifenFreeze_submit);
        assertEquals("请输入正确的金额~", ShadowToast.getTextOfLatestToast());
        amount.setText("50");
        ApiServer.stop();
        click(activity, R.id.btn_jifenFreeze_submit);
        failed("兑换失败，请检查网络");
        // A new screen built while the ApiServer is stopped fails to load its plans.
        Robolectric.buildActivity(JifenFreezeActivity.class, new Intent()).setup();
        failed("加载失败，请检查网络");
    }

    /**
     * Same as in the other screens' tests: waits for the toast, clears it, and checks the loading
     * dialog was dismissed.
     */
    private static void failed(String toast)
    {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static JifenFreezeActivity jifen(WalletActivity wallet)
    {
        click(wallet, R.id.relative_walletView_money);
        waitFor(() -> wallet.findViewById(R.id.btn_moneyView_jifen) != null);
        click(wallet, R.id.btn_moneyView_jifen);
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(JifenFreezeActivity.class.getName(), intent.getComponent().getClassName());
        JifenFreezeActivity activity = Robolectric.buildActivity(JifenFreezeActivity.class, intent).setup().get();
        // The plan labels hold "--" until the plans have loaded.
        waitFor(() -> !"--".equals(text(activity, R.id.tv_item_charge_pay4)));
        return activity;
    }

    private static String texts(Activity activity, int[] ids)
    {
        // Arrays.stream on an int[] gives an IntStream, so mapToObj is needed before the labels
        // can be collected as strings.
        return String.join(" ", Arrays.stream(ids).mapToObj(id -> text(activity, id)).toList());
    }
}
