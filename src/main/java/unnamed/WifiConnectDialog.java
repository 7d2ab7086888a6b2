/*
 * Shows a non-cancelable progress dialog for a Wi-Fi connection attempt, listing steps as
 * WiFiStateBean rows above a progress bar that counts finished steps. Callers pass the steps,
 * network name and retry flag through showWithData, which stores them before showing so initViews
 * can read them when the view is inflated; later step lists arrive through updateAdapter. Binding
 * certain rows updates the status text, button and connResult, which onClick hands to the
 * ConnectClickListener before dismissing. The showing flag is set in initViews and cleared on
 * dismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

public class WifiConnectDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Receives connResult when either button is tapped; when null, taps only dismiss.
     */
    private ConnectClickListener listener;
    private Activity activity;
    private ImageView closeIv;
    private LottieAnimationView stateLav;
    private TextView stateTv;
    private TextView connClickTv;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<WiFiStateBean> adapter;
    /**
     * True from view creation until dismissal; read through isShowing.
     */
    private boolean showing;
    /**
     * Built once in startLoadingAnimation and attached to every row still in progress.
     */
    private RotateAnimation rotateAnimation;
    private String wifiName;
    /**
     * Steps supplied by showWithData or updateAdapter; when null or empty the progress bar is left
     * unchanged.
     */
    private List<WiFiStateBean> stateList;
    /**
     * 0 after a success row is bound, 1 after the failing row is bound; passed to the listener on
     * either button tap.
     */
    private int connResult = 0;
    /**
     * Selects which initial status text initViews shows.
     */
    private boolean retrying = false;

    /**
     * The arguments bundle is empty; data is passed later through showWithData.
     */
    public static WifiConnectDialog newInstance() {
        WifiConnectDialog dialog = new WifiConnectDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Reads wifiName, retrying and stateList stored by showWithData, so that call must come first.
     * The animation is started before the list is built because the adapter attaches
     * rotateAnimation to pending rows.
     */
    private void initViews(View view) {
        showing = true;
        stateLav = view.findViewById(R.id.stateLav);
        progressBar = view.findViewById(R.id.progressBar);
        stateTv = view.findViewById(R.id.wifiStateTv);
        TextView wifiNameTv = view.findViewById(R.id.wifiNameTv);
        recyclerView = view.findViewById(R.id.recyclerView);
        connClickTv = view.findViewById(R.id.connClickTv);
        closeIv = view.findViewById(R.id.closeIv);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        connClickTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        wifiNameTv.setText(wifiName);
        progressBar.setProgress(0);
        if (retrying) {
            stateTv.setText("正在尝试连接...");
        } else {
            stateTv.setText("连接中...");
        }
        startLoadingAnimation();
        updateStateList();
    }

    /**
     * Recomputes progress as finished steps out of all steps, counting state 1 or 2 as finished.
     * Example: states 1,2,0,1 give max 4 and progress 3. A new adapter is built on every call
     * instead of updating the old one.
     */
    private void updateStateList() {
        if (stateList != null && !stateList.isEmpty() && progressBar != null) {
            int finishCount = 0;
            for (WiFiStateBean bean : stateList) {
                if (bean.getState() == 1 || bean.getState() == 2) {
                    finishCount+=1;
                }
            }
            progressBar.setMax(stateList.size());
            progressBar.setProgress(finishCount);
        }
        // Before the view exists only the stored list is updated; initViews builds the adapter
        // later.
        if (recyclerView == null) {
            return;
        }
        adapter = new BaseRecyclerAdapter<WiFiStateBean>(activity, R.layout.item_wifi_state_tool, stateList) {
            @Override
            public void convert(ViewHolder holder, WiFiStateBean bean, int position) {
                TextView stateTv = (TextView) holder.findView(R.id.contentTv);
                ImageView stateIv = (ImageView) holder.findView(R.id.stateIv);
                stateTv.setText(bean.getContent());
                // Row states drive the dialog: ids 5 and 14 in state 1 set one status text and
                // button label with connResult 0; id 3 in state 2 sets another with connResult 1
                // and shows the close icon. These changes happen only when the RecyclerView binds
                // that row.
                if (bean.getState() == 1) {
                    stateIv.clearAnimation();
                    stateIv.setImageResource(R.mipmap.icon_wifi_gou_tool);
                    if (bean.getId() == 5 || bean.getId() == 14) {
                        connResult = 0;
                        WifiConnectDialog.this.stateTv.setText("连接成功");
                        connClickTv.setEnabled(true);
                        connClickTv.setText("开始上网");
                    }
                } else if (bean.getState() == 2) {
                    stateIv.clearAnimation();
                    stateIv.setImageResource(R.mipmap.icon_wifi_error_tool);
                    if (bean.getId() == 3) {
                        connResult = 1;
                        WifiConnectDialog.this.stateTv.setText("密码验证失败");
                        connClickTv.setEnabled(true);
                        connClickTv.setText("重新输入");
                        closeIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other state shows a spinning icon using the shared rotation.
                    stateIv.setImageResource(R.mipmap.wifi_icon_quan_tool);
                    stateIv.setAnimation(rotateAnimation);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void startLoadingAnimation() {
        if (rotateAnimation == null) {
            // One full turn around the icon's centre every 800 ms, repeating without end.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(800);//设置动画持续周期
            rotateAnimation.setRepeatCount(-1);//设置重复次数
            rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
            rotateAnimation.setStartOffset(10);//执行前的等待时间
        }
        // The Lottie animation is loaded from assets and started only if not already playing, so
        // repeated calls do not restart it.
        if (stateLav != null && !stateLav.isAnimating()) {
            stateLav.setVisibility(View.VISIBLE);
            stateLav.useHardwareAcceleration(true);
            stateLav.setImageAssetsFolder("wifi_conn_tool");
            stateLav.setAnimation("wifi_conn_tool.json");
            stateLav.playAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons report the same connResult; the dialog is dismissed after any click routed
        // here.
        switch (v.getId()) {
            case R.id.connClickTv:
                if (listener != null) {
                    listener.onConnectClick(connResult);
                }
                break;
            case R.id.closeIv:
                if (listener != null) {
                    listener.onConnectClick(connResult);
                }
                break;
        }
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches and the back key do not cancel the dialog; the window is centred with a
        // transparent background so only the inflated layout shows.
        Dialog dialog = getDialog();
        activity = (FragmentActivity) getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);//外部触摸
            dialog.setCancelable(false);//返回键盘
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_wifi_conn_state_tool, container,false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume the back key
                return keyCode == 4;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears showing so isShowing turns false however the dialog closed.
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes any earlier add of this same instance before the normal show; if anything here
        // throws, falls back to showSafely.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    /**
     * Sets DialogFragment's private mDismissed and mShownByMe fields through reflection as show
     * would, then adds the fragment with a commit that allows state loss. A missing field is only
     * logged, and the add still happens.
     */
    public void showSafely(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissDialog() {
        // Dismisses even after state has been saved, and clears showing at once rather than
        // waiting for onDismiss.
        dismissAllowingStateLoss();
        showing = false;
    }

    public void setListener(ConnectClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Stores the data first so initViews can read it when the view is created. If a view remains
     * from an earlier show, a reset of its progress bar to 0 is posted to run after this call.
     */
    public void showWithData(FragmentManager manager,String tag,List<WiFiStateBean> stateList, String wifiName, boolean retrying) {
        this.stateList = stateList;
        this.wifiName = wifiName;
        this.retrying = retrying;
        if (progressBar != null) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                }
            });
        }
        show(manager, tag);
    }

    /**
     * Replaces the step list and rebuilds progress and rows; before the view exists only the list
     * is stored.
     */
    public void updateAdapter(List<WiFiStateBean> stateList) {
        LogUtil.logDebug("WiFiListFragment","---upDataAdapter---");
        this.stateList = stateList;
        updateStateList();
    }
}
