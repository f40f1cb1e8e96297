/*
 * Builds HomePageUIData placeholders for when no measurement is available, each with signal level
 * 0, condition UNDETECTED and every delay entry set to "0ms" in gray. The methods differ only in
 * network type, number of delay entries and status. createDefaultResult gives WIFI with three
 * entries. createResultForNetwork and createEmptyResult give two entries, for a caller-given or
 * empty type. createFailureResult is the only one with status 400. Entry labels and order match
 * what PingDataBuilder produces for the same network kind, so a screen can swap a placeholder for
 * a measured result without changing its layout.
 */
package com.yh.networksdk.entity;

import com.yh.networksdk.entity.HomePageUIData.DelayUIData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state, so any instance can be shared or recreated; every call returns a new
 * HomePageUIData and a new list, so callers may change a result without affecting later calls.
 */
public class HomePageDataProvider {

    public HomePageDataProvider() {
    }

    /**
     * 创建默认对象
     *
     * @return HomePageUIData.
     */
    public HomePageUIData createDefaultResult() {
        HomePageUIData homePageUIData = new HomePageUIData();
        List<DelayUIData> delayUIDatas = new ArrayList<DelayUIData>();

        homePageUIData.setNetworkType("WIFI");
        homePageUIData.setSignalLevel(0);
        homePageUIData.setNetworkCondition("UNDETECTED");
        // Three entries in the same order as PingDataBuilder.buildWifiData: internet, community
        // broadband, router.
        delayUIDatas.add(new DelayUIData("互联网延时", "0ms", "gray"));
        delayUIDatas.add(new DelayUIData("社区宽带延时", "0ms", "gray"));
        delayUIDatas.add(new DelayUIData("路由器延时", "0ms", "gray"));

        homePageUIData.setDelayUIDatas(delayUIDatas);
        homePageUIData.setStatus(100);
        homePageUIData.setHint("请求成功");
        return homePageUIData;
    }

    /**
     * 创建默认对象
     *
     * @param networkType String.
     * @return HomePageUIData.
     */
    public HomePageUIData createResultForNetwork(String networkType) {
        HomePageUIData homePageUIData = new HomePageUIData();
        List<DelayUIData> delayUIDatas = new ArrayList<DelayUIData>();

        // Uppercases with the device's default locale, so the result depends on it: "lte" becomes
        // "LTE" in most locales, but under a Turkish locale an "i" becomes a dotted capital I. A
        // null networkType throws NullPointerException here, and nothing catches it.
        homePageUIData.setNetworkType(networkType.toUpperCase(Locale.getDefault()));
        homePageUIData.setSignalLevel(0);
        homePageUIData.setNetworkCondition("UNDETECTED");
        delayUIDatas.add(new DelayUIData("互联网延时", "0ms", "gray"));
        delayUIDatas.add(new DelayUIData("基站延时", "0ms", "gray"));

        homePageUIData.setDelayUIDatas(delayUIDatas);
        homePageUIData.setStatus(100);
        homePageUIData.setHint("请求成功");
        return homePageUIData;
    }

    /**
     * 创建空对象。
     *
     * @return HomePageUIData.
     */
    public HomePageUIData createEmptyResult() {
        HomePageUIData homePageUIData = new HomePageUIData();
        List<DelayUIData> delayUIDatas = new ArrayList<DelayUIData>();

        // Same shape as createResultForNetwork, except the network type is empty instead of
        // caller-supplied.
        homePageUIData.setNetworkType("");
        homePageUIData.setSignalLevel(0);
        homePageUIData.setNetworkCondition("UNDETECTED");
        delayUIDatas.add(new DelayUIData("互联网延时", "0ms", "gray"));
        delayUIDatas.add(new DelayUIData("基站延时", "0ms", "gray"));

        homePageUIData.setDelayUIDatas(delayUIDatas);
        homePageUIData.setStatus(100);
        homePageUIData.setHint("请求成功");
        return homePageUIData;
    }

    /**
     * 获取错误的对象。
     *
     * @return HomePageUIData.
     */
    public HomePageUIData createFailureResult() {
        HomePageUIData homePageUIData = new HomePageUIData();
        List<DelayUIData> delayUIDatas = new ArrayList<DelayUIData>();

        homePageUIData.setNetworkType("");
        homePageUIData.setSignalLevel(0);
        homePageUIData.setNetworkCondition("UNDETECTED");
        delayUIDatas.add(new DelayUIData("互联网延时", "0ms", "gray"));
        delayUIDatas.add(new DelayUIData("基站延时", "0ms", "gray"));

        homePageUIData.setDelayUIDatas(delayUIDatas);
        // 400 marks failure as documented on HomePageUIData.status; the delay entries keep the
        // two-entry mobile shape.
        homePageUIData.setStatus(400);
        homePageUIData.setHint("请求失败，请稍后再试");
        return homePageUIData;
    }
}
