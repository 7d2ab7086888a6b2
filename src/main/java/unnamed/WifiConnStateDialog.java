/*
 * Shows a dialog that cannot be cancelled and lists the steps of a WiFi connection, giving each
 * step a spinner, check or error icon. showWithData stores the step list and retry flag before
 * showing. onCreateView captures the activity, styles the window and calls initViews, which sets
 * the header, starts the animations and binds the adapter. Each updateData call builds a new
 * adapter over the new list. Binding a successful step 4 or 14, or a failed step 3, changes the
 * header, button and result image and sets connectState. A click on the action text passes
 * connectState to the ConnectClickListener, and the dialog then dismisses itself.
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
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @desc：WIFI连接状态
 */
public class WifiConnStateDialog extends DialogFragment implements View.OnClickListener {
    
    private ImageView resultImage;
    private LottieAnimationView stateAnimation;
    private TextView stateText;
    private RecyclerView recyclerView;
    private TextView connectClickText;
    private ImageView closeImage;
    private BaseRecyclerAdapter<WiFiStateBean> adapter;
    private List<WiFiStateBean> wifiList;
    private Activity activity;
    /**
     * Set in showWithData and read only in initViews, where it picks the header text shown while
     * connecting.
     */
    private boolean retry = false;
    /**
     * Stays 0 until a failed step 3 is bound, which sets 1, and a later successful step 4 or 14
     * sets it back to 0.
     */
    private int connectState = 0;
    /**
     * Created once and attached to every in-progress row icon, so all those rows share one
     * rotation.
     */
    private RotateAnimation rotateAnimation;
    /**
     * True from initViews until dismissDialog or onDismiss, and reported by isViewReady.
     */
    private boolean viewsReady;
    private ConnectClickListener connectClickListener;

    /**
     * startStateAnimation runs before bindAdapter, so rotateAnimation exists before any row can
     * bind.
     */
    private void initViews(View view) {
        viewsReady = true;
        resultImage = view.findViewById(R.id.resultIv);
        stateAnimation = view.findViewById(R.id.stateLav);
        stateText = view.findViewById(R.id.wifiStateTv);
        recyclerView = view.findViewById(R.id.recyclerView);
        connectClickText = view.findViewById(R.id.connClickTv);
        closeImage = view.findViewById(R.id.closeIv);

        // activity was set in onCreateView before this method runs.
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        connectClickText.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        if(retry){
            stateText.setText("正在尝试连接");
        }else{
            stateText.setText("正在连接中");
        }
        startStateAnimation();
        bindAdapter();
    }


    /**
     * When this is true, row binding returns without touching its views.
     */
    private boolean isActivityGone(){
        return activity==null || activity.isDestroyed() || activity.isFinishing()
                || !isAdded() || isDetached();
    }

    /**
     * Each call creates a fresh adapter over the current wifiList. convert updates the row and,
     * for the key step ids, the dialog header and button.
     */
    private void bindAdapter() {
        adapter = new BaseRecyclerAdapter<WiFiStateBean>(activity, R.layout.item_wifi_state, wifiList) {
            @Override
            public void convert(ViewHolder holder, WiFiStateBean wiFiStateBean, int position) {
                if(isActivityGone()){
                    return;
                }
                TextView contentText = (TextView) holder.findView(R.id.contentTv);
                ImageView stateImage = (ImageView) holder.findView(R.id.stateIv);

                contentText.setText(wiFiStateBean.getContent());
                // 状态：1 成功，2 失败，其余为进行中
                if(wiFiStateBean.getState()==1){
                    // Stops any spinner that an earlier in-progress binding attached to this
                    // recycled view.
                    stateImage.clearAnimation();
                    stateImage.setImageResource(R.mipmap.icon_wifi_gou);

                    // A successful step 4 or 14 ends the flow. connectState 0 goes with the
                    // start-browsing button, and the Lottie view is paused and replaced by the
                    // success image.
                    if(wiFiStateBean.getId()== 4 || wiFiStateBean.getId()== 14){
                        connectState = 0;
                        if(stateText!=null){
                            stateText.setText("WiFi连接成功");
                        }
                        if(connectClickText!=null){
                            connectClickText.setEnabled(true);
                            connectClickText.setText("开始上网");
                        }
                        if(resultImage!=null && stateAnimation!=null){
                            stateAnimation.pauseAnimation();
                            stateAnimation.setVisibility(View.INVISIBLE);
                            resultImage.setVisibility(View.VISIBLE);
                            resultImage.setImageResource(R.mipmap.icon_wifi_result_success);
                        }
                    }
                }else if(wiFiStateBean.getState()==2){
                    stateImage.clearAnimation();
                    stateImage.setImageResource(R.mipmap.icon_wifi_error);
                    // Only a failed step 3 counts as a password failure. It sets connectState 1
                    // for re-entry and shows the close icon, while other failed steps change only
                    // the row icon.
                    if(wiFiStateBean.getId()==3){
                        connectState = 1;
                        if(stateText!=null){
                            stateText.setText("密码验证失败");
                        }
                        if(connectClickText!=null){
                            connectClickText.setEnabled(true);
                            connectClickText.setText("重新输入");
                        }
                        if(closeImage!=null){
                            closeImage.setVisibility(View.VISIBLE);
                        }
                        if(resultImage!=null && stateAnimation!=null){
                            stateAnimation.pauseAnimation();
                            stateAnimation.setVisibility(View.INVISIBLE);
                            resultImage.setVisibility(View.VISIBLE);
                            resultImage.setImageResource(R.mipmap.icon_wifi_result_error);

                        }


                    }
                }else{
                    // Every state other than 1 or 2 is shown as the ring icon spinning.
                    stateImage.setImageResource(R.mipmap.wifi_icon_quan);
                    stateImage.setAnimation(rotateAnimation);
                }

            }
        };
        recyclerView.setAdapter(adapter);
    }


