/*
 * Starts the app the way a launcher would: the manifest's launch intent names the first activity,
 * which must be the SDK splash. AppStart.passSplash must then hand over to GameMainActivity while
 * the splash finishes.
 */
package com.prirotor.yh01;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordetix.nsdk.NSdkSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherSplashPassesToTheGameMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry, so the test
        // follows whichever activity class the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertSame(NSdkSplashActivity.class, splash.getClass());
        Activity game = AppStart.passSplash(splash);
        assertSame(GameMainActivity.class, game.getClass());
        assertTrue(splash.isFinishing());
    }
}
