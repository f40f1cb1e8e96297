package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Context;

import com.tordetix.nsdk.bean.NSAppInfo;
import com.tordetix.nsdk.tool.ResourceReader;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * The UC channel build in this process, for the start example and channel U's tests: fresh SDK
 * singletons whose config asset is the UC build's sdkconf.xml (assets yynsdk/config/uc/), read and
 * parsed by ChannelConfig as that build reads its own.
 */
public final class UcBuild {
    private static final Class<?>[] SINGLETONS = {ChannelConfig.class, ComponentFactory.class,
            ActivityLifecycleDispatcher.class, ResourceReader.class, NSdk.class, NSdkExt.class};

    private UcBuild() {
    }

    /** For the tests: every SDK static fresh, then the UC build's config. */
    public static void use() throws Exception {
        Statics.reset();
        readUcConfig();
    }

    /** For the start example: the UC build's fresh singletons; hands back the ones it put aside. */
    public static Object[] enter() throws Exception {
        Object[] saved = new Object[SINGLETONS.length + 2];
        for (int i = 0; i < SINGLETONS.length; i++) {
            java.lang.reflect.Field field = SINGLETONS[i].getDeclaredField("instance");
            field.setAccessible(true);
            saved[i] = field.get(null);
            field.set(null, null);
        }
        saved[SINGLETONS.length] = ApiUrls.appinfo;
        saved[SINGLETONS.length + 1] = ApiUrls.sdkversion;
        readUcConfig();
        return saved;
    }

    /** Puts back the singletons enter put aside. */
    public static void leave(Object[] saved) throws Exception {
        for (int i = 0; i < SINGLETONS.length; i++) {
            Statics.set(SINGLETONS[i], "instance", saved[i]);
        }
        ApiUrls.appinfo = (NSAppInfo) saved[SINGLETONS.length];
        ApiUrls.sdkversion = (String) saved[SINGLETONS.length + 1];
    }

    private static void readUcConfig() throws Exception {
        Statics.set(ResourceReader.class, "instance", new ResourceReader() {
            @Override
            public String readAssetText(Context context, String assetPath) throws IOException {
                return super.readAssetText(context, assetPath.replace("yynsdk/config/", "yynsdk/config/uc/"));
            }
        });
    }

    /**
     * init as the game calls it; the privacy agreed to and the permissions granted where they are
     * asked. Waits for the code and for the server addresses.
     */
    public static void init(Activity game, String appId, NSdkListener<String> listener) throws Exception {
        NSAppInfo info = new NSAppInfo();
        info.appId = appId;
        info.appKey = "key" + appId;
        info.ext = "";
        while (Shadows.shadowOf(game).getNextStartedActivityForResult() != null) {
            // earlier starts (the launcher's) are not this init's prompt
        }
        final boolean[] done = {false};
        NSdk.getInstance().init(game, info, (code, msg) -> {
            done[0] = true;
            listener.callback(code, msg);
        });
        NsdkFlow.waitFor(() -> done[0] || showing() || asked(game));
        if (showing()) {
            NsdkFlow.press(ShadowDialog.getLatestDialog(), "同意");
            NsdkFlow.waitFor(() -> done[0] || asked(game));
        }
        if (asked(game)) {
            NsdkFlow.answerPermissions(game, true);
        }
        NsdkFlow.waitFor(() -> done[0] && !ApiUrls.YYURL.isEmpty());
    }

    private static boolean showing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static boolean asked(Activity game) {
        return Shadows.shadowOf(game).peekNextStartedActivityForResult() != null;
    }

    /** The params ChannelConfig read from the config. */
    public static java.util.Map<String, String> params() {
        return ChannelConfig.getInstance().params;
    }

    /** The channel NSdk created. */
    public static Object channel() {
        return NSdk.getInstance().sdkChannel;
    }
}
