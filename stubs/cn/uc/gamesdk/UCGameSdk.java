/*
 * Stand-in for the UC game SDK (sign-in and billing; not on Maven Central). Plain: no service
 * behind it. Results go to every registered SDKEventReceiver as events, posted to the main thread:
 * each receiver method marked @Subscribe(event = N) of that event's number is called (found by
 * reflection, private ones too) with the event's arguments. The numbers:
 * initSdk: 1 (), or 2 (String) when gameParams lacks a gameId or cpId; login: 4 (String sid, new
 * each login: "account.token", the game's one player account and a random token); logout: 13 (),
 * or 14 () when nobody is signed in; exit: a dialog whose 退出 sends 15 (String) and whose 继续游戏
 * or back sends 16 (String); pay: 7 (OrderInfo) for the order, then 8
 * (OrderInfo): the cashier is left unpaid. submitRoleData keeps the role data in roles.
 * Calls before initSdk throw AliNotInitException, calls without an Activity AliLackActivityException.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static UCGameSdk sdk;

    /** The role data of each submitRoleData call, oldest first. */
    public final List<SDKParams> roles = new ArrayList<>();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean inited;
    private String account;
    private String sid;
    private int orders;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        Object game = params == null ? null : params.get("gameParams");
        if (game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0 && ((ParamInfo) game).getCpId() > 0) {
            inited = true;
            account = "uc" + ((ParamInfo) game).getGameId();
            post(1);
        } else {
            post(2, "gameParams lacks gameId or cpId");
        }
    }

    public void login(Activity activity, Object unused) throws AliNotInitException, AliLackActivityException {
        ready(activity);
        sid = account + "." + UUID.randomUUID().toString().replace("-", "");
        post(4, sid);
    }

    public void logout(Activity activity, Object unused) throws AliNotInitException, AliLackActivityException {
        ready(activity);
        if (sid == null) {
            post(14);
        } else {
            sid = null;
            post(13);
        }
    }

    public void exit(Activity activity, Object unused) throws AliLackActivityException {
        need(activity);
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(15, "exit");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        post(16, "cancel");
                    }
                })
                .show();
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        ready(activity);
        demand(params, "accountId", "cpOrderId", "amount", "notifyUrl", "sign");
        OrderInfo order = new OrderInfo("uc" + (++orders), params);
        post(7, order);
        post(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        ready(activity);
        demand(params, "roleId", "roleName", "roleLevel", "zoneId", "zoneName");
        roles.add(params);
        System.out.println("[UCGameSdk] role " + params);
    }

    private static void need(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void ready(Activity activity) throws AliNotInitException, AliLackActivityException {
        if (!inited) {
            throw new AliNotInitException("initSdk first");
        }
        need(activity);
    }

    private static void demand(SDKParams params, String... keys) {
        for (String key : keys) {
            if (params == null || params.get(key) == null || TextUtils.isEmpty(String.valueOf(params.get(key)))) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event, args);
            }
        });
    }

    private void deliver(int event, Object... args) {
        System.out.println("[UCGameSdk] event " + event + (args.length > 0 ? " " + args[0] : ""));
        for (SDKEventReceiver receiver : receivers) {
            for (Class<?> type = receiver.getClass(); type != SDKEventReceiver.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
