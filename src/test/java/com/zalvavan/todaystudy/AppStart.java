package com.zalvavan.todaystudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (the README's start command; not a test of a job): the manifest's
 * launcher through the package manager, the main looper run until the server's answers have
 * arrived, then the texts on the screen printed and a picture of it written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppStart.FrameworkTabHost.class, AppStart.FrameworkTabSpec.class})
public class AppStart {

    /** Robolectric's TabHost shadow puts each tab's indicator on the TabHost itself; these implement nothing, so the framework's TabHost draws the bottom bar. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    @Test
    public void start() throws Exception {
        Intent launch = TodayStudyApplication.getApp().getPackageManager().getLaunchIntentForPackage("com.zalvavan.todaystudy");
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        String shown = "";
        long quiet = System.currentTimeMillis() + 1500, end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < Math.min(quiet, end)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            String now = texts(screen, new StringBuilder()).toString();
            if (!now.equals(shown)) {
                shown = now;
                quiet = System.currentTimeMillis() + 1500;
            }
        }
        System.out.println(shown);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
