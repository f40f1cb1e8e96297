/*
 * Stores Java-serialized objects as files in a "yhcssdk_cache" folder under the app's files
 * directory, one file per key. Keys are built from the prefix constants plus an id. read and write
 * are synchronized on the class, so they do not overlap within the process. read never returns
 * null: a missing file, a null object or any failure gives an empty string, so callers check the
 * type of what they get back.
 */
package com.yh.cs.sdk.tool;

import com.prirotor.cs.sdk.utils.YhSdkLog;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存：每个键一份序列化文件。没有缓存时 read 返回空串。
 */
public class LocalCacheTool {
    /**
     * The prefix ends with a dot and is followed by an id, such as a role id, to form the key and
     * file name. For example, "cacheFeedback.r1".
     */
    public static final String CACHE_FEEDBACK = "cacheFeedback.";
    public static final String CACHE_PAGESTATISTICS = "cachePageStatistics.";
    public static final String CACHE_FAQSTATISTICS = "cacheFaqStatistics.";
    public static final String CACHE_ROBOTSTATISTICS = "cacheRobotStatistics.";
    public static final String CACHE_INTELLIGENTROBORT = "cacheIntelligentRobort.";
    public static final String TIME = "time";
    public static final String QUESTION = "question";
    public static final String ANSWER = "answer";

    /**
     * mkdirs runs on every access, so the folder exists before the first write. Afterwards it does
     * nothing.
     */
    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), "yhcssdk_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    /**
     * An empty string stands for "no cache". Callers check with instanceof before casting the
     * result.
     */
    public static synchronized Object read(Context context, String key) {
        File f = file(context, key);
        if (!f.exists()) {
            return "";
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            Object o = in.readObject();
            return o == null ? "" : o;
        } catch (Exception e) {
            YhSdkLog.getInstance().e("读取缓存失败 " + key + "：" + e);
            return "";
        }
    }

    public static synchronized void write(Context context, String key, Object value) {
        // The value must be Serializable. Otherwise writeObject throws, and the error is only
        // logged. FileOutputStream truncates the old file first, so a failed write can leave a
        // file that a later read rejects, returning an empty string.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            YhSdkLog.getInstance().e("写入缓存失败 " + key + "：" + e);
        }
    }
}
