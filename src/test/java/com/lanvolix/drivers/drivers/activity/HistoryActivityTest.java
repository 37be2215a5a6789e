/*
 * Creates cash, withdrawal and points-exchange records through the same request form the wallet
 * screens send, then opens HistoryActivity once per record type and compares each rendered list as
 * a single string. post puts the user id and session from UserCenter together with the given field
 * pairs, Base64-encodes the map through StringUtils into "param", adds the device value, sends the
 * request and blocks until it has been answered. show waits for the list adapter and then joins
 * the title and each row's type and amount text with '|'.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.tools.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class HistoryActivityTest extends AppTest
{
    /** Makes records as the wallet's screens do: a signed call with the user's session. */
    private static void post(String path, String... fields)
    {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        // fields must alternate name and value: with an odd count such as 3, the loop reaches i =
        // 2 and reading fields[3] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2)
            map.put(fields[i], fields[i + 1]);
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        // A one-element array is used because the handler and the lambda can only capture
        // effectively final locals, yet the flag has to change.
        boolean[] done = {false};
        AsyncHttpUtil.post("http://api.example/" + path, params, new AsyncHttpResponseHandler()
        {
            public void onSuccess(int status, Header[] headers, byte[] body)
            {
                done[0] = true;
            }

            public void onFailure(int status, Header[] headers, byte[] body, Throwable error)
            {
                // Any failed request fails the test at once instead of leaving waitFor to spin.
                throw new AssertionError(error);
            }
        });
        waitFor(() -> done[0]);
    }

    private static String show(int type)
    {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("type", type)).setup().get();
        ListView list = history.findViewById(R.id.lv_history_detail_main);
        // The adapter is set only after the records have loaded, so its presence marks the end of
        // loading.
        waitFor(() -> list.getAdapter() != null);
        StringBuilder shown = new StringBuilder(((TextView) history.findViewById(R.id.tv_historyAct_top_title)).getText());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // A null convertView makes the adapter build a fresh row for every position, so no
            // recycled row text leaks into the result.
            View row = list.getAdapter().getView(i, null, list);
            shown.append('|').append(((TextView) row.findViewById(R.id.tv_item_history_type)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.tv_item_history_money)).getText());
        }
        return shown.toString();
    }

    @Test
    public void listsBalancePointsAndWithdrawalRecords()
    {
        signIn("wx-17");
        post("user/bankcard", "type", "set", "realname", "张三", "card", "6222020200001234567", "bank", "");
        post("user/takefor", "moneny", "10");
        post("order/ex_score_pay", "money", "20", "month_id", "1");
        // Types 0, 1 and 3 open the cash, points and withdrawal lists, as the titles checked below
        // show.
        String account = show(0), points = show(1), taken = show(3);
        // The freeze end date varies from run to run, so it is matched as digits and dashes, and
        // the newest record comes first.
        assertTrue(account, account.matches("现金明细\\|冻结兑换积分\\(至[-\\d]+\\) -20\\.00\\|提现 -10\\.00"));
        // Freezing 20.00 on plan 1 earns the 2 points shown here.
        assertTrue(points, points.matches("积分明细\\|冻结20\\.00元兑换积分\\(至[-\\d]+\\) \\+2"));
        // The withdrawal row names the card by its last four digits, 4567 from
        // 6222020200001234567, and shows the pending state.
        assertEquals("提现明细|提现到中国工商银行(4567)(审核中) -10.00", taken);
    }
}