    //更新Wifi列表
    public void updateData(List<WiFiStateBean> list) {
        LogUtil.logDebug("WiFiListFragment", "---upDataAdapter---");
        // Replaces the adapter rather than notifying it. Before initViews has set recyclerView, the
        // list is only kept, and initViews binds it.
        this.wifiList = list;
        if (recyclerView == null) {
            return;
        }
        bindAdapter();
    }


    @Override
    public void onClick(View v) {
        // Both clickable views dismiss the dialog. Only the action text reports connectState, and
        // it does so before the dismiss.
        int viewId = v.getId();
        if(viewId ==R.id.connClickTv){
            if(connectClickListener!=null){
                connectClickListener.onConnectClick(connectState);
            }
        }
        dismissDialog();
    }


    private void startStateAnimation() {
        if(rotateAnimation ==null){
            // Turns 0 to 360 degrees around the view's centre every 800 ms, at constant speed,
            // without end, starting after 10 ms.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
        }

        // Loads wifi_conn.json with images from the wifi_conn asset folder only when not already
        // animating, so a repeated call does not restart it.
        if(stateAnimation!=null && !stateAnimation.isAnimating()){
            stateAnimation.setVisibility(View.VISIBLE);
            stateAnimation.useHardwareAcceleration(true);
            stateAnimation.setImageAssetsFolder("wifi_conn");
            stateAnimation.setAnimation("wifi_conn.json");
            stateAnimation.playAnimation();
        }

    }

    /**
     * Attaches an empty argument bundle. The step list and retry flag arrive later through
     * showWithData or updateData.
     */
    public static WifiConnStateDialog newInstance() {
        WifiConnStateDialog dialogFragment = new WifiConnStateDialog();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * The list and retry flag are stored before show, so initViews sees them when the view is
     * created.
     */
    public void showWithData(FragmentManager fragmentManager, String tag, List<WiFiStateBean> wifiList, String connectResult, boolean retry) {
        this.wifiList = wifiList;
        this.retry = retry;
        show(fragmentManager,tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The window gets centred gravity and a transparent background, so only the inflated
        // layout is drawn.
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        this.activity = activity;
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_wifi_conn_state, container,false);
        initViews(view);
        // Returning true for every back key event consumes it. Together with setCancelable(false),
        // this means the dialog closes through its clickable views or dismissDialog rather than
        // through back.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also clears viewsReady when the dialog closes by a route other than dismissDialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        viewsReady=false;
    }

    /**
     * Commits a removal of this fragment, then shows it. An exception from either step leads to
     * showWithReflection, for example an IllegalStateException from committing after state is
     * saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showWithReflection(manager, tag);
        }
    }

    /**
     * Sets DialogFragment's private mDismissed to false and mShownByMe to true by reflection, each
     * in its own try, so a missing field skips only that flag. It then adds the fragment with
     * commitAllowingStateLoss, which does not throw after the host has saved its state.
     */
    public void showWithReflection(FragmentManager manager, String tag) {
        Field f;
        try {
            f = DialogFragment.class.getDeclaredField("mDismissed");
            f.setAccessible(true);
            f.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            f = DialogFragment.class.getDeclaredField("mShownByMe");
            f.setAccessible(true);
            f.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * dismissAllowingStateLoss lets this run even after the host has saved its state.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
        viewsReady = false;
    }

    public boolean isViewReady() {
        return viewsReady;
    }

    public void setConnectClickListener(ConnectClickListener connectClickListener) {
        this.connectClickListener = connectClickListener;
    }
}
