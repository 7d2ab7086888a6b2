/*
 * Streams an OkHttp response body into a file and returns that file, reporting progress to an
 * optional callback on the UI thread. convert fills in a default directory under external storage
 * and a file name taken from the response when either is empty, creates the directory, refuses
 * names that resolve outside it, removes any existing file, then copies the body in 8 KB chunks.
 * setCallback must be called before convert for progress to be posted, because the callback is
 * checked once per chunk.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloadConverter implements ResponseConverter<File> {

    public static final String DOWNLOAD_DIR = File.separator + "download" + File.separator;
    private String targetDir;
    private String fileName;
    private DownloadCallback<File> callback;

    /**
     * @param targetDir 下载保存的文件夹路径
     * @param fileName  下载保存的文件名称
     */
    public FileDownloadConverter(String targetDir, String fileName) {
        this.targetDir = targetDir;
        this.fileName = fileName;
    }

    /**
     * Hops to the UI thread through CacheKeyBuilder so callback methods can touch views; callback
     * must be non-null, which convert checks before queuing each call.
     */
    private void postProgress(final Progress progress) {
        CacheKeyBuilder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadProgress(progress);
            }
        });
    }

    public void setCallback(DownloadCallback<File> callback) {
        this.callback = callback;
    }

    /**
     * Compares canonical paths so that ".." segments and symbolic links are resolved first; the
     * trailing separator stops a sibling such as /data/dl2 from matching the directory /data/dl.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public File convert(Response response) throws Throwable {
        String url = response.request().url().toString();
        // Empty fields are filled in place, so a reused converter keeps the directory and name
        // chosen on its first call.
        if (TextUtils.isEmpty(targetDir)) {
            targetDir = Environment.getExternalStorageDirectory() + DOWNLOAD_DIR;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = CacheKeyBuilder.getNetFileName(response, url);
        }

        File dir = new File(targetDir);
        FileIoUtils.ensureDirectory(dir);

        File file = new File(dir, fileName);
        if (!isInsideDir(dir, file)) {
            throw new IOException("Invalid download file name: " + fileName);
        }
        // Clears any old file or directory at the target before writing.
        FileIoUtils.deleteRecursively(file);

        byte[] buffer = new byte[8192];
        final Progress progress = new Progress();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            ResponseBody body = response.body();
            // A response without a body yields null instead of a file.
            if (body == null) return null;
            is = body.byteStream();
            progress.totalSize = body.contentLength();
            progress.fileName = fileName;
            progress.filePath = file.getAbsolutePath();
            progress.status = 2;
            progress.url = url;
            progress.tag = url;

            fos = new FileOutputStream(file);
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                if (callback != null) {
                    Progress.changeProgress(progress, len, new Progress.Action() {
                        @Override
                        public void call(Progress progress) {
                            postProgress(progress);
                        }
                    });
                }
            }
            fos.flush();
            return file;
        } finally {
            FileIoUtils.closeQuietly(is);
            FileIoUtils.closeQuietly(fos);
        }
    }
}
