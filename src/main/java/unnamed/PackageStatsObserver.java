/*
 * A Binder interface for the system's package stats callback. Stub registers the descriptor and
 * decodes transaction 1 into a call to onGetStats. That transaction holds the interface token, an
 * int flag, a PackageStats when the flag is nonzero, and the success flag as an int.
 */
package unnamed;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageStatsObserver extends IInterface {

    void onGetStats(PackageStats pStats, boolean succeeded) throws RemoteException;

    /** Binder stub that receives the package stats callback. */
    abstract class Stub extends Binder implements PackageStatsObserver {

        public Stub() {
            attachInterface(this, "android.content.pm.IPackageStatsObserver");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("android.content.pm.IPackageStatsObserver");
                    return true;
                case 1:
                    data.enforceInterface("android.content.pm.IPackageStatsObserver");
                    PackageStats pStats;
                    // A nonzero marker means a parcelled PackageStats follows. Zero yields null.
                    if (0 != data.readInt()) {
                        pStats = PackageStats.CREATOR.createFromParcel(data);
                    } else {
                        pStats = null;
                    }
                    boolean succeeded = (0 != data.readInt());
                    onGetStats(pStats, succeeded);
                    return true;
            }
            // Every other transaction code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

}
