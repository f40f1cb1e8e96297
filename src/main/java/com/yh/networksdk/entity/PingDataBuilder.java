/*
 * Turns raw signal and ping readings, passed as strings, into a HomePageUIData for the home
 * screen. buildWifiData and buildMobileData parse the signal strength into a level from 1 to 5.
 * They parse each delay and grade it into a level from 0 to 3 with thresholds per link, map each
 * level to a color, and combine the signal and delay levels into EXCELLENT, COMMONLY or BAD.
 * Parsing never throws: unreadable signal text counts as the weakest signal, and unreadable delay
 * text as an unmeasured, gray entry. Both builders report status 100 whatever the readings.
 */
package com.yh.networksdk.entity;

import com.yh.networksdk.entity.HomePageUIData.DelayUIData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PingDataBuilder {
    /**
     * 计算WiFi信号强度等级
     *
     * @param rssi : 信号强度
     * @return int
     */
    private static int wifiSignalLevel(int rssi) {
        int level;
        // Bounds are exclusive: -55 itself falls to level 4, -60 to 3 and -85 to 1; the -200
        // fallback from parseRssi also gives 1.
        if (rssi > -55) {
            level = 5;
        } else if (rssi > -60) {
            level = 4;
        } else if (rssi > -70) {
            level = 3;
        } else if (rssi > -85) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }

    /**
     * 解析强度
     *
     * @param rssiString : 强度字符串
     * @return int
     */
    private static int parseRssi(String rssiString) {
        int rssi;
        try {
            // Integer.valueOf throws NumberFormatException for null, empty or non-integer text
            // such as "-60.5", and the catch turns that into -200.
            rssi = Integer.valueOf(rssiString);
        } catch (Exception e) {
            rssi = -200;
        }
        return rssi;
    }

    /**
     * 构建wifi相关的数据
     *
     * @param rssiString         : 强度
     * @param internetDelayString     : 互联网延时
     * @param broadbandDelayString     : 社区宽带延时
     * @param routerDelayString  : 路由器延时
     * @return HomePageUIData
     */
    public static HomePageUIData buildWifiData(String rssiString, String internetDelayString
            , String broadbandDelayString, String routerDelayString) {
        HomePageUIData homePageUIData = new HomePageUIData();
        List<DelayUIData> delayUIDatas = new ArrayList<DelayUIData>();
        DelayUIData delayUIData;
        String color;

        homePageUIData.setNetworkType("WIFI");
        // An unparseable rssi still yields signal level 1, never 0, so a measured result never
        // reports a zero signal.
        int rssi = parseRssi(rssiString);
        int signalLevel = wifiSignalLevel(rssi);
        homePageUIData.setSignalLevel(signalLevel);

        //解析互联网延时
        int internetDelay = parseDelay(internetDelayString);
        int internetLevel = internetDelayLevel(internetDelay);
        color = internetLevelColor(internetLevel);
        // The label shows the parsed value: a failed parse displays "0ms", and a reading of 3000
        // displays "2000ms".
        delayUIData = new DelayUIData("互联网延时", internetDelay + "ms", color);
        delayUIDatas.add(delayUIData);

        //解析社区宽带延时
        int broadBandDelay = parseDelay(broadbandDelayString);
        int broadBandLevel = communityDelayLevel(broadBandDelay);
        color = communityLevelColor(broadBandLevel);
        delayUIData = new DelayUIData("社区宽带延时", broadBandDelay + "ms", color);
        delayUIDatas.add(delayUIData);

        //解析路由器延时
        int routerDelay = parseDelay(routerDelayString);
        int routerLevel = routerDelayLevel(routerDelay);

        color = routerLevelColor(routerLevel);
        delayUIData = new DelayUIData("路由器延时", routerDelay + "ms", color);
        delayUIDatas.add(delayUIData);

        homePageUIData.setDelayUIDatas(delayUIDatas);
        // Evaluated after all three levels exist; the list order internet, broadband, router
        // matches HomePageDataProvider.createDefaultResult.
        homePageUIData.setNetworkCondition(evaluateWifiCondition(signalLevel, internetLevel, broadBandLevel, routerLevel));
        homePageUIData.setStatus(100);
        homePageUIData.setHint("请求成功");

        return homePageUIData;
    }

    private static String evaluateWifiCondition(int signalLevel, int internetLevel, int broadBandLevel, int routerLevel) {
        String condition;
        // Example: signal 4 with delays of 50, 15 and 8 ms gives levels 1, 1 and 1, so EXCELLENT.
        // Changing the broadband delay to 25 ms (level 2) drops it to COMMONLY.
        if (signalLevel >= 4 && internetLevel == 1 && broadBandLevel == 1 && routerLevel == 1) {
            condition = "EXCELLENT";
        } else if (signalLevel > 2 && internetLevel != 3 && broadBandLevel != 3 && routerLevel != 3) {
            condition = "COMMONLY";
        } else {
            condition = "BAD";
        }
        return condition;
    }

    /**
     * 根据手机信号质量。
     * 只有在手机网络时候用
     *
     * @param rssiString          : 强度
     * @param internetDelayString      : 互联网延时
     * @param baseStationDelayString    : 基站延时
     * @param mobileNetType : 网络类型
     * @return HomePageUIData
     */
    public static HomePageUIData buildMobileData(String mobileNetType, String rssiString
            , String internetDelayString, String baseStationDelayString) {
        HomePageUIData homePageUIData = new HomePageUIData();
        List<DelayUIData> delayUIDatas = new ArrayList<DelayUIData>();
        DelayUIData delayUIData;
        String color;

        // Uppercases with the default locale; a null mobileNetType throws NullPointerException,
        // which is not caught.
        homePageUIData.setNetworkType(mobileNetType.toUpperCase(Locale.getDefault()));
        int rssi = parseRssi(rssiString);
        int signalLevel = mobileSignalLevel(rssi);
        homePageUIData.setSignalLevel(signalLevel);

        //解析互联网延时
        int internetDelay = parseDelay(internetDelayString);
        int internetLevel = internetDelayLevel(internetDelay);
        color = internetLevelColor(internetLevel);
        delayUIData = new DelayUIData("互联网延时", internetDelay + "ms", color);
        delayUIDatas.add(delayUIData);

        //解析基站延时
        int baseStationDelay = parseDelay(baseStationDelayString);
        int baseStationLevel = baseStationDelayLevel(baseStationDelay);
        color = baseStationLevelColor(baseStationLevel);
        delayUIData = new DelayUIData("基站延时", baseStationDelay + "ms", color);
        delayUIDatas.add(delayUIData);

        homePageUIData.setDelayUIDatas(delayUIDatas);
        // Same rule as the wifi case, with two delays: signal 3 with internet at 100 ms (level 2)
        // and base station at 60 ms (level 1) gives COMMONLY.
        homePageUIData.setNetworkCondition(evaluateMobileCondition(signalLevel, internetLevel, baseStationLevel));
        homePageUIData.setStatus(100);
        homePageUIData.setHint("请求成功");

        return homePageUIData;
    }

    private static String evaluateMobileCondition(int signalLevel, int internetLevel, int baseStationLevel) {
        String condition;
        if (signalLevel >= 4 && internetLevel == 1 && baseStationLevel == 1) {
            condition = "EXCELLENT";
        } else if (signalLevel > 2 && internetLevel != 3 && baseStationLevel != 3) {
            condition = "COMMONLY";
        } else {
            condition = "BAD";
        }
        return condition;
    }

    /**
     * 计算手机信号强度等级
     *
     * @param rssi : 信号强度
     * @return int
     */
    private static int mobileSignalLevel(int rssi) {
        int level;
        // Mobile thresholds sit lower than the wifi ones: -80 is level 5 here but level 2 in
        // wifiSignalLevel; -92 gives 3, and -200 gives 1.
        if (rssi > -85) {
            level = 5;
        } else if (rssi > -90) {
            level = 4;
        } else if (rssi > -95) {
            level = 3;
        } else if (rssi > -105) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }

    /**
     * 解析延迟，0记为1，超过2000记为2000，解析失败为0
     *
     * @param delayString : 延时字符
     * @return int
     */
    private static int parseDelay(String delayString) {
        int delay;
        try {
            delay = Integer.valueOf(delayString);
            // A reported 0 becomes 1, so it grades as a measured, fast link (level 1, green)
            // instead of as the unmeasured level 0.
            delay = (delay == 0) ? 1 : delay;
            // Capped at 2000, so no label exceeds "2000ms"; negative values pass through unchanged
            // and grade as level 0.
            delay = (delay > 2000) ? 2000 : delay;
        }catch (Exception e){
            // 0 marks an unparseable reading; every grading method maps 0 and below to level 0,
            // shown in gray.
            delay = 0;
        }
        return delay;
    }

    /**
     * 计算互联网延迟等级
     *
     * @param delay : 延时
     * @return int
     */
    private static int internetDelayLevel(int delay) {
        int level;
        // Internet: 1 to 90 ms is level 1, 91 to 160 is level 2, above 160 is level 3, and 0 or
        // less is level 0.
        if (delay <= 0) {
            level = 0;
        } else if (delay <= 90) {
            level = 1;
        } else if (delay <= 160) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * 网络状态对应的颜色
     *
     * @param level : 网络等级
     * @return String
     */
    private static String internetLevelColor(int level) {
        String color;
        // Levels 2 and 3 share red, so color alone does not separate them; only the condition
        // evaluation does. Level 0, or any other value, falls to gray.
        switch (level) {
            case 1:
                color = "green";
                break;
            case 2:
                color = "red";
                break;
            case 3:
                color = "red";
                break;
            default:
                color = "gray";
                break;
        }
        return color;
    }

    /**
     * 计算社区宽带延迟等级
     *
     * @param delay : 延时
     * @return int
     */
    private static int communityDelayLevel(int delay) {
        int level;
        // Community broadband: 1 to 20 ms is level 1, 21 to 30 is level 2, above 30 is level 3.
        if (delay <= 0) {
            level = 0;
        } else if (delay <= 20) {
            level = 1;
        } else if (delay <= 30) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * 社区宽带 网络状态对应的颜色
     *
     * @param level : 网络等级
     * @return String
     */
    private static String communityLevelColor(int level) {
        String color;
        switch (level) {
            case 1:
                color = "green";
                break;
            case 2:
                color = "red";
                break;
            case 3:
                color = "red";
                break;
            default:
                color = "gray";
                break;
        }
        return color;
    }

    /**
     * 计算基站延迟等级
     *
     * @param delay : 延时
     * @return int
     */
    private static int baseStationDelayLevel(int delay) {
        int level;
        // Base station: 1 to 80 ms is level 1, 81 to 100 is level 2, above 100 is level 3.
        if (delay <= 0) {
            level = 0;
        } else if (delay <= 80) {
            level = 1;
        } else if (delay <= 100) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * 基站 网络状态对应的颜色
     *
     * @param level : 网络等级
     * @return String
     */
    private static String baseStationLevelColor(int level) {
        String color;
        switch (level) {
            case 1:
                color = "green";
                break;
            case 2:
                color = "red";
                break;
            case 3:
                color = "red";
                break;
            default:
                color = "gray";
                break;
        }
        return color;
    }

    /**
     * 计算路由器延迟等级
     *
     * @param delay : 延时
     * @return int
     */
    private static int routerDelayLevel(int delay) {
        int level;
        // Router has the tightest bounds: 1 to 10 ms is level 1, 11 to 15 is level 2, above 15 is
        // level 3, so a 16 ms router delay alone makes the wifi condition BAD.
        if (delay <= 0) {
            level = 0;
        } else if (delay <= 10) {
            level = 1;
        } else if (delay <= 15) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * 路由器 网络状态对应的颜色
     *
     * @param level : 网络等级
     * @return String
     */
    private static String routerLevelColor(int level) {
        String color;
        switch (level) {
            case 1:
                color = "green";
                break;
            case 2:
                color = "red";
                break;
            case 3:
                color = "red";
                break;
            default:
                color = "gray";
                break;
        }
        return color;
    }


}
