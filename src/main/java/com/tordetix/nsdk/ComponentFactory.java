package com.tordetix.nsdk;

import com.tordetix.nsdk.exception.NSdkException;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the channel's components from the class names the config's component entries give.
 * One instance is kept per class, so a channel that is both the "sdk" and the "activity"
 * component is one object.
 */
final class ComponentFactory {
    enum Component { sdk, activity }

    private static ComponentFactory instance = null;

    /** Component name to class name, filled by ChannelConfig. */
    final Map<String, String> components = new HashMap<String, String>();

    private final Map<String, Object> instances = new HashMap<String, Object>();

    private ComponentFactory() {
    }

    static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    Object getComponent(String name) throws NSdkException {
        String className = components.get(name);
        if (className == null) {
            throw new NSdkException("no component named " + name);
        }
        Object component = instances.get(className);
        if (component == null) {
            try {
                component = Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new NSdkException("component " + name + " can not be created: " + className, e);
            }
            instances.put(className, component);
        }
        return component;
    }
}
