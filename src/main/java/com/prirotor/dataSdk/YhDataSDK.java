package com.prirotor.dataSdk;

import android.app.Activity;

import com.tordetix.nsdk.tool.HttpUtil;
import com.tordetix.nsdk.tool.Logger;

/**
 * The data-reporting client: sends the user's game data to the data-reception server. flag 0
 * means reporting is closed for this game (the update server's closeGames list names it), so
 * nothing is sent.
 */
public class YhDataSDK {
    private static YhDataSDK instance = null;

    private YhDataSDK() {
    }

    public static YhDataSDK getInstance() {
        if (instance == null) {
            instance = new YhDataSDK();
        }
        return instance;
    }

    public void dataSdkInit(Activity activity, final String url, final String userGameInfo, int flag, long delay, String s1, String s2) {
        if (flag != 1) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().debug("data report " + url + " -> " + HttpUtil.post(url, userGameInfo).statusCode);
            }
        }).start();
    }
}
