/*
 * Checks that Robolectric builds the manifest's application as YApplication, that Notice.isAgree
 * starts at 0, and that NSdkApplication holds that same instance.
 */
package com.prirotor.yh01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.prirotor.yh01.sdk.Notice;
import com.tordetix.nsdk.NSdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YApplicationTest {
    @Test
    public void manifestApplicationStartsBehindTheLicenceGate() {
        Object app = RuntimeEnvironment.getApplication();
        assertSame(YApplication.class, app.getClass());
        assertEquals(0, Notice.isAgree);
        assertSame(app, NSdkApplication.getInstance());
    }
}
