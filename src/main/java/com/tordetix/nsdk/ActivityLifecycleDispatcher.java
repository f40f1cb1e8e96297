/*
 * Relays the host activity's lifecycle and result callbacks to the activity component obtained
 * from ComponentFactory. A single shared instance holds that component, and init() must run before
 * the forwarding methods have any effect. Each forwarding method logs a debug line. When a
 * component is held, it then passes its arguments unchanged to the component's method of the same
 * name. If the factory lookup throws, the error is logged, and later callbacks are still logged
 * but not forwarded.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tordetix.nsdk.pay.ActivityComponent;
import com.tordetix.nsdk.tool.Logger;

/**
 * 从主activity传递的生命周期的事件的方法，需要转交给activity组件
 */
final class ActivityLifecycleDispatcher {

    /**
     * Shared instance, created by the first getInstance call and returned to every later one.
     */
    private static ActivityLifecycleDispatcher instance = null;

    private Logger logger = null;

    /**
     * Null until init() obtains it. Each forwarding method checks it, so callbacks that arrive
     * before init, or after a failed init, are logged and then dropped.
     */
    private ActivityComponent component = null;

    private ActivityLifecycleDispatcher() {
        // The constructor only caches the shared Logger; init() fetches the component later.
        logger = Logger.getInstance();
    }

    public static ActivityLifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleDispatcher();
        }
        return instance;
    }

    /**
     * 初始化内容
     */
    public void init() {
        // Once a component is held, further init calls do nothing. After a failed lookup it stays
        // null, so a later init asks the factory again.
        if (component == null) {
            try {
                // The factory is asked by the name of the activity enum constant, and its result
                // is cast. Both a lookup failure and an object of another type, through
                // ClassCastException, end in the catch below.
                component = (ActivityComponent) ComponentFactory.getInstance().getComponent(ComponentFactory.Component.activity.toString());
            } catch (Exception e) {
                logger.error("组件初始化异常：", e);
            }
        }
    }

    /**
     * Activity 返回键被按下
     *
     * @param activity activity
     */
    public void onBackPressed(Activity activity) {
        logger.debug("Activity生命周期onBackPressed|onBackPressed");
        if (component != null) {
            component.onBackPressed(activity);
        }
    }

    /**
     * Activity 返回结果
     *
     * @param activity    activity
     * @param requestCode 请求码，请求处理时设置的
     * @param resultCode  结果码
     * @param data        结果数据
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        logger.debug("Activity生命周期onActivityResult|onActivityResult");
        if (component != null) {
            // requestCode and resultCode pass through unchanged, so the component sees every
            // result the host activity receives, including ones for requests it did not start.
            component.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Activity 有新的权限申请结果
     *
     * @param activity     activity
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logger.debug("Activity生命周期onRequestPermissionsResult|onRequestPermissionsResult");
        if (component != null) {
            component.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Activity 收到新的 Intent
     *
     * @param activity activity
     * @param intent   意图，里面有传递的参数
     */
    public void onNewIntent(Activity activity, Intent intent) {
        logger.debug("Activity生命周期onNewIntent|onNewIntent");
        if (component != null) {
            component.onNewIntent(activity, intent);
        }
    }

    /**
     * Activity 配置发生改变
     *
     * @param activity    activity
     * @param newConfiguration 配置
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        logger.debug("Activity生命周期onConfigurationChanged|onConfigurationChanged");
        if (component != null) {
            component.onConfigurationChanged(activity, newConfiguration);
        }
    }

    /**
     * @param activity activity
     * @param bundle  状态保存数据
     */
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        logger.debug("Activity生命周期onSaveInstanceState|onSaveInstanceState");
        if (component != null) {
            component.onSaveInstanceState(activity, bundle);
        }
    }

    public void onStart(Activity activity) {
        logger.debug("Activity生命周期onStart|onStart");
        if (component != null) {
            component.onStart(activity);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        logger.debug("Activity生命周期onRestoreInstanceState|onRestoreInstanceState");
        if (component != null) {
            component.onRestoreInstanceState(activity, bundle);
        }
    }

    public void onPause(Activity activity) {
        logger.debug("Activity生命周期onPause|onPause");
        if (component != null) {
            component.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        logger.debug("Activity生命周期onResume|onResume");
        if (component != null) {
            component.onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        logger.debug("Activity生命周期onResume|onStop");
        if (component != null) {
            component.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        logger.debug("Activity生命周期onDestroy|onDestroy");
        if (component != null) {
            component.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        logger.debug("Activity生命周期onRestart|onRestart");
        if (component != null) {
            component.onRestart(activity);
        }
    }

}
