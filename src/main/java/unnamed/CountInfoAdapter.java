/*
 * Adapts a list of CountInfo records to ListView rows inflated from count_list_item, showing each
 * record's name, creation time and signed amount. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.utils.NumberUtils;

import java.util.List;

public class CountInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ViewHolder holder = null;
	private List<CountInfo> countInfos;

	public CountInfoAdapter(Context context, List<CountInfo> countInfos) {
		inflater = LayoutInflater.from(context);
		this.countInfos = countInfos;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return countInfos != null ? countInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.count_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.coin_type);
			holder.timeTv = (TextView) convertView.findViewById(R.id.coin_time);
			holder.amountTv = (TextView) convertView.findViewById(R.id.coin_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountInfo info = countInfos.get(position);
		if (info != null) {
			holder.nameTv.setText(info.getCountName());
			// Non-negative amounts get a leading plus sign and negative ones keep their own minus:
			// "5" shows as "+5", "-3" as "-3", and zero as "+0".
			if (NumberUtils.parseMoney(info.getMoney()) < 0) {
				holder.amountTv.setText(info.getMoney());
			} else {
				holder.amountTv.setText("+" + info.getMoney());
			}
			holder.timeTv.setText(info.getCreateTime());
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;
		TextView timeTv;
		TextView amountTv;
	}

}
