/*
 * Shows a list of lockable apps with system apps left out. newInstance puts the list in the
 * arguments under "data". onCreateView inflates the layout, and initView reads that list back,
 * drops entries whose isSysApp is true and hands the rest to an AppLockAdapter on a vertical
 * RecyclerView.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.AppLockAdapter;
import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

public class LockAppListFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;

    @Nullable
    private AppLockAdapter adapter;

    @Nullable
    private List<CommLockInfo> appList;

    @Nullable
    private List<CommLockInfo> userApps;


    @NonNull
    public static LockAppListFragment newInstance(List<CommLockInfo> models) {

        LockAppListFragment fragment = new LockAppListFragment();
        Bundle args = new Bundle();


        // The cast requires models to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) models);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;

    }

    protected void initView(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Bundle bundle = getArguments();
        this.appList = bundle.getParcelableArrayList("data");

        adapter = new AppLockAdapter(getContext());
        recyclerView.setAdapter(adapter);

        //去除系统自带应用
        userApps = new ArrayList<>();
        // Filtering keeps the original order; for example, apps A (system), B and C give the
        // adapter B and C.
        for (CommLockInfo appInfo : appList) {
            if (!appInfo.isSysApp()) {
                userApps.add(appInfo);
            }
        }

        adapter.updateApps(userApps);

    }


    /**
     * Subclasses may override this to inflate a different layout in onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.fragment_lock_app_list;
    }


}
