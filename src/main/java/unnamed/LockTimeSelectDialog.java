/*
 * Shows a dialog listing auto-lock time choices. setupViews pairs each title from the
 * lock_time_array resource with a fixed duration and hands the list and the preselected time to
 * LockTimeAdapter. A tapped choice is reported by a system broadcast rather than a direct
 * callback.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.LockTimeAdapter;
import com.garrilix.wifi.vfun.model.LockAutoTime;

import java.util.ArrayList;
import java.util.List;

public class LockTimeSelectDialog extends BaseDialog {

    public LockTimeSelectDialog(@NonNull Context context,String selectedTime) {
        super(context);
        this.context = context;
        this.selectedTime = selectedTime;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Only stores the value. The adapter receives it in setupViews, so a value set after
     * setupViews has run does not reach the adapter.
     */
    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    private LockTimeAdapter adapter;
    private RecyclerView recyclerView;
    private List<LockAutoTime> lockTimes;

    private Context context;
    private String selectedTime;
    @Override
    protected void setupViews() {
        // Touching outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        String[] times = context.getResources().getStringArray(R.array.lock_time_array);
        // Durations are matched to titles by index. The string array can therefore hold at most
        // eight entries, or offsets[a] throws. Fewer entries leave the trailing durations unused,
        // and the last duration is 0.
        Long[] offsets = new Long[]{15000L,30000L,60000L,180000L,300000L,600000L,1800000L,0L};
        lockTimes = new ArrayList<>();
        for(int a = 0;a < times.length;a ++){
            String title = times[a];
            LockAutoTime lockAutoTime = new LockAutoTime();
            lockAutoTime.setName(title);
            lockAutoTime.setDuration(offsets[a]);
            lockTimes.add(lockAutoTime);
        }
        adapter = new LockTimeAdapter(lockTimes,context);
        recyclerView.setAdapter(adapter);
        //设置选中展示
        adapter.setSelectedTime(selectedTime);
        adapter.setOnItemClickListener(new LockTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LockAutoTime info,boolean isLast) {
                // Receivers register for the action "on_item_click_action" and read the chosen
                // LockAutoTime from the "info" extra and the adapter's flag from "isLast".
                Intent intent = new Intent();
                intent.putExtra("info",info);
                intent.putExtra("isLast",isLast);
                intent.setAction("on_item_click_action");
                context.sendBroadcast(intent);
            }
        });
    }

    @Nullable
    @Override
    protected AnimatorSet getEnterAnimator() {
        // Returning null supplies no custom enter animator; getExitAnimator does the same for
        // exit.
        return null;
    }

    @Override
    protected float getDimAmount() {
        return 0.9f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lock_select_time;
    }

    @Nullable
    @Override
    protected AnimatorSet getExitAnimator() {
        return null;
    }
}
