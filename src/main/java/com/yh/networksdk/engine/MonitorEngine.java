/*
 * Runs one network check per MonitorTask on a worker thread: one ping to the configured server,
 * then pings toward it with small TTLs to reach the nearest hops. The delays and the signal level
 * become the screen data. The task is the state the worker and the main thread share: cancelTask
 * flags it, kills the ping in flight and interrupts the worker. Callers create a task and start
 * it. onStart runs at once on the caller's thread, while onFinish and onStop are posted to the
 * main looper.
 */
package com.yh.networksdk.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yh.networksdk.entity.HomePageDataProvider;
import com.yh.networksdk.entity.HomePageUIData;
import com.yh.networksdk.entity.NetworkConfig;
import com.yh.networksdk.entity.NetworkLogSender;
import com.yh.networksdk.entity.PingDataBuilder;
import com.yh.networksdk.entity.PingResult;
import com.yh.networksdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络监测引擎: reads the network type and signal, pings the game server (NetworkConfig.serverIp)
 * and the hops on the way to it (router and broadband on Wi-Fi, base station on mobile), turns the
 * delays into HomePageUIData through PingDataBuilder and sends the network log. Work runs on a
 * background thread; the listener is called on the main thread.
 */
public class MonitorEngine {
    /**
     * Captures the IPv4 address after "from" or "From", also inside "name (address)"; reply lines
     * say "from", while iputils reports a hop's TTL-exceeded error with "From".
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom (?:\\S+ \\()?(\\d+\\.\\d+\\.\\d+\\.\\d+)");
    /**
     * Reads the delay after "time=" or "time<", so "time=23.6 ms" gives 23.6; "Time to live
     * exceeded" does not match, so such a line gives an address without success.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+)");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MonitorEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 监测回调, called on the main thread.
     */
    public interface MonitorListener {
        void onStart();

        void onFinish(HomePageUIData result);

        void onStop();
    }

    /**
     * 一次监测任务
     */
    public static class MonitorTask {
        final MonitorListener listener;
        /**
         * Volatile because these cross threads: cancelTask sets cancelled and reads process and
         * thread, while the worker sets and clears process and checks cancelled before each ping.
         */
        volatile boolean cancelled;
        volatile Thread thread;
        volatile Process process;

