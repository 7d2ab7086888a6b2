/*
 * Builds one of two check views, depending on the host activity, and serves as the host for both
 * through DetectResultCallback and DetectListener. A data request from either view runs
 * loadSafeData, which fetches market text for the saved sid and gives the items of the first
 * WiFiSafeBean to whichever view exists. When a view reports its checked items, countUnsafe turns
 * them into the number of items whose status is false. startDetect shows the shared full-screen
 * video.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.v.sample.MainActivity;

import java.util.List;

/**
 * WiFi security check screen. Hosts WifiDetectView, or its tool variant WifiDetectView3 inside the
 * tool-mode MainActivity; feeds it the check items (market text, position 2) and answers its
 * result with the number of items found unsafe.
 */
public class DetectFragment extends BaseFragment implements DetectResultCallback, DetectListener, DetectConfig {

    private WifiDetectView detectView;
    private WifiDetectView3 toolView;

    public static DetectFragment newInstance(boolean hideBack) {
        DetectFragment fragment = new DetectFragment();
        Bundle args = new Bundle();
        args.putBoolean("hide_back", hideBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // newInstance never sets IsWiFiGuide, so it is false unless something else adds it to the
        // arguments.
        boolean hideBack = args != null && args.getBoolean("hide_back", false);
        boolean showGuide = args != null && args.getBoolean("IsWiFiGuide", false);
        // Only one view is built, so at most one of detectView and toolView is non-null; every
        // later method null-checks both.
        if (getActivity() instanceof MainActivity) {
            toolView = new WifiDetectView3(getActivity(), this, this, hideBack);
            toolView.createView(savedInstanceState);
            return toolView.getRootView();
        }
        detectView = new WifiDetectView(getActivity(), this, this, hideBack, showGuide);
        detectView.init(savedInstanceState);
        return detectView.getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the view: the plain view rechecks the connection state, and the
        // tool view asks for the safety check again.
        if (detectView != null) {
            detectView.updateConnectState();
        }
        if (toolView != null) {
            toolView.requestSafeCheck();
        }
    }

    @Override
    public void onDestroyView() {
        if (detectView != null) {
            detectView.release();
        }
        if (toolView != null) {
            toolView.onDestroy();
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        return true;
    }

    @Override
    public void requestDetect() {
        loadSafeData();
    }

    @Override
    public void onCheckRequested() {
        loadSafeData();
    }

    @Override
    public void onDetectResult(List<WiFiSafeBean.SafeListBean> list) {
        if (detectView != null) {
            detectView.onDetectSuccess(countUnsafe(list));
        }
    }

    @Override
    public void onDataReady(List<WiFiSafeBean.SafeListBean> list) {
        if (toolView != null) {
            toolView.showRiskLevel(countUnsafe(list));
        }
    }

    @Override
    public void startDetect(boolean showGuide) {
        if (getActivity() != null) {
            // Only runs with an activity attached, since the presenter is obtained with the
            // activity and shows the video on it.
            FullScreenVideoPresenter.getInstance(getActivity()).showFullScreenVideo(getActivity());
        }
    }

    /**
     * Counts items whose status is false, and a null list gives 0; for example, statuses true,
     * false, false give 2.
     */
    private int countUnsafe(List<WiFiSafeBean.SafeListBean> list) {
        int count = 0;
        if (list != null) {
            for (WiFiSafeBean.SafeListBean bean : list) {
                if (!bean.isStatus()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Market text position 2 holds the check items.
     */
    private void loadSafeData() {
        // Without an activity there is no context to read the saved sid from, so no request is
        // made.
        if (getActivity() == null) {
            return;
        }
        new MarketTextModel(new ResultListener() {
            @Override
            public void onSuccess(Object data, int code) {
                // The fragment may have been detached while the request ran, and replies that are
                // not lists are ignored.
                if (!isAdded() || !(data instanceof List)) {
                    return;
                }
                // Only the first WiFiSafeBean is used, because the return stops the loop after it,
                // and both views would get the same items.
                for (Object item : (List<?>) data) {
                    if (item instanceof WiFiSafeBean) {
                        List<WiFiSafeBean.SafeDataBean> safeData = ((WiFiSafeBean) item).getData();
                        if (detectView != null) {
                            detectView.setSafeData(safeData);
                        }
                        if (toolView != null) {
                            toolView.setSafeDataList(safeData);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onError(String msg, int code) {
            }
        }).requestData(SpUtils.getString("sid", getActivity()));
    }
}
