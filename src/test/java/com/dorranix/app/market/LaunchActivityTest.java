package com.dorranix.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class LaunchActivityTest {

    /**
     * Starts the app as the launcher does: the manifest's launcher activity, the Application first.
     */
    private WBoxActivity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WBoxApplication);
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launch = Robolectric.buildActivity(launcher, start).setup().get();
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        WBoxActivity page = Pages.open(next);
        WBoxActivityParam param = (WBoxActivityParam) next.getSerializableExtra("param");
        assertEquals(WBoxActivityParam.BACK_MODE_NONE, param.getBackMode());
        System.out.println("Started: " + launcher.getSimpleName() + " opened " + shadowOf(Pages.webView(page)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void opensLoginWithoutTokenAndHomeWithOne() throws ClassNotFoundException {
        assertEquals("file:///android_asset/login.html", shadowOf(Pages.webView(launch())).getLastLoadedUrl());

        RuntimeEnvironment.getApplication().getSharedPreferences("com.dorranix.app.market", Context.MODE_PRIVATE)
                .edit().putString("token", "t-1").commit();
        WBoxActivity home = launch();
        assertEquals("file:///android_asset/home.html", shadowOf(Pages.webView(home)).getLastLoadedUrl());
        // Back on the first screen stays.
        home.onBackPressed();
        assertTrue(!home.isFinishing());
    }
}
