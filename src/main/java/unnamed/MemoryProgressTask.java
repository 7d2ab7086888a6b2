/*
 * Computes used memory in the background as the total from AppUtils minus ActivityManager's
 * available memory. It then publishes progress values from 0 up to the used percentage, sleeping 2
 * ms after each one. After the background work, onPostExecute passes the used and total values to
 * the ProgressListener on the main thread. Example: a total of 4000 and 1000 available give 3000
 * used, 75 percent, and 76 published values.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.AppApplication;
import com.garrilix.wifi.vfun.utils.AppUtils;

/*内存进度条任务*/
public class MemoryProgressTask extends AsyncTask<Void, Integer, Boolean> {


    private long usedMemory;

    private long totalMemory;

    private ProgressListener callback;

    public MemoryProgressTask(ProgressListener callback) {
        this.callback = callback;
    }

    public interface ProgressListener {
        /**
         * 进度
         *
         * @param usedMem  已使用内存
         * @param totalMem 总内存
         */
        void onProgress(long usedMem, long totalMem);
    }

    /**
     * When the ActivityManager service is unavailable, the MemoryInfo is never filled, and its
     * availMem is returned as it stands.
     */
    private long readAvailMemory(Context content) {
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager am;
        am = (android.app.ActivityManager)
                content.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        return mi.availMem;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onProgress(usedMemory, totalMemory);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        totalMemory = AppUtils.getTotalMemory();
        long avail = readAvailMemory(AppApplication.getInstance());
        usedMemory = totalMemory - avail;
        int percent = (int) (((double) usedMemory / (double) totalMemory) * 100);
        //超过100%时对100取余
        if (percent > 100) {
            percent %= 100;
        }
        // An interrupted sleep is printed and the loop goes on with the next value.
        for (int i = 0; i <= percent; i++) {
            publishProgress(i);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }
}
