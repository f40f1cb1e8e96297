/*
 * Checks how ChannelConfig reads its XML asset into params, channel ids and ComponentFactory
 * entries, and how the landscape param sets the splash screen's orientation. Each test starts from
 * reset statics, and configText swaps the ResourceReader singleton for one that returns fixed XML
 * for any asset path. Values are kept base64-decoded when they decode, and raw when they do not.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.tordetix.nsdk.tool.ResourceReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {
    @Before
    public void fresh() throws Exception {
        // Statics.reset clears the shared singletons so each test parses its own config.
        Statics.reset();
    }

    private static void configText(final String xml) throws Exception {
        // Any asset read returns the given XML, which means init parses only this text.
        Statics.set(ResourceReader.class, "instance", new ResourceReader() {
            @Override
            public String readAssetText(Context context, String assetPath) {
                return xml;
            }
        });
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    @Test
    public void landscapeParamSetsTheSplashOrientation() {
        // With no landscape param the splash screen asks for sensor landscape, and "FALSE"
        // switches it to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                Robolectric.buildActivity(NSdkSplashActivity.class).create().get().getRequestedOrientation());
        ChannelConfig.getInstance().params.put("landscape", "FALSE");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(NSdkSplashActivity.class).create().get().getRequestedOrientation());
    }

    @Test
    public void entriesAreParsedAndEncodedParamsDecoded() throws Exception {
        configText("<configer><component k=\"sdk\" v=\"a.B\"/><component k=\"activity\" v=\"a.B\"/>"
                + "<appid v=\"" + b64("app1") + "\"/><appkey v=\"k*y!\"/><ext v=\"" + b64("gameID:12|cpId:34|bad") + "\"/>"
                + "<logmodel v=\"x\"/><empty/></configer>");
        ChannelConfig config = ChannelConfig.getInstance();
        config.init(RuntimeEnvironment.getApplication());
        assertEquals("a.B", ComponentFactory.getInstance().components.get("sdk"));
        assertEquals("a.B", ComponentFactory.getInstance().components.get("activity"));
        assertEquals("app1", config.params.get("appid"));
        // "k*y!" is not valid base64, so it stays as written.
        assertEquals("k*y!", config.params.get("appkey"));
        assertEquals("12", config.params.get("gameID"));
        assertEquals("34", config.params.get("cpId"));
        // The decoded ext, "gameID:12|cpId:34|bad", is split on "|" and ":" into separate params,
        // and ext itself is not kept.
        assertFalse(config.params.containsKey("ext"));
        assertEquals("x", config.params.get("logmodel"));
        // An element without a v attribute leaves no value.
        assertNull(config.params.get("empty"));
        // Channel ids and sdkversion default to empty strings when the XML lacks them.
        assertEquals("", config.channelId);
        assertEquals("", config.subChannelId);
        assertEquals("", ApiUrls.sdkversion);
    }

    @Test
    public void undecodableExtStaysRaw() throws Exception {
        configText("<configer><channelid v=\"7\"/><ext v=\"a:1|b:2\"/></configer>");
        ChannelConfig config = ChannelConfig.getInstance();
        config.init(RuntimeEnvironment.getApplication());
        assertEquals("7", config.channelId);
        // This ext is not base64, so it stays raw and is not split into a and b.
        assertEquals("a:1|b:2", config.params.get("ext"));
        assertNull(config.params.get("a"));
    }
}
