/*
 * Stores string settings in a Properties file under the files directory of the current
 * customer-service activity. Every read or write reloads the file into one static Properties
 * object, and writes save the whole set back. Without an activity there is no file, so values
 * exist only in memory for the life of the process.
 */
package com.yh.cs.sdk.tool;

import com.prirotor.cs.sdk.utils.YhSdkLog;
import com.yh.cs.sdk.activity.InitCustomerServiceViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 键值配置：保存在客服界面所在应用的文件目录下的 yhcssdk.properties
 */
public class PropertiesConfigTool {
    /**
     * A static cache shared by all calls. It is kept when there is no file to load from.
     */
    private static final Properties memory = new Properties();

    /**
     * null when no InitCustomerServiceViewActivity instance is set. In that case, load and
     * writeData skip disk access.
     */
    private static File file() {
        return InitCustomerServiceViewActivity.me == null ? null
                : new File(InitCustomerServiceViewActivity.me.getFilesDir(), "yhcssdk.properties");
    }

    /**
     * Clears and reloads only when the file exists, so changes made to the file outside this class
     * are picked up. Otherwise the in-memory values are kept unchanged.
     */
    private static synchronized Properties load() {
        File f = file();
        if (f != null && f.exists()) {
            memory.clear();
            try (FileInputStream in = new FileInputStream(f)) {
                memory.load(in);
            } catch (Exception e) {
                YhSdkLog.getInstance().e("读取配置失败：" + e);
            }
        }
        return memory;
    }

    public static synchronized String readData(String key) {
        // Returns null for a key that has never been written.
        return load().getProperty(key);
    }

    public static synchronized void writeData(String key, String value) {
        // The file is reloaded before the change, so a value another process wrote to the file is
        // not lost when the whole set is stored.
        Properties p = load();
        p.setProperty(key, value);
        File f = file();
        if (f != null) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                p.store(out, null);
            } catch (Exception e) {
                YhSdkLog.getInstance().e("保存配置失败：" + e);
            }
        }
    }
}
