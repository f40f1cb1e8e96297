/*
 * Puts the SDK's static state back to fresh values between Robolectric tests, writing each field
 * through reflection: reset drops every listed singleton's instance, restores the permission
 * request code to 110, blanks the ApiUrls addresses and resets the stub server's privacy version,
 * with set doing each write.
 */
package com.tordetix.nsdk;

import java.lang.reflect.Field;

/** Gives each test fresh SDK singletons: Robolectric keeps app classes' statics between tests. */
final class Statics {
    private Statics() {
    }

    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {ChannelConfig.class, ComponentFactory.class, ActivityLifecycleDispatcher.class,
                com.tordetix.nsdk.tool.ResourceReader.class, NSdk.class, NSdkExt.class, com.tordetix.nsdk.bean.UserInfo.class,
                com.tordetix.nsdk.update.ApkDownloader.class, com.tordetix.sdk.YhSDK.class}) {
            set(type, "instance", null);
        }
        set(NSdk.class, "permissionRequestCode", 110);
        // The addresses become empty strings rather than null, so checks such as UcBuild.init's
        // wait on YYURL.isEmpty() read them as not yet fetched.
        for (String name : new String[] {"serverUrl", "vipServer", "accountServer", "payServer", "h5Server", "updateServer",
                "logReportServer", "NSRealName", "NSIndulge", "YYURL", "data_reception_url", "CURRENT_ACCOUNT"}) {
            set(ApiUrls.class, name, "");
        }
        ApiUrls.appinfo = null;
        ApiUrls.CHANNELANTI = 0;
        stubserver.NsdkEndpoints.privacyVersion = "1";
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
