/*
 * Turns a NetworkLogData into the single pipe-separated line that NetworkLogSender wraps in JSON.
 * buildLogBody reads the fields in a fixed order, and appendNonNull turns each null into an empty
 * string. joinWithPipe then puts "|" between neighbours, so a field's position in the line is what
 * identifies it.
 */
package com.yh.networksdk.entity;

import com.yh.networksdk.utils.LogUtils;

import java.util.ArrayList;

public class NetworkLogContainerHelper {

    /**
     * For a non-null record the list always gets 35 entries, giving 34 separators even when every
     * field is empty; a null record yields the empty string. This order is the line layout, so
     * inserting or moving a call shifts every later field.
     */
    public static String buildLogBody(NetworkLogData networkLogData) {
        String message = "";
        if (networkLogData != null) {
            ArrayList<String> container = new ArrayList<>();
            appendNonNull(container, networkLogData.getLogTime());
            appendNonNull(container, networkLogData.getClientType());
            appendNonNull(container, networkLogData.getServerId());
            appendNonNull(container, networkLogData.getSendTime());
            appendNonNull(container, networkLogData.getLogSource());
            appendNonNull(container, networkLogData.getServerCode());
            appendNonNull(container, networkLogData.getUserAccount());
            appendNonNull(container, networkLogData.getRoleId());
            appendNonNull(container, networkLogData.getGameId());
            appendNonNull(container, networkLogData.getRegisterChannel());
            appendNonNull(container, networkLogData.getLoginChannel());
            appendNonNull(container, networkLogData.getProtocolVersion());
            appendNonNull(container, networkLogData.getGameCode());
            appendNonNull(container, networkLogData.getGameVersion());
            appendNonNull(container, networkLogData.getSdkVersion());
            appendNonNull(container, networkLogData.getAppInfo());
            appendNonNull(container, networkLogData.getImei());
            appendNonNull(container, networkLogData.getHostName());
            appendNonNull(container, networkLogData.getOsInfo());
            appendNonNull(container, networkLogData.getClientVersion());
            appendNonNull(container, networkLogData.getNetworkDetail());
            appendNonNull(container, networkLogData.getNetworkInfo());
            appendNonNull(container, networkLogData.getDeviceInfo());

            // 以下为每条网络日志单独的内容
            appendNonNull(container, networkLogData.getLogType());
            appendNonNull(container, networkLogData.getLogCategory());
            appendNonNull(container, networkLogData.getLogMessage());

            appendNonNull(container, networkLogData.getServerIp());
            appendNonNull(container, networkLogData.getLogContent());
            appendNonNull(container, networkLogData.getServerType());
            appendNonNull(container, networkLogData.getIdentifierType());
            appendNonNull(container, networkLogData.getExtra1());
            appendNonNull(container, networkLogData.getActionType());
            appendNonNull(container, networkLogData.getExtra2());
            appendNonNull(container, networkLogData.getStatusFlag());
            appendNonNull(container, networkLogData.getExtra3());
            message = joinWithPipe(container);
        }
        // Logs the full body at debug level, including the empty result for a null record.
        LogUtils.getInstance().d("NetworkLogContainerHelper body :" + message);
        return message;
    }

    private static String joinWithPipe(ArrayList<String> list) {
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            String sep = "";
            for (String value : list) {
                // After appendNonNull every entry is a non-null String, so this test passes for
                // every entry of a list built by buildLogBody; a null entry would be skipped.
                if (value instanceof String) {
                    builder.append(sep);
                    // The separator is empty before the first value and "|" afterwards, so ["a",
                    // "", "b"] joins to "a||b", with no leading or trailing pipe.
                    if (!sep.equals("|")) {
                        sep = "|";
                    }
                    builder.append(value);
                }
            }
            result = builder.toString();
        } catch (Exception e) {
            LogUtils.getInstance().e("NetworkLogContainerHelper arrayToString error :" + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Replacing null with "" keeps each field in its slot; dropping nulls would shift every later
     * field left. A null list is ignored.
     */
    private static void appendNonNull(ArrayList<String> list, String value) {
        if (list != null) {
            list.add(value == null ? "" : value);
        }
    }
}
