/*
 * A list adapter showing withdrawal records from a CzjlInfo list. Each row has labelled nickname,
 * gold, amount, time and status fields. The nickname is read once from PrefsHelper under "myname"
 * when the adapter is built, and is the same on every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.utils.PrefsHelper;

import java.util.List;

/**
 * 提现记录适配器
 */
public class WithdrawRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    PrefsHelper prefs;
    private List<CzjlInfo> records;
    private String myName;
    /**
     * A single holder field reassigned on every getView call. It only points at the current row's
     * holder.
     */
    private ViewHolder holder = null;

    public WithdrawRecordAdapter(Context mContext, List<CzjlInfo> list) {
        inflater = LayoutInflater.from(mContext);
        records = list;
        prefs = PrefsHelper.getInstance(mContext);
        myName = prefs.getString("myname", "");
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    /**
     * Returns the position itself, not the record.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent. The row's tag keeps its holder so recycled views skip the
            // findViewById lookups.
            convertView = inflater.inflate(R.layout.txjl_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tx_name);
            holder.moneyText = (TextView) convertView.findViewById(R.id.ad_name);
            // The time view's id comes from com.bun.miitmdid.R, not the app's own R class.
            holder.timeText = (TextView) convertView.findViewById(com.bun.miitmdid.R.id.time);
            holder.goldText = (TextView) convertView.findViewById(R.id.gold);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        CzjlInfo txjlInfo = records.get(position);
        // A null record leaves the row's text untouched, so a recycled view keeps what it showed
        // before.
        if (txjlInfo != null) {
            holder.nameText.setText("提现昵称：" + myName);
            holder.goldText.setText("扣除金币：" + txjlInfo.getGold());
            holder.moneyText.setText("提现金额：" + txjlInfo.getMoney() + "元");
            holder.timeText.setText("提现时间：" + txjlInfo.getPayTime());
            holder.statusText.setText("提现状态：" + txjlInfo.getStatus());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameText;
        TextView moneyText;
        TextView timeText;
        TextView goldText;
        TextView statusText;
    }
}
