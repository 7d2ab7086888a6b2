/*
 * Deletes a file, or a directory tree depth first, and reports the outcome through the static
 * deleteResult shared by all calls.
 */
package com.garrilix.wifi.utils;

import java.io.File;

public class FileDeleteUtil {
    /**
     * Every delete overwrites this, including the nested recursive ones, so a directory's result
     * is only the outcome of deleting the directory itself. A path that is neither a file nor a
     * directory returns whatever the previous call left.
     */
    public static boolean deleteResult = false;

    /**
     * *递归方式 删除某一文件夹下面的所有文件
     */
    public static boolean deleteFile(File file) {
        /**
         * 先去查询文件或文件夹是否存在；
         * 如果  存在——>>1.如果存在且为文件，则直接删除；  2.   如果是文件夹，则先遍历文件夹内的文件或文件夹：
         *                          【1】.遇到文件则直接删除；
         *                          【2】.遇到文件夹，则递归遍历该文件夹（从步骤1开始）
         *                   再全部删除；
         */
        try {
            if (file.isFile()) {
                deleteResult = file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be listed; the resulting
                // exception is caught and the result becomes false.
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                deleteResult = file.delete();
            }
        } catch (Exception e) {
            deleteResult = false;
            e.printStackTrace();
            LogUtil.logError("FileUtil", "AppFileMgr-->>deleteFile 文件删除出现异常！"
                    + e.getMessage());
        }
        return deleteResult;
    }
}
