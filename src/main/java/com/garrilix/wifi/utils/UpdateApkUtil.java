/*
 * Finds a downloaded update APK, checks it against an expected MD5 and launches the system
 * installer. In checkAndInstallApk, getDownloadDir chooses the folder and
 * UpdatePresenter.apkFilePath supplies the file name. getFileMd5 then hashes the file. On a match
 * the path goes to installApk; on a mismatch the file is deleted. From Android 7 on, the install
 * intent carries a FileProvider content URI with granted access instead of a file URI.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.AppApplication;
import com.garrilix.wifi.update.UpdatePresenter;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class UpdateApkUtil {
    private static final String TAG = "\u1534";
    /**
     * Set only as a side effect of getUpdateDir, and stays null until that method finds mounted
     * storage below Android 10.
     */
    public static String updateApkPath;

    /**
     * Returns the part after the last separator, so "dir/app.apk" gives "app.apk"; null, empty or
     * separator-free names come back unchanged.
     */
    public static String getFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        int index = fileName.lastIndexOf(File.separator);
        if (index != -1) {
            fileName = fileName.substring(index + 1);
        }

        return fileName;
    }

    private static Uri getApkInstallUri(Context mContext, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getFileProviderUri(mContext, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private static Uri getFileProviderUri(Context context, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with this
        // authority covers the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".apkfileprovider", file);
        return uri;
    }

    /**
     * Both branches set the same data and type; from Android 7 on, the added flags let the
     * receiving installer open the content URI.
     */
    private static void setInstallIntentData(Context context, Intent intent, String contentType, File apkFile, boolean needWritePermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //版本在7.0以上是不能直接通过uri访问的
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (needWritePermission) {
                // 同时授予写权限
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Uri apkUri = getApkInstallUri(context, apkFile);
            intent.setDataAndType(apkUri, contentType);
        } else {
            Uri apkUri = getApkInstallUri(context, apkFile);
            intent.setDataAndType(apkUri, contentType);
        }
    }


    private static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Adding 0x100 always yields three hex digits, so substring(1) keeps a zero-padded
            // pair: byte 0x0A becomes "10a", then "0a". Upper-casing matches the upper-cased
            // expected MD5.
            buffer.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
        }

        return buffer.toString().toUpperCase();
    }

    /**
     * Returns true only when the file exists and its digest equals UpdatePresenter.md5, which this
     * method upper-cases in place; that field must be non-null once the file exists.
     */
    public static boolean checkAndInstallApk() {
        File file = getDownloadDir(AppApplication.getContext());
        String apkPath = "";
        if (file != null) {
            apkPath = file.getAbsolutePath() + File.separator + UpdatePresenter.apkFilePath;
        }

        // The path stays empty only when no download directory was found.
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        File file1 = new File(apkPath);
        if (file1.exists()) {
            String fileMd5 = getFileMd5(file1.getAbsolutePath());
            UpdatePresenter.md5 = UpdatePresenter.md5.toUpperCase();
            LogUtil.logInfo("XDownloadUtil", "md5 = " + fileMd5 + " mNewMd5 = " + UpdatePresenter.md5);
            if (UpdatePresenter.md5.equals(fileMd5)) {
                installApk(AppApplication.getContext(), file1.getAbsolutePath());
                return true;
            } else {
                // A mismatch, including the "00" returned when hashing fails, deletes the file
                // instead of installing it.
                FileDeleteUtil.deleteFile(file1);
            }
        }
        return false;
    }

    /**
     * Tries getUpdateDir first, then the external cache directory, then the internal cache
     * directory.
     */
    public static File getDownloadDir(@NonNull Context context) {
        File file = getUpdateDir();
        if (file != null) return file;
        file = context.getExternalCacheDir();
        return file == null ? context.getCacheDir() : file;
    }

    public static void installApk(Context context, String apkPath) {
        // 参数检验
        if (context == null || TextUtils.isEmpty(apkPath)) {
            // Returns silently for a null context, an empty path or a missing file.
            return;
        }

        // 参数检
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, such as the
        // application context that checkAndInstallApk passes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setInstallIntentData(context, intent, "application/vnd.android.package-archive", file, true);
        context.startActivity(intent);
    }

    /**
     * Streams the file into MD5 in 1 KB chunks and returns 32 upper-case hex characters. Any
     * failure returns "00", which can never equal a 32-character digest. The finally block closes
     * the stream and logs close failures.
     */
    public static String getFileMd5(String filepath) {

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(filepath);

            byte[] buffer = new byte[1024];

            MessageDigest digest = MessageDigest.getInstance("MD5");

            int numRead = 0;

            // read returns -1 at end of file, and the numRead > 0 check skips empty reads.
            while (numRead != -1) {

                numRead = fis.read(buffer);

                if (numRead > 0) {

                    digest.update(buffer, 0, numRead);

                }

            }

            byte[] md5Bytes = digest.digest();

            return toHexString(md5Bytes);

        } catch (Exception e) {

            return "00";
        } finally {

            if (null != fis) {

                try {

                    fis.close();

                } catch (Exception e) {

                    Log.e(TAG, "file to md5 failed", e);

                }

            }

        }

    }

    /**
     * Returns null from Android 10 on, or when external storage is not mounted. Otherwise it
     * returns the "a/u" folder under the external storage root, creating it when absent.
     */
    public static File getUpdateDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File rootPath = Environment.getExternalStorageDirectory();
            updateApkPath = rootPath + "/";
            updateApkPath += "a" + File.separator + "u";
            if (!TextUtils.isEmpty(updateApkPath)) {
                File file = new File(updateApkPath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                return file;
            }
        }

        // Reached only on the paths that return null.
        LogUtil.logInfo("XDownloadUtil", "mUpdateApkPath = " + updateApkPath);
        return null;
    }
}
