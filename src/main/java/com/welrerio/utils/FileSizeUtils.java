/*
 * Formats a byte count as text in B, KB, MB or G using 1024-based units and two decimals.
 */
package com.welrerio.utils;

import java.text.DecimalFormat;

/**
 * 文件大小计算工具
 */
public class FileSizeUtils {
    /**
     * 文件大小格式化
     * @param fileSize
     * @return 格式：0.00MB 或 0.00KB
     */
    public static String formatFileSize(long fileSize) {
        if (fileSize == 0) {
            return "0B";
        }
        // "#.00" always gives two decimals, e.g. 1536 → 1536/1024 = 1.5 → "1.50KB", and 512 →
        // "512.00B"; negative sizes fall into the bytes branch.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            // Sizes of 1024³ bytes and up use the suffix "G", e.g. 1073741824 → "1.00G".
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
