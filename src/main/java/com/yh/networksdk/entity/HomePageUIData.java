package com.yh.networksdk.entity;

import java.util.List;

/**
 * Result shown on the diagnostics home page. status is 100 with a success hint or 400 with a
 * failure hint. networkCondition is one of EXCELLENT, COMMONLY, BAD or UNDETECTED.
 */
public class HomePageUIData {
    // 请求结果，400是请求失败，100是请求成功
    private int status;
    // 回调的提示信息
    public String hint;
    // 网络类型（WIFI、移动网络类型）
    private String networkType;
    // 网络名称
    private String networkName;
    // 信号强度（0-5）
    private int signalLevel;
    // 网络状态（良好：EXCELLENT，一般：COMMONLY，较差：BAD，未检测：UNDETECTED）
    private String networkCondition;
    // 各个网络指标的延时情况（WIFI有3项，移动网络有2项）
    private List<DelayUIData> delayUIDatas;

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the hint
     */
    public String getHint() {
        return hint;
    }

    /**
     * @param networkType the networkType to set
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * @param signalLevel the signalLevel to set
     */
    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    /**
     * @return the networkType
     */
    public String getNetworkType() {
        return networkType;
    }

    /**
     * @param networkName the networkName to set
     */
    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * @return the signalLevel
     */
    public int getSignalLevel() {
        return signalLevel;
    }

    /**
     * @param networkCondition the networkCondition to set
     */
    public void setNetworkCondition(String networkCondition) {
        this.networkCondition = networkCondition;
    }

    /**
     * @return the networkCondition
     */
    public String getNetworkCondition() {
        return networkCondition;
    }

    /**
     * @return the delayUIDatas
     */
    public List<DelayUIData> getDelayUIDatas() {
        // Returns the list itself, so a caller that edits it changes this result.
        return delayUIDatas;
    }

    /**
     * @param hint the hint to set
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * @param delayUIDatas the delayUIDatas to set
     */
    public void setDelayUIDatas(List<DelayUIData> delayUIDatas) {
        this.delayUIDatas = delayUIDatas;
    }

    @Override
    public String toString() {
        // networkName is left out, so two results that differ only in name print the same.
        return "HomePageUIData [status=" + status + ", hint=" + hint + ", networkType=" + networkType
                + ", signalLevel=" + signalLevel + ", networkCondition=" + networkCondition + ", delayUIDatas="
                + delayUIDatas + "]";
    }

    /**
     * 网络指标延时情况
     */
    public static class DelayUIData {
        // 延时名称
        private String name;
        // 延时时间
        private String delay;
        // 延时状态（green、red，未检测：gray）
        private String color;

        /**
         * 默认构造函数。
         */
        public DelayUIData() {
            // There are no setters, so fields stay null when built this way. Use the
            // three-argument form for anything that is displayed.
            super();
        }

        /**
         * 构造函数。
         *
         * @param name  : 名称
         * @param delay : 延时
         * @param color : 颜色
         */
        public DelayUIData(String name, String delay, String color) {
            super();
            // delay is display text with its unit, e.g. "35ms", not a number. color is "green",
            // "red" or "gray".
            this.name = name;
            this.delay = delay;
            this.color = color;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the delay
         */
        public String getDelay() {
            return delay;
        }

        /**
         * @return the color
         */
        public String getColor() {
            return color;
        }

        @Override
        public String toString() {
            return "DelayUIData [name=" + name + ", delay=" + delay + ", color=" + color + "]";
        }

    }
}
