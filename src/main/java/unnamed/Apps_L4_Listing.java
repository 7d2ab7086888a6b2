package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

/**
 * Reads the internal storage off the main thread and hands on (used bytes, total bytes), so the
 * receiver's first / second is the used share.
 */
public class Apps_L4_Listing extends AsyncTask<Void, Void, long[]> {

    public interface StorageListener {
        void onStorage(long used, long total);
    }

    private final StorageListener listener;

    public Apps_L4_Listing(StorageListener listener) {
        this.listener = listener;
    }

    @Override
    protected long[] doInBackground(Void... voids) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        return new long[]{total - stat.getAvailableBytes(), total};
    }

    @Override
    protected void onPostExecute(long[] result) {
        if (listener != null) {
            listener.onStorage(result[0], result[1]);
        }
    }
}
