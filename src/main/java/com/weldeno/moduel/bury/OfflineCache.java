/*
 * Stores unsent tracking payloads as files in a "chbury" folder under the app cache directory, one
 * file named per session start time. Reads, writes and bulk deletes run on TaskExecutor's single
 * background thread, so they execute in submission order. Read results come back on the main
 * thread through ResultCallback. mergeOfflineFiles gathers other sessions' files into one payload
 * and trims old and oversized files as it goes.
 */
package com.weldeno.moduel.bury;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.DeviceNoStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class OfflineCache {
    // 异步读取除cacheKey之外的所有缓存内容
    public static void loadOfflineData(final String cacheKey, final ResultCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 加载其他时间轴的缓存
                    final String content = mergeOfflineFiles(listFilesExcept(cacheKey));

                    if (TextUtils.isEmpty(content)) {
                        WeldenoLog.logDebug("bury checkOffline no data");
                        return;
                    }

                    // 提交到主线程
                    TaskExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(content);
                            }
                        }
                    });

                } catch (Exception error) {
                    // Any failure is only logged, and the callback is not called.
                    WeldenoLog.logError("checkOfflineData error:" + error.getMessage());
                }
            }
        });
    }

    // 读取文件内容，异步
    public static void readFileAsync(final String file, final ResultCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 加载当前的缓存
                final String content = DeviceNoStore.readString(file);

                // 提交到主线程
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(content);
                        }
                    }
                });
            }
        });
    }

    // 合并成一串字符串，多余的缓存文件会被删除
    private static String mergeOfflineFiles(String[] list) {
        if (list == null || list.length == 0) {
            return null;
        }

        Context context = SdkSession.getInstance().getContext();
        if (context == null) {
            return null;
        }

        // Names are decimal millisecond times, so a string sort orders them oldest first as long
        // as they have the same number of digits.
        Arrays.sort(list);
        WeldenoLog.logDebug("bury offline file list:" + Arrays.toString(list));

        StringBuilder builder = new StringBuilder();

        // Keeps the oldest and newest files and deletes those in between. With five files, willCut
        // is 3: index 0 is read, indexes 1 to 3 are deleted, and index 4 is read. With one or two
        // files, willCut is zero or below and nothing is deleted here.
        int willCut = list.length - 2;
        int cut = 0;
        for (int i = 0; i < list.length; i++) {
            String cacheKey = list[i];

            // 除第一个外，删除多余的文件，直到删够数量
            if (i > 0 && cut < willCut) {
                deleteCacheFile(cacheKey);
                cut++;
                continue;
            }

            String content = readCacheFile(context, cacheKey);
            if (TextUtils.isEmpty(content)) {
                continue;
            }

            // A file over 10000 characters is deleted and skipped. This also increments cut, so an
            // oversized first file means one fewer middle file gets deleted.
            if (content.length() > 10000) { // 超过10k，就不要了
                deleteCacheFile(cacheKey);
                cut++;
                continue;
            }

            // 整理到队列中
            builder.append(content);
        }

        // Returns an empty string, not null, when every file was empty, oversized or deleted;
        // loadOfflineData treats both the same way.
        return builder.toString();
    }

    // 获取缓存文件路径
    public static String getCacheFilePath(Context context, String key) {
        // Returns null for a null context or an empty key, so a reader of that path gets nothing.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        return context.getCacheDir() + File.separator + "chbury" + File.separator + key;
    }
    /**
     * Takes a bare file name inside the "chbury" folder, unlike deleteFile, which takes a full
     * path; a missing file is ignored.
     */
    public static void deleteCacheFile(String itemKey) {
        Context context = SdkSession.getInstance().getContext();
        if (context == null) {
            return;
        }

        String path = context.getCacheDir() + File.separator + "chbury" + File.separator + itemKey;
        File file = new File(path);
        if (file.exists()) {
            WeldenoLog.logDebug("bury delete File:" + path);
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            WeldenoLog.logDebug("bury delete File:" + path);
            file.delete();
        }
    }

    /**
     * Runs asynchronously, so deletion finishes after the caller returns; only the file named
     * cacheKey survives.
     */
    public static void clearCacheExcept(final String cacheKey) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] list = listFilesExcept(cacheKey);
                    if (list == null || list.length == 0) {
                        return;
                    }

                    for (String itemKey : list) {
                        deleteCacheFile(itemKey);
                    }

                } catch (Exception error) {
                    WeldenoLog.logError("deleteAllCacheFile error:" + error.getMessage());
                }
            }
        });
    }

    private static String[] listFilesExcept(final String excepted) { // 列出除了某个item之外的所有文件
        final Context context = SdkSession.getInstance().getContext();
        if (context == null) {
            return null;
        }

        // 列出所有的文件列表
        String path = context.getCacheDir() + File.separator + "chbury";
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }

        return dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // A null or empty excepted key matches no file, so nothing is listed rather than
                // everything.
                return !TextUtils.isEmpty(excepted) && !excepted.equals(filename);
            }
        });
    }

    // 异步写入到缓存文件中
    public static void writeToCache(final String content, final long key) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WeldenoLog.logDebug("RWUtils write content:" + content + ", code:" + key);
                boolean status = writeFile(SdkSession.getInstance().getContext(), content, key);
                WeldenoLog.logDebug("RWUtils write status:" + status);
            }
        });
    }

    private static boolean writeFile(Context context, String content, long key) {
        // Returns false without writing for a null context or empty content.
        if (context == null || TextUtils.isEmpty(content)) {
            return false;
        }

        String path = context.getCacheDir() + File.separator + "chbury" + File.separator + key;
        return DeviceNoStore.writeBytes(path, content.getBytes(), true);
    }

    // 读取缓存文件
    private static String readCacheFile(Context context, String itemKey) {
        if (context == null) {
            return null;
        }

        String path = context.getCacheDir() + File.separator + "chbury" + File.separator + itemKey;
        return DeviceNoStore.readString(path);
    }
}
