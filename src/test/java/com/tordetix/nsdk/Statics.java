package com.tordetix.nsdk;

import java.lang.reflect.Field;

/** Gives each test fresh SDK singletons: Robolectric keeps app classes' statics between tests. */
final class Statics {
    private Statics() {
    }

    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {ChannelConfig.class, ComponentFactory.class, ActivityLifecycleDispatcher.class,
                com.tordetix.nsdk.tool.ResourceReader.class}) {
            set(type, "instance", null);
        }
        ApiUrls.appinfo = null;
        ApiUrls.serverUrl = "";
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
