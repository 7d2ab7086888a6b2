/*
 * Hosts the view of a WifiDetectDelegate inside a frame layout and drives it from EventBus events.
 * The fragment registers on the bus when its view is created and unregisters in onDestroy, after
 * stopping the delegate's animation. As the DetectConfig, startDetect shows a full-screen video at
 * position 1034. A CloseFullScreenVideoEvent with that same position starts the delegate, and a
 * TaskContinueEvent for the Wi-Fi signal position with type 5000 restarts detection. Both handlers
 * dismiss dialogFragment first when it is set.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskRewardFragment extends BaseFragment implements DetectConfig {
    private Activity activity;
    private WifiDetectDelegate presenter;
    /**
     * Both event handlers dismiss this when it is not null.
     */
    private TaskDialogFragment dialogFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance, and EventBus throws if an already
        // registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        FrameLayout contentView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        initImmersionBar();
        presenter = new WifiDetectDelegate(activity, this);
        // savedInstanceState is null on first creation, and the delegate receives it either way.
        presenter.restoreState(savedInstanceState);
        View view = presenter.getView();
        // The delegate may return no view, which leaves the frame empty.
        if (view != null) {
            contentView.addView(view);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stopAnimation();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void startDetect(boolean showGuide) {
        // Position 1034 must match the check in the CloseFullScreenVideoEvent handler, because
        // that handler starts the delegate once the video closes.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1034);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent taskContinueEvent) {
        if (taskContinueEvent != null) {
            if (taskContinueEvent.getPosition() == GoldEvent.POSITION_WIFI_SIGNAL) {
                // Only a type 5000 event at the Wi-Fi signal position dismisses the dialog and
                // restarts the detection. Every other event is ignored.
                if (taskContinueEvent.getType() == 5000) {
                    if (dialogFragment != null) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    if (presenter != null) {
                        presenter.restartDetect();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent fullScreenVideoEvent) {
        if (fullScreenVideoEvent != null) {
            if (fullScreenVideoEvent.getPosition() == 1034) {
                if (dialogFragment != null) {
                    dialogFragment.dismissAllowingStateLoss();
                }
                if (presenter != null) {
                    presenter.start();
                }
            }
        }
    }
}
