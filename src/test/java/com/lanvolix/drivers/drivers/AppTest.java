package com.lanvolix.drivers.drivers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.PersonCenterActivity;
import com.lanvolix.drivers.drivers.activity.SignLoginActivity;
import com.lanvolix.drivers.drivers.activity.WalletActivity;
import com.lanvolix.drivers.drivers.bean.ProductCenter;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.bean.WalletCenter;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.factory.FactoryFragment;
import com.lanvolix.drivers.drivers.nets.VolleyRequest;
import com.lanvolix.drivers.drivers.tools.AppManager;
import com.lanvolix.drivers.stub.ApiServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: the API stand-in runs through each test class, and the app's
 * singletons and the stand-ins' test settings, which outlive one test's Application in the
 * shared sandbox, are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    /** Started from the first test, once Robolectric has put Conscrypt first (the server's TLS must use it). */
    @Before
    public void startServer()
    {
        // Runs before every test, while stopServer runs only once after the class.
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer()
    {
        ApiServer.stop();
    }

    @After
    public void dropSingletons() throws Exception
    {
        // Clears the accounts and pay result that tests set, so the next test starts without them.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        PayTask.setResult(null);
        // Only static fields whose type is the listed class itself are cleared; other statics,
        // such as constants, are left alone. For EventBus this drops the default bus, so
        // getDefault() builds a new one.
        for (Class<?> type : new Class<?>[]{UserData.class, VolleyRequest.class, UserCenter.class, WalletCenter.class,
                ProductCenter.class, FactoryFragment.class, AppManager.class, EventBus.class})
        {
            for (Field field : type.getDeclaredFields())
            {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type)
                {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds while network answers come in. */
    protected static void waitFor(BooleanSupplier condition)
    {
        // Gives up with "timed out" after 10 seconds of real time. A condition that is already
        // true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Looper clock and real time each advance 20 ms per pass, so delayed main-thread work
            // and network answers keep pace.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, which fails the test.
        // The idle then runs whatever the click posted.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Signs in through SignLoginActivity with a WeChat account that the sign-in stand-in is given. */
    protected static SignLoginActivity signIn(String openid)
    {
        Map<String, String> account = new HashMap<String, String>();
        // For openid "wx-18" the account has uid wx-18, name 司机wx-18 and an icon URL ending in
        // wx-18.png.
        account.put("uid", openid);
        account.put("name", "司机" + openid);
        account.put("iconurl", "http://api.service.example/img/" + openid + ".png");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        final SignLoginActivity sign = Robolectric.buildActivity(SignLoginActivity.class, new Intent()).setup().get();
        click(sign, R.id.riv_login_weixin);
        // Sign-in counts as done once SignLoginActivity finishes itself.
        waitFor(() -> sign.isFinishing());
        return sign;
    }

    /** Binds a phone to the signed-in user through PersonCenterActivity, with the code the stand-in sent. */
    protected static void bindPhone(String phone)
    {
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class, new Intent()).setup().get();
        ((EditText) person.findViewById(R.id.et_personCenter_phone)).setText(phone);
        click(person, R.id.cb_personCenter_get_verify);
        // The code is read from ApiServer only after it has recorded one for this phone.
        waitFor(() -> ApiServer.lastSmsCode(phone) != null);
        ((EditText) person.findViewById(R.id.et_personCenter_verify)).setText(ApiServer.lastSmsCode(phone));
        click(person, R.id.btn_personCernter_submit);
        // Binding is done once the signed-in user's bean shows the new phone.
        waitFor(() -> phone.equals(UserCenter.getInstance().getUserBean().getPhone()));
    }

    /** Opens the wallet and waits for its overview. */
    protected static WalletActivity wallet()
    {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent()).setup().get();
        // setup() alone may not show the overview, so the wait goes on until the money view can be
        // found.
        waitFor(() -> wallet.findViewById(R.id.relative_walletView_money) != null);
        return wallet;
    }

    protected static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