        MonitorTask(MonitorListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The placeholder shown before any test, chosen by the current network type. No I/O.
     */
    public HomePageUIData getHomePageData() {
        HomePageDataProvider provider = new HomePageDataProvider();
        NetworkInfo info = activeNetwork();
        // A disconnected network gives the empty result, Wi-Fi the default one, and any other type
        // a result named by its subtype, such as "LTE".
        if (info == null) {
            return provider.createEmptyResult();
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return provider.createDefaultResult();
        }
        return provider.createResultForNetwork(mobileType(info));
    }

    public MonitorTask createTask(MonitorListener listener) {
        return new MonitorTask(listener);
    }

    public void startTask(final MonitorTask task) {
        task.listener.onStart();
        task.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HomePageUIData result;
                try {
                    result = measure(task);
                } catch (Exception e) {
                    LogUtils.getInstance().e("monitor error : " + e.getMessage(), e);
                    result = new HomePageDataProvider().createFailureResult();
                }
                final HomePageUIData finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery on the main thread: a cancel that lands after
                        // measuring but before this runs still suppresses onFinish, leaving onStop
                        // as the only callback.
                        if (!task.cancelled) {
                            task.listener.onFinish(finalResult);
                        }
                    }
                });
            }
        }, "networksdk-monitor");
        task.thread.start();
    }

    public void cancelTask(final MonitorTask task) {
        // A null task or a repeated cancel returns here, so onStop is posted at most once per
        // task.
        if (task == null || task.cancelled) {
            return;
        }
        task.cancelled = true;
        // Read into a local because the worker may clear the field meanwhile; destroying the ping
        // ends its output, so the worker's readLine returns.
        Process process = task.process;
        if (process != null) {
            process.destroy();
        }
        if (task.thread != null) {
            // Interrupts a waitFor in ping; the exception is caught there and not logged, because
            // cancelled is already set.
            task.thread.interrupt();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.listener.onStop();
            }
        });
    }

    private HomePageUIData measure(MonitorTask task) {
        NetworkInfo info = activeNetwork();
        String serverIp = NetworkConfig.serverIp;
        if (info == null || TextUtils.isEmpty(serverIp)) {
            return new HomePageDataProvider().createFailureResult();
        }
        // The pings run one after another, each waiting up to a second; once the task is
        // cancelled, each remaining ping returns unsuccessful without starting a process.
        String internet = delay(task, serverIp);
        HomePageUIData result;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // TTL 1 reaches the first hop, taken as the router, and TTL 2 the next, taken as
            // broadband; a hop that gave no address yields a null delay.
            String router = delay(task, hop(task, serverIp, 1));
            String broadband = delay(task, hop(task, serverIp, 2));
            result = PingDataBuilder.buildWifiData(wifiRssi(), internet, broadband, router);
        } else {
            String baseStation = delay(task, hop(task, serverIp, 1));
            result = PingDataBuilder.buildMobileData(mobileType(info), mobileDbm(), internet, baseStation);
        }
        if (!task.cancelled) {
            sendLog();
        }
        return result;
    }

    private void sendLog() {
        if (NetworkConfig.useHttps) {
            NetworkLogSender.sendHttpsNetworkLog(NetworkConfig.logUrl, NetworkConfig.serverIp, NetworkConfig.serverType,
                    NetworkConfig.serverId, NetworkConfig.userAccount, NetworkConfig.roleId, NetworkConfig.gameId);
        } else {
            NetworkLogSender.sendNetworkLog(NetworkConfig.logUrl, NetworkConfig.serverIp, NetworkConfig.serverType,
                    NetworkConfig.serverId, NetworkConfig.userAccount, NetworkConfig.roleId, NetworkConfig.gameId);
        }
    }

    /**
     * The delay to ip in whole ms, or null when it was not measured.
     */
    private String delay(MonitorTask task, String ip) {
        if (ip == null) {
            return null;
        }
        PingResult result = ping(task, ip, 0);
        // Rounds the float delay to whole ms, so 23.6 becomes "24"; a failed ping gives null, not
        // "0".
        return result.isSuccess() ? String.valueOf(Math.round(result.getMilliseconds())) : null;
    }

    /**
     * The address that answers a ping to target sent with the given TTL: the hop-th router on the
     * way, or target itself when it is that near; null when nothing answered.
     */
    private String hop(MonitorTask task, String target, int ttl) {
        // Only the answering address is used: a TTL-exceeded line has no time, so the ping fails,
        // yet getIp still holds the hop.
        return ping(task, target, ttl).getIp();
    }

    /**
     * One ping (iputils command) to host, with a TTL when ttl > 0.
     */
    private PingResult ping(MonitorTask task, String host, int ttl) {
        String ip = null;
        float ms = 0;
        boolean success = false;
        if (task.cancelled) {
            return new PingResult(host, null, 0, false);
        }
        try {
            // For ttl 2 and host H this is "ping -n -c 1 -W 1 -t 2 H": one packet, numeric
            // addresses, a one-second wait; ttl 0 keeps the default TTL.
            String command = "ping -n -c 1 -W 1 " + (ttl > 0 ? "-t " + ttl + " " : "") + host;
            Process process = Runtime.getRuntime().exec(command);
            // Stored so that cancelTask can destroy it; the finally block clears it again.
            task.process = process;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher from = FROM.matcher(line);
                // Only the first matching line counts; the rest of the output is still read to its
                // end.
                if (ip == null && from.find()) {
                    ip = from.group(1);
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        ms = Float.parseFloat(time.group(1));
                        success = true;
                    }
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            if (!task.cancelled) {
                LogUtils.getInstance().e("ping error : " + host + " " + e.getMessage(), e);
            }
        } finally {
            task.process = null;
        }
        PingResult result = new PingResult(host, ip, ms, success);
        LogUtils.getInstance().d("ping " + result);
        return result;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none for every caller.
        return info != null && info.isConnected() ? info : null;
    }

    private String mobileType(NetworkInfo info) {
        String type = TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
        return type == null ? "" : type;
    }

    private String wifiRssi() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null ? null : String.valueOf(info.getRssi());
    }

    private String mobileDbm() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || Build.VERSION.SDK_INT < 29) {
            return null;
        }
        SignalStrength strength = manager.getSignalStrength();
        List<CellSignalStrength> cells = strength == null ? null : strength.getCellSignalStrengths();
        // Reports only the first cell's dBm; below API 29, or with no cells, it returns null.
        return cells == null || cells.isEmpty() ? null : String.valueOf(cells.get(0).getDbm());
    }
}
