/*
 * Tests the network-diagnosis SDK under Robolectric against the StubServer, whose public-IP and
 * log endpoints setUp wires in. Tests start the SDK with NetworkParams and tap the dialog's start
 * and close buttons. Wi-Fi or no network is simulated through shadow ConnectivityManager and
 * WifiManager. Outcomes are read from the listener's recorded calls, bracketed view texts, toasts,
 * the server's log store and PingDataBuilder's pure results. The dialog is navigated by position:
 * the root's child 0 is the title bar, whose child 2 closes the dialog, and child 2 is the footer,
 * whose child 0 starts the diagnosis.
 */
package com.yh.networksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotor.yh01.GameMainActivity;
import com.yh.networksdk.activity.NetworkSDK;
import com.yh.networksdk.engine.MonitorEngine;
import com.yh.networksdk.engine.NetworkListener;
import com.yh.networksdk.entity.HomePageUIData;
import com.yh.networksdk.entity.NetworkConfig;
import com.yh.networksdk.entity.NetworkParams;
import com.yh.networksdk.entity.PingDataBuilder;
import com.yh.networksdk.utils.HttpClient;
import com.yh.networksdk.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.NetworkEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkSDKTest {
    /**
     * A new list per test instance, holding every listener callback as "success msg" or "fail msg"
     * in the order they came.
     */
    private final List<String> calls = new ArrayList<>();
    private final NetworkListener listener = new NetworkListener() {
        @Override
        public void onSuccess(String msg) {
            calls.add("success " + msg);
        }

        @Override
        public void onFail(String msg) {
            calls.add("fail " + msg);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Set before the activity is built, so any public-IP lookup goes to the server's IP
        // endpoint.
        NetworkUtils.publicIpUrl = StubServer.BASE + NetworkEndpoints.IP_PATH;
        activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    /**
     * The serverId is a parameter because findLog matches a log by "|serverId|", which keeps each
     * test's log apart.
     */
    private static NetworkParams params(String serverId) {
        NetworkParams p = new NetworkParams();
        p.setServerIp("127.0.0.1");
        p.setLogUrl(StubServer.BASE + NetworkEndpoints.LOG_PATH);
        p.setServerType("game");
        p.setServerId(serverId);
        p.setUserAccount("acc1");
        p.setRoleId("role1");
        p.setGameId("g1");
        p.setGameVersion("1.2");
        return p;
    }

    private AlertDialog open() {
        new NetworkSDK().initNetworkSDK(activity, params("s1"), listener);
        // Idling runs the posted work that shows the dialog, so the latest dialog is the diagnosis
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Makes the active network a connected Wi-Fi with the given address and an RSSI of -50.
     */
    private void useWifi(String ip) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The view's root layout: title bar, result, footer. */
    private static ViewGroup root(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.getWindow().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View startButton(Dialog dialog) {
        return ((ViewGroup) root(dialog).getChildAt(2)).getChildAt(0);
    }

    /**
     * Every TextView, even an empty one, adds "[text]" in depth-first order, so empty slots show
     * as "[]" and positions can be asserted.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Up to 200 rounds of a 50 ms sleep and then an idle, about 10 s in all. Sleeping first lets
     * background threads post before the looper runs, and the final assert checks the condition
     * once more.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void initShowsTheDiagnosisDialogAndCopiesTheParams() throws Exception {
        AlertDialog dialog = open();
        // Before any measurement the internet delay reads 0ms. NetworkConfig is filled
        // asynchronously, hence the wait on serverId.
        assertEquals("[success 接入成功]", calls.toString());
        assertTrue(dialog.isShowing());
        String shown = texts(root(dialog));
        assertTrue(shown, shown.contains("[NETWORK   DIAGNOSIS]") && shown.contains("[互联网延时][0ms]"));
        waitFor(() -> "s1".equals(NetworkConfig.serverId));
        assertEquals("127.0.0.1", NetworkConfig.serverIp);
    }

    @Test
    public void initRejectsMissingParameters() {
        // Five bad calls give four failures: the call with a null listener has no listener to
        // report to. The rest are checked in this order: activity, params, serverIp, logUrl. No
        // dialog is shown.
        NetworkSDK sdk = new NetworkSDK();
        sdk.initNetworkSDK(null, params("s1"), listener);
        sdk.initNetworkSDK(activity, params("s1"), null);
        sdk.initNetworkSDK(activity, null, listener);
        NetworkParams noIp = params("s1");
        noIp.setServerIp("");
        sdk.initNetworkSDK(activity, noIp, listener);
        NetworkParams noLog = params("s1");
        noLog.setLogUrl(null);
        sdk.initNetworkSDK(activity, noLog, listener);
        assertEquals("[fail 参数activity is null, fail 参数params is null, fail 参数params.serverIp is empty,"
                + " fail 参数params.logUrl is empty]", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startTapMeasuresTheWifiRowsAndRedraws() throws Exception {
        useWifi("192.168.1.5");
        AlertDialog dialog = open();
        startButton(dialog).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> !progress.isShowing());
        String shown = texts(root(dialog));
        // After a measurement the texts start with an empty view, the title, WIFI and another
        // empty view, and all three Wi-Fi delays are positive.
        assertTrue(shown, shown.startsWith("[][NETWORK   DIAGNOSIS][WIFI][]"));
        assertTrue(shown, shown.matches(".*\\[互联网延时]\\[[1-9]\\d*ms]\\[社区宽带延时]\\[[1-9]\\d*ms]\\[路由器延时]\\[[1-9]\\d*ms].*"));
    }

    @Test
    public void startTapWithoutNetworkToastsTheFailureAndTooFastTapsAreRefused() throws Exception {
        AlertDialog dialog = open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a second tap made at once is refused with a toast. When the task
        // ends, the failure toast replaces it.
        shadowOf(cm).setActiveNetworkInfo(null);
        startButton(dialog).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        startButton(dialog).performClick();
        assertEquals("您操作太快了,请慢一点", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !progress.isShowing());
        assertEquals("请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheProgressDialogCancelsTheTask() throws Exception {
        AlertDialog dialog = open();
        startButton(dialog).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // After the cancel and a 1.5 s wait, the result still reads 0ms, so the cancelled task did
        // not redraw the view.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(root(dialog)).contains("[0ms]"));
    }

    @Test
    public void closeTapClosesTheDialog() {
        AlertDialog dialog = open();
        ((ViewGroup) root(dialog).getChildAt(0)).getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, root(dialog).getChildCount());
    }

    @Test
    public void finishedDiagnosisSendsTheNetworkLog() throws Exception {
        // MonitorEngine is driven without the dialog, after updateConfig has stored the params
        // that the log reads.
        NetworkConfig.updateConfig(params("s-log"), activity);
        List<HomePageUIData> results = new ArrayList<>();
        MonitorEngine engine = new MonitorEngine(activity);
        engine.startTask(engine.createTask(new MonitorEngine.MonitorListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(HomePageUIData result) {
                results.add(result);
            }

            @Override
            public void onStop() {
            }
        }));
        waitFor(() -> findLog("s-log") != null);
        // A finished task reports status 100. The log is a JSON array whose first entry has
        // headers and a pipe-separated body.
        assertEquals(100, results.get(0).getStatus());
        JSONObject log = new JSONArray(findLog("s-log")).getJSONObject(0);
        assertEquals("Android", log.getJSONObject("headers").getString("versions"));
        // The -1 limit keeps trailing empty fields, so the body counts 35 fields and the last join
        // below ends with an empty field.
        String[] f = log.getString("body").split("\\|", -1);
        assertEquals(35, f.length);
        assertEquals(f[0], f[3]);
        // Fields 0 and 3 are equal, and the fixed fields carry the params, serverId s-log among
        // them.
        assertEquals("dynamic_client|s-log|client_net|s-log|acc1|role1|g1|4|g1|1.2",
                String.join("|", f[1], f[2], f[4], f[5], f[6], f[7], f[8], f[11], f[12], f[13]));
        assertEquals("127.0.0.1|1.2|g1|game|role1|acc1|127.0.0.1|s-log|game|IMEI||active||1|",
                String.join("|", f[17], f[19], f[20], String.join("|", Arrays.copyOfRange(f, 23, 35))));
    }

    @Test
    public void aGzippedReplyIsReadAsText() {
        // The log endpoint's reply is decoded by HttpClient into the plain body "ok".
        HttpClient.HttpResult result = HttpClient.post(StubServer.BASE + NetworkEndpoints.LOG_PATH, "[]");
        assertEquals(200, result.statusCode);
        assertEquals("ok", result.body);
    }

    private static String findLog(String serverId) {
        // Locked because the server thread appends to LOGS while this loop reads it.
        synchronized (NetworkEndpoints.LOGS) {
            for (String log : NetworkEndpoints.LOGS) {
                if (log.contains("|" + serverId + "|")) {
                    return log;
                }
            }
        }
        return null;
    }

    @Test
    public void localIpLooksUpThePublicIpOnlyForPrivateAddresses() throws Exception {
        // A private Wi-Fi address is replaced by the answer from the public-IP URL set in setUp. A
        // public address is returned as is, and the unchanged request count shows that no lookup
        // was made.
        useWifi("192.168.1.5");
        assertEquals("127.0.0.1", NetworkUtils.getLocalIp(activity));
        int requests = StubServer.REQUESTS.size();
        useWifi("203.0.113.7");
        assertEquals("203.0.113.7", NetworkUtils.getLocalIp(activity));
        assertEquals(requests, StubServer.REQUESTS.size());
    }

    @Test
    public void conditionFollowsSignalAndDelayLevels() {
        // The arguments are RSSI, internet, broadband and router delay: -50 with 30, 10 and 5 ms
        // is EXCELLENT at level 5. A 100 ms internet delay, or a non-numeric broadband delay with
        // -65, gives COMMONLY. An RSSI of -90, or a 16 ms router delay, gives BAD.
        HomePageUIData r = PingDataBuilder.buildWifiData("-50", "30", "10", "5");
        assertEquals("EXCELLENT 5 [DelayUIData [name=互联网延时, delay=30ms, color=green], DelayUIData [name=社区宽带延时,"
                + " delay=10ms, color=green], DelayUIData [name=路由器延时, delay=5ms, color=green]]",
                r.getNetworkCondition() + " " + r.getSignalLevel() + " " + r.getDelayUIDatas());
        assertEquals("COMMONLY", PingDataBuilder.buildWifiData("-55", "100", "10", "5").getNetworkCondition());
        assertEquals("COMMONLY", PingDataBuilder.buildWifiData("-65", "30", "abc", "5").getNetworkCondition());
        assertEquals("BAD", PingDataBuilder.buildWifiData("-90", "30", "10", "5").getNetworkCondition());
        assertEquals("BAD", PingDataBuilder.buildWifiData("-50", "30", "10", "16").getNetworkCondition());
        // For mobile, the inputs 0 and 5000 ms are shown as 1ms and 2000ms, the second one red,
        // and the condition is BAD. With -89, 90 and 80 the condition is EXCELLENT.
        r = PingDataBuilder.buildMobileData("lte", "-80", "0", "5000");
        assertEquals("LTE 5 BAD [DelayUIData [name=互联网延时, delay=1ms, color=green], DelayUIData [name=基站延时,"
                + " delay=2000ms, color=red]]",
                r.getNetworkType() + " " + r.getSignalLevel() + " " + r.getNetworkCondition() + " " + r.getDelayUIDatas());
        assertEquals("EXCELLENT", PingDataBuilder.buildMobileData("lte", "-89", "90", "80").getNetworkCondition());
    }
}
