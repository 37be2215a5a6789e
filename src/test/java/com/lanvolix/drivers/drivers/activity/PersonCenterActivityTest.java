/*
 * Covers binding a phone on the personal center screen: requesting a texted code, submitting it,
 * the reply that ends the session, network failures and the number format check. open builds the
 * screen and taps the phone row, which must show the bind panel before any test types into it.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.view.View;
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

import static org.junit.Assert.*;

public class PersonCenterActivityTest extends AppTest
{
    private static PersonCenterActivity open()
    {
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class, new Intent()).setup().get();
        click(person, R.id.relative_person_phone);
        assertEquals(View.VISIBLE, person.findViewById(R.id.linear_person_bind_phone).getVisibility());
        return person;
    }

    @Test
    public void bindsThePhoneWithTheTextedCodeAndLogsOutOn4111()
    {
        signIn("wx-15");
        PersonCenterActivity person = open();
        TextView shown = person.findViewById(R.id.tv_personCenter_phone);
        // Before binding, the shown phone is empty.
        assertEquals("", shown.getText().toString());
        ((EditText) person.findViewById(R.id.et_personCenter_phone)).setText("13800138000");
        click(person, R.id.cb_personCenter_get_verify);
        waitFor(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) person.findViewById(R.id.et_personCenter_verify)).setText(ApiServer.lastSmsCode("13800138000"));
        click(person, R.id.btn_personCernter_submit);
        // The shown number changes only after the bind is answered, and then UserCenter holds the
        // same number and the panel is hidden again.
        waitFor(() -> "13800138000".equals(shown.getText().toString()));
        assertEquals("13800138000", UserCenter.getInstance().getUserBean().getPhone());
        assertEquals(View.GONE, person.findViewById(R.id.linear_person_bind_phone).getVisibility());

        // After ApiServer.reset, the same submit gets the reply that makes the screen finish, show
        // the re-login toast and clear the login state.
        ApiServer.reset();
        click(person, R.id.btn_personCernter_submit);
        waitFor(person::isFinishing);
        assertEquals("数据错误，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCenter.getInstance().isLogin());
    }

    @Test
    public void failedCodeOrBindRequestClosesTheDialogAndSaysSo()
    {
        PersonCenterActivity person = open();
        ((EditText) person.findViewById(R.id.et_personCenter_phone)).setText("13800138000");
        // With the ApiServer stopped, both the code request and the bind fail, and each failure
        // must also dismiss its loading dialog.
        ApiServer.stop();
        click(person, R.id.cb_personCenter_get_verify);
        waitFor(() -> "获取验证码失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(person, R.id.btn_personCernter_submit);
        waitFor(() -> "绑定失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesANumberThatIsNotAMainlandMobile()
    {
        PersonCenterActivity person = open();
        ((EditText) person.findViewById(R.id.et_personCenter_phone)).setText("23800138000");
        click(person, R.id.btn_personCernter_submit);
        assertEquals("手机号有误，请重新输入", ShadowToast.getTextOfLatestToast());
    }
}
