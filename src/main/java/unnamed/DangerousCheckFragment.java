/*
 * Lists the host activity's dangerous-permission apps in a plain white RecyclerView and handles
 * the adapter's row actions. tasks() asks the activity for its list on each call, and removals act
 * on whatever list it returns. Ignore removes a row; once the list is empty, it pops this fragment
 * from the back stack and calls the skip listener. Uninstall opens AppInfoDialog, whose uninstall
 * action starts the system's delete screen for that package.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.adapter.VirusAdapter;

import java.util.List;

/**
 * The apps holding dangerous permissions: uninstall shows the app's permissions first, ignore
 * drops it; once none is left the host is told to skip this part.
 */
public class DangerousCheckFragment extends Fragment implements VirusAdapter.VirusActionListener {

    public interface OnSkipListener {
        void onSkip();
    }

    private OnSkipListener listener;
    private RecyclerView.Adapter adapter;

    public static DangerousCheckFragment newInstance(OnSkipListener listener) {
        DangerousCheckFragment fragment = new DangerousCheckFragment();
        // The listener is held in a field, not in the arguments, so a fragment recreated by the
        // system has none and will not pop itself when the list empties.
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new VirusAdapter(tasks(), this);
        list.setAdapter(adapter);
        return list;
    }

    private List<TaskInfo> tasks() {
        // Casts the host, so this fragment only works inside an AntivirusActivity; any other host
        // throws ClassCastException.
        return ((AntivirusActivity) getActivity()).getDangerousTasks();
    }

    @Override
    public void onIgnore(int position) {
        // Positions outside the current list are ignored, such as a stale position for a row
        // already removed.
        if (position < 0 || position >= tasks().size()) {
            return;
        }
        tasks().remove(position);
        // notifyItemRemoved animates only that row away instead of rebinding the whole list.
        adapter.notifyItemRemoved(position);
        if (tasks().isEmpty() && listener != null) {
            // Popping and skipping need a listener; without one, the empty list stays on screen.
            getFragmentManager().popBackStack();
            listener.onSkip();
        }
    }

    @Override
    public void onUninstall(final int position) {
        if (position < 0 || position >= tasks().size()) {
            return;
        }
        // Shown in the child fragment manager so it belongs to this fragment. ACTION_DELETE with a
        // package: URI asks the system to uninstall that app.
        AppInfoDialog.newInstance(tasks().get(position), new AppInfoDialog.OnUninstallListener() {
            @Override
            public void onUninstall(TaskInfo taskInfo) {
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + taskInfo.getPackageName())));
            }
        }).show(getChildFragmentManager(), "AppInfoDialog");
    }
}
