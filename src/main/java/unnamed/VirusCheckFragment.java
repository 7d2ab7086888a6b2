/*
 * Lists the host's virus tasks in a white RecyclerView through VirusAdapter, with this fragment as
 * its action listener. The adapter gets the list from AntivirusActivity.getVirusTasks(), and both
 * actions call that method again, so the host must be an AntivirusActivity. onIgnore removes an
 * entry, notifies the adapter of that row and asks the activity to refresh. onUninstall opens the
 * system uninstall screen for that package and leaves the list unchanged.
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
 * The apps the virus scan flagged: ignore drops one from the list, uninstall asks the system.
 */
public class VirusCheckFragment extends Fragment implements VirusAdapter.VirusActionListener {

    private RecyclerView.Adapter adapter;

    public static VirusCheckFragment newInstance() {
        return new VirusCheckFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The cast throws ClassCastException when the fragment sits in any other activity.
        adapter = new VirusAdapter(((AntivirusActivity) getActivity()).getVirusTasks(), this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onIgnore(int position) {
        List<TaskInfo> tasks = ((AntivirusActivity) getActivity()).getVirusTasks();
        // Positions outside the list are ignored.
        if (position >= 0 && position < tasks.size()) {
            tasks.remove(position);
            // Only the removed row is announced, so the adapter shifts the rows below it without
            // rebinding the whole list.
            adapter.notifyItemRemoved(position);
            ((AntivirusActivity) getActivity()).refreshView();
        }
    }

    @Override
    public void onUninstall(int position) {
        List<TaskInfo> tasks = ((AntivirusActivity) getActivity()).getVirusTasks();
        if (position >= 0 && position < tasks.size()) {
            // ACTION_DELETE with a package: URI asks the system to uninstall; the entry stays
            // listed here.
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + tasks.get(position).getPackageName())));
        }
    }
}
