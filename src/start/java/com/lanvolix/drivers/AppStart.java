/*
 * Runs the app's start flow under Robolectric against the local ApiServer and saves what the main
 * screen ends up showing. The server lives for the whole class; the test builds StartActivity,
 * pumps the main looper, builds MainActivity from the intent StartActivity started, pumps again,
 * then writes the visible texts and a rendered bitmap under target.
 */
package com.lanvolix.drivers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.activity.StartActivity;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README: starts the API stand-in, launches StartActivity as a user
 * would, lets it move on to MainActivity, then writes what the screen shows to
 * target/start-screen.txt and a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @BeforeClass
    public static void startServer()
    {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer()
    {
        ApiServer.stop();
    }

    @Test
    public void start() throws Exception
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Gives StartActivity's network calls two seconds of real time to come back.
        settle(2000);
        // Moving the looper clock five seconds runs tasks StartActivity posted with a delay up to
        // that long, before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(4000);

        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(main.getClass().getSimpleName()).append(" shows:\n");
        collect(root, texts);
        // The bitmap matches the decor view's laid-out size; native graphics mode is what makes
        // draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder must exist before the streams open, or FileOutputStream throws.
        new File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png");
             PrintWriter txt = new PrintWriter("target/start-screen.txt", "UTF-8"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            txt.print(texts);
        }
    }

    /** Lets the network answers come back on the main looper for up to the given time. */
    private static void settle(long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        // Each pass advances the looper clock 50 ms, then sleeps 50 ms of real time so network
        // threads can post results; 2000 ms gives about 40 passes.
        while (System.currentTimeMillis() < end)
        {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void collect(View view, StringBuilder out)
    {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Any TextView subclass, buttons and edit fields included, adds its text on its own
        // indented line; empty ones add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
