/*
 * Callbacks for a clicked access point and a changed selection position.
 */
package unnamed;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

public interface AccessPointListener {
	void onAccessPointClicked(AccessPoint accessPoint, int position);

	void onSelectionChanged(int position);
}
