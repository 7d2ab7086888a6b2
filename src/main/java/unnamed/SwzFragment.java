/*
 * Shows a white RecyclerView whose rows come from the sw_list of a daily-ATM response. Each
 * onResume requests the data again with the stored sid, and onSuccess replaces the adapter's rows;
 * an error leaves the list unchanged. A row's button opens WebViewActivity with the task's URL,
 * title, view time and got flag, plus the fixed cashRed task key and the day-ATM position.
 * onDestroy cancels any pending request.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.base.BaseFragment;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.SwTaskBean;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.web.WebViewActivity;

/**
 * Trial-play tab (试玩赚): the trial tasks of the daily-ATM page; a tap opens the task's page.
 */
public class SwzFragment extends BaseFragment implements NetClient.HttpCallback<DayAtmBean> {

    private final NetClient client = new NetClient();
    private BaseRecyclerAdapter<SwTaskBean> adapter;

    public static SwzFragment newInstance() {
        return new SwzFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseRecyclerAdapter<SwTaskBean>(getActivity(), R.layout.item_day_atm_sw) {
            @Override
            public void convert(ViewHolder holder, final SwTaskBean item, int position) {
                // Glide with the row view ties the image load to that view, so a recycled row
                // drops an older load.
                Glide.with(holder.itemView).load(item.getIcon()).into((ImageView) holder.findView(R.id.icon));
                ((TextView) holder.findView(R.id.title)).setText(item.getTitle());
                TextView button = holder.findView(R.id.button);
                button.setText(item.getBtnContent());
                // A new listener on every bind replaces the old one, so a recycled row opens the
                // item it shows now.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTask(item);
                    }
                });
            }
        };
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request needs the activity both for the stored sid and as a guard against a detached
        // fragment.
        if (getActivity() != null) {
            client.requestDayAtm(SpUtils.getString("sid", getActivity()), this);
        }
    }

    @Override
    public void onDestroy() {
        // The request is cancelled before teardown so no reply arrives for a destroyed fragment.
        client.cancel();
        super.onDestroy();
    }

    private void openTask(SwTaskBean item) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("Url", item.getUrl());
        intent.putExtra("Title", item.getTitle());
        intent.putExtra("Task", "cashRed");
        intent.putExtra("ViewTime", item.getViewTime());
        intent.putExtra("HasGot", item.isHasGot());
        intent.putExtra("position", GoldEvent.POSITION_DAY_ATM);
        startActivity(intent);
    }

    @Override
    public void onSuccess(DayAtmBean data, int status, String msg) {
        // A null response or a missing sw_list keeps the rows already shown.
        if (adapter != null && data != null && data.getSw_list() != null) {
            adapter.setData(data.getSw_list());
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
    }
}
