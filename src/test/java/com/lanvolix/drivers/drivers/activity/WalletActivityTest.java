/*
 * Drives the wallet screen with Robolectric through its sub-views: balance, points, and adding,
 * editing and deleting a bank card against ApiServer. Each test first calls open, which signs a
 * user in, builds the activity and waits until the wallet total reads 100.00; the helpers then act
 * on the shared wallet field. Navigation is checked by the top title text, which each sub-view
 * sets. Dialogs are read from the latest dialog's decor view. Each test signs in with a different
 * openid, and the last one repeats the actions with the server stopped.
 */
package com.lanvolix.drivers.drivers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletActivityTest extends AppTest
{
    /**
     * Set by open and used by go and submit, so open must run first in every test.
     */
    private WalletActivity wallet;

    private void open(String openid)
    {
        signIn(openid);
        wallet = Robolectric.buildActivity(WalletActivity.class, new Intent()).setup().get();
        // The total arrives after setup, so the check is handed to waitFor instead of being
        // asserted at once.
        waitFor(() -> "100.00".equals(textIn(wallet, R.id.tv_walletView_total)));
        assertEquals("我的钱包", textIn(wallet, R.id.tv_walletAct_top_title));
    }

    /**
     * Takes either a View, such as a dialog's decor view, or an Activity. It returns null when the
     * id is not found, so a waitFor condition can be checked before the view exists.
     */
    private static String textIn(Object in, int id)
    {
        TextView v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /**
     * A sub-view is recognised only by its title, so going to a view whose title matches the
     * current one is satisfied at once.
     */
    private void go(int id, String title)
    {
        click(wallet, id);
        waitFor(() -> title.equals(textIn(wallet, R.id.tv_walletAct_top_title)));
    }

    /**
     * An empty bank name is left for the screen to fill from the card number or to ask for.
     */
    private void submit(String name, String card, String bank)
    {
        ((TextView) wallet.findViewById(R.id.et_bankAdd_name)).setText(name);
        ((TextView) wallet.findViewById(R.id.et_bankAdd_num)).setText(card);
        ((TextView) wallet.findViewById(R.id.et_bankAdd_bankName)).setText(bank);
        click(wallet, R.id.tv_banksView_submit);
    }

    /**
     * Returns the decor view so the dialog's buttons can be found by id. A dialog must already
     * have been shown for getLatestDialog to have one.
     */
    private static View dialog(String title)
    {
        waitFor(() -> title.equals(textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_myAlert_title)));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void showsBalancePointsAndAddsEditsAndDeletesTheCard()
    {
        open("wx-16");
        go(R.id.relative_walletView_money, "我的余额");
        assertEquals("100.00", textIn(wallet, R.id.tv_moneyView_free));
        assertEquals("0.00", textIn(wallet, R.id.tv_moneyView_frozen));
        click(wallet, R.id.iv_walletAct_his);
        // The history icon starts another activity, and its int extra type is 0 from the balance
        // view and 1 from the points view. A result of -1 would mean the extra is missing.
        assertEquals(0, shadowOf(wallet).getNextStartedActivity().getIntExtra("type", -1));
        go(R.id.iv_walletAct_back, "我的钱包");
        go(R.id.relative_walletView_jifen, "我的积分");
        assertEquals("0", textIn(wallet, R.id.tv_jifen_jifen));
        click(wallet, R.id.iv_walletAct_his);
        assertEquals(1, shadowOf(wallet).getNextStartedActivity().getIntExtra("type", -1));
        go(R.id.iv_walletAct_back, "我的钱包");

        go(R.id.relative_walletView_banks, "银行卡");
        // The bank name is left empty, so the confirm dialog is expected to show a bank name
        // derived from the card number.
        submit("张三", "6222020200001234567", "");
        View confirm = dialog("确定添加银行卡信息嘛？");
        assertTrue(textIn(confirm, R.id.tv_myAlert_msg).contains("银行名称：中国工商银行"));
        confirm.findViewById(R.id.btn_myAlert_pos).performClick();
        waitFor(() -> "中国工商银行".equals(textIn(wallet, R.id.tv_banksView_name)));
        assertEquals("我的银行卡", textIn(wallet, R.id.tv_walletAct_top_title));
        // Masking keeps only the last four digits: 6222020200001234567 shows as 4567.
        assertEquals("**** **** **** 4567", textIn(wallet, R.id.tv_banksView_num));

        // Tapping the saved card reopens the form with the stored number, so the next submit edits
        // that card.
        go(R.id.relative_banksView_main, "银行卡");
        assertEquals("6222020200001234567", textIn(wallet, R.id.et_bankAdd_num));
        submit("张三", "6225880200007654321", "招商银行");
        waitFor(() -> "**** **** **** 4321".equals(textIn(wallet, R.id.tv_banksView_num)));
        assertEquals("招商银行", textIn(wallet, R.id.tv_banksView_name));

        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(wallet.findViewById(R.id.relative_banksView_main).performLongClick());
        dialog("确定删除银行卡吗？").findViewById(R.id.btn_myAlert_pos).performClick();
        waitFor(() -> "我的钱包".equals(textIn(wallet, R.id.tv_walletAct_top_title)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the card deleted, the cards entry opens the add form again.
        go(R.id.relative_walletView_banks, "银行卡");
    }

    @Test
    public void anUnknownCardAsksForTheBankNameAndBackWalksUpTheSubViews()
    {
        open("wx-16b");
        go(R.id.relative_walletView_banks, "银行卡");
        // With no card saved, back from the add form returns to the wallet view.
        go(R.id.iv_walletAct_back, "我的钱包");
        go(R.id.relative_walletView_banks, "银行卡");
        // A number that matches no bank raises a dialog asking for the name. Confirming it keeps
        // the add form visible so the name can be typed.
        submit("李四", "9999888877776666", "");
        dialog("未获取到银行名称，请手动填写!").findViewById(R.id.btn_myAlert_pos).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.linear_add_bank_view).getVisibility());
        assertEquals("银行卡", textIn(wallet, R.id.tv_walletAct_top_title));
        submit("李四", "9999888877776666", "南洋商业银行");
        waitFor(() -> "南洋商业银行".equals(textIn(wallet, R.id.tv_banksView_name)));

        // Back climbs one sub-view at a time: add form, card list, wallet. A further back finishes
        // the activity.
        go(R.id.tv_banks_new_bank, "银行卡");
        go(R.id.iv_walletAct_back, "我的银行卡");
        go(R.id.iv_walletAct_back, "我的钱包");
        click(wallet, R.id.iv_walletAct_back);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void networkFailuresAndEmptyCardFieldsLeaveNoLoadingShown()
    {
        open("wx-16c");
        // With the server stopped, each of the three rows fails, and failed also checks that no
        // dialog is left showing.
        ApiServer.stop();
        for (int row : new int[]{R.id.relative_walletView_money, R.id.relative_walletView_jifen, R.id.relative_walletView_banks})
        {
            click(wallet, row);
            failed("加载失败，请检查网络");
        }
        // A fresh activity fails the same way on its first load.
        Robolectric.buildActivity(WalletActivity.class, new Intent()).setup();
        failed("加载失败，请检查网络");

        ApiServer.start();
        open("wx-16d");
        go(R.id.relative_walletView_banks, "银行卡");
        // Empty fields, or a bank name alone, leave no dialog showing.
        submit("", "", "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit("", "", "中国银行");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit("王五", "6222020200001234567", "中国银行");
        waitFor(() -> "我的银行卡".equals(textIn(wallet, R.id.tv_walletAct_top_title)));
        // Stopping the server after the card is saved makes delete fail, and then add fails both
        // with and without a bank name.
        ApiServer.stop();
        assertTrue(wallet.findViewById(R.id.relative_banksView_main).performLongClick());
        dialog("确定删除银行卡吗？").findViewById(R.id.btn_myAlert_pos).performClick();
        failed("删除失败，请检查网络");
        go(R.id.relative_banksView_main, "银行卡");
        submit("王五", "6222020200001234567", "");
        failed("添加失败，请检查网络");
        submit("王五", "6222020200001234567", "中国银行");
        failed("添加失败，请检查网络");
    }

    /**
     * Resets the toast record after matching, so the next call cannot match an earlier toast. It
     * then checks that the latest dialog has been dismissed.
     */
    private static void failed(String toast)
    {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
