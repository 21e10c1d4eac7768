/*
 * Stores text in files named by a cache key, plus cleanup of old cache folders. initCacheDir picks
 * the directory again on every call: external storage when it is mounted and has more than 1024 KB
 * free, otherwise the app cache directory. writeCache, readCache and deleteCache each call it
 * first, so cachePath is set and created before use. clearCacheAsync runs cleanup on a new thread
 * over the parent of cachePath, pruning its pageCache, picasso-cache and temp subfolders by
 * different rules.
 */
package com.welrerio.utils;

import android.os.Environment;
import android.os.StatFs;

import com.welrerio.base.BaseApplication;
import com.welrerio.base.WelrerioApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * HTML页面缓存
 *
 */
public class PageCache {
    /**
     * Rewritten by each initCacheDir call and always ends in "/pageCache/", so keys are appended
     * straight after it; it can point elsewhere later if the storage state changes.
     */
    public static String cachePath;
    
    /**
     * 获取sdcard或应用程序缓存目录剩余空间(kb)
     * @param fullPath
     * @return
     */
    public static long getAvailableSize(String fullPath) {
        // Returns 0 when StatFs throws, for example on a missing path.
        long availableSpare = 0;
        try {
            StatFs sf = new StatFs(fullPath);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();

            // Result is in KB; e.g. 1000 free blocks of 4096 bytes give 4,096,000/1024 = 4000. The
            // product is computed in long.
            availableSpare = availCount * blockSize / 1024;
        } catch (Exception e) {
        }
        return availableSpare;
    }
    /**
     * 流转字符串
     * @param is
     * @return
     */
    public static String readStream(FileInputStream is) {
        String result = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int i = -1;
            // Copies in 512-byte chunks until read returns -1.
            while ((i = is.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            bo.close();
            is.close();

            // Bytes are decoded with the platform default charset, the same one writeCache encodes
            // with.
            result = bo.toString();
        } catch (IOException e) {
        } finally {
            // The finally block closes the stream on the error path too; on success it is the
            // second close, which does nothing.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        // null when reading fails.
        return result;
    }
    /**
     * 初始化缓存目录
     */
    public static void initCacheDir() {
        String status = Environment.getExternalStorageState();
        //首选sd卡缓存
        if (status.equals(Environment.MEDIA_MOUNTED) && getAvailableSize(Environment.getExternalStorageDirectory().getPath()) > 1024) {
            cachePath = Environment.getExternalStorageDirectory().getPath() + File.separator + BaseApplication.mAppName + "/pageCache/";
        } else { //sd卡不可用则使用程序内部缓存目录
            cachePath = BaseApplication.applicationContext.getCacheDir().getAbsolutePath() + "/pageCache/";
        }

        File cacheDir = new File(cachePath);
        // Directory creation is best effort; its result is not checked.
        cacheDir.mkdirs();
    }
    /**
     * 页面缓存
     * @param cacheContent
     * @param cacheKey
     */
    public static void writeCache(Object cacheContent, String cacheKey) {
        FileOutputStream fos = null;
        // A null content or key writes nothing; content is stored as its toString text.
        if (cacheContent != null && cacheKey != null) {
            initCacheDir();

            try {
                File targetFile = new File(cachePath + cacheKey);
                // Opening the stream without append replaces any earlier file under the same key.
                fos = new FileOutputStream(targetFile);
                fos.write(cacheContent.toString().getBytes());
                fos.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 读取缓存
     * @param cacheKey
     * @return
     */
    public static String readCache(String cacheKey) {
        String returnVal = null;
        if (cacheKey != null) {
            initCacheDir();

            try {
                File cacheFile = new File(cachePath + cacheKey);
                // A missing file returns null without touching the stream helpers.
                if (cacheFile.exists()) {
                    returnVal = readStream(new FileInputStream(cacheFile));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return returnVal;
    }
    /**
     * 清除缓存
     */
    public static void clearCacheAsync() {
        new Thread(){
            public void run() {
                try {
                    initCacheDir();
                    // File drops the trailing slash, so the parent is the folder above pageCache,
                    // e.g. the app cache directory itself when internal storage is in use.
                    clearExpiredCache(new File(cachePath).getParent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * 删除指定key值的缓存文件
     * @param cacheKey
     */
    public static void deleteCache(String cacheKey) {
        if (cacheKey != null) {
            initCacheDir();

            try {
                File cacheFile = new File(cachePath + cacheKey);
                // The delete result is ignored; a missing key is simply a no-op.
                cacheFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 清理缓存（主要是清理网络缓存和临时文件）
     * @param fullPath picasso的缓存路径
     */
    public static void clearExpiredCache(String fullPath) {
        //页面缓存
        File pageDir = new File(fullPath + "/pageCache/");
        //图片缓存
        File picassoDir = new File(fullPath + "/picasso-cache/");
        //临时文件
        File tempDir = new File(fullPath + "/temp/");

        if (pageDir != null && pageDir.exists() && pageDir.isDirectory()) {
            File files[] = pageDir.listFiles();
            if (files != null) {
                WelrerioApplication.log("清理缓存 - pagePath");
                for (File file : files) {
                    // Only plain files older than 3 days are removed: 3*24*60*60*1000 =
                    // 259,200,000 ms, which fits in int. Subfolders are left alone.
                    if (file.exists() && file.isFile() && (System.currentTimeMillis() - file.lastModified()) > 3 * 24 * 60 * 60 * 1000) { //清理3天之前的缓存
                        file.delete();
                    }
                }
            }
        }

        if (picassoDir != null && picassoDir.exists() && picassoDir.isDirectory()) {
            File files[] = picassoDir.listFiles();
            // The picasso folder is emptied entirely, or not at all; e.g. 1001 files, or under
            // 1024 KB free, deletes every plain file, while 1000 files with space to spare deletes
            // none.
            if (files != null && (files.length > 1000 || getAvailableSize(picassoDir.getAbsolutePath()) < 1024)) {//数量大于1000 或 可用空间小于1M
                WelrerioApplication.log("清理缓存 - picassoDir");
                for (File file : files) {
                    if (file.exists() && file.isFile()) { //清理图片缓存
                        file.delete();
                    }
                }
            }
        }

        if (tempDir != null && tempDir.exists() && tempDir.isDirectory()) {
            File files[] = tempDir.listFiles();
            if (files != null) {
                WelrerioApplication.log("清理缓存 - tempDir");
                // Every plain file in temp is deleted on each run, whatever its age.
                for (File file : files) {
                    if (file.exists() && file.isFile()) { //清理临时文件
                        file.delete();
                    }
                }
            }
        }


    }
}
