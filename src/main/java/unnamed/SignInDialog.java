/*
 * A non-cancelable DialogFragment pinned to the top of the screen that shows a daily sign-in grid
 * and an optional marquee, both built from the HomeSignTask set by showWithTask. onCreateView
 * calls initViews, which reads signTask and activity, so the task must be set before the view is
 * created. A tap on the sign button or on an unsigned make-up cell calls signIn, which notifies
 * the SignClickListener and marks that day signed locally. show tries a normal commit and falls
 * back to showByReflection.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.view.XMarqueeView;

import java.lang.reflect.Field;
import java.util.List;

public class SignInDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Set in onCreateView before initViews; the grid and marquee adapters take it as their
     * context.
     */
    private Activity activity;
    private XMarqueeView marqueeView;
    private BaseListAdapter<HomeMainSignBean> adapter;

    private MarqueeAdapter marqueeAdapter;
    private RelativeLayout marqueeLayout;
    private GridView signGridView;
    private Dialog dialog;
    private TextView signButton;
    private HomeSignTask signTask;
    private List<HomeMainSignBean> signList;
    /**
     * The today item that is not yet signed, captured while the grid binds. It stays null when
     * today is already signed or missing, and the sign button then passes null to signIn.
     */
    private HomeMainSignBean todayBean;
    /**
     * True from initViews until dismissWithCallback or onDismiss; isShown reports it.
     */
    private boolean isShowing;


    private SignClickListener signClickListener;
    private ActionCallback dismissListener;

    /**
     * Clears the flag and calls dismissListener before dismissing; dismissAllowingStateLoss does
     * not throw when the activity state is already saved, unlike dismiss.
     */
    private void dismissWithCallback() {
        isShowing = false;
        if (dismissListener != null) {
            dismissListener.onDone();
        }
        dismissAllowingStateLoss();
    }

    public static SignInDialog newInstance() {
        SignInDialog signInDialog = new SignInDialog();
        Bundle bundle = new Bundle();
        signInDialog.setArguments(bundle);
        return signInDialog;
    }


    /**
     * Sets isShowing first, then binds clicks and builds the grid before the marquee;
     * setupSignGrid may already dismiss the dialog when the task has no days.
     */
    private void initViews(View rootView) {
        isShowing = true;
        ImageView closeIv = rootView.findViewById(R.id.closeIv);
        signButton = rootView.findViewById(R.id.signInTv);
        marqueeView = rootView.findViewById(R.id.xMarqueeView);
        marqueeLayout = rootView.findViewById(R.id.marqueeLay);
        signGridView = rootView.findViewById(R.id.signInGv);
        closeIv.setOnClickListener(this);
        signButton.setOnClickListener(this);

        setupSignGrid();
        setupMarquee();
    }

    /**
     * With no task nothing changes, and with no ad words the marquee row is hidden. Otherwise the
     * row becomes visible with a MarqueeAdapter given the words, the activity and "3".
     */
    private void setupMarquee() {
        if (signTask == null) {
            return;
        }
        List<String> words = signTask.getAdWord();
        if (words == null || words.isEmpty()) {
            marqueeLayout.setVisibility(View.GONE);
            return;
        }
        marqueeLayout.setVisibility(View.VISIBLE);
        marqueeAdapter = new MarqueeAdapter(words, activity, "3");
        marqueeView.setAdapter(marqueeAdapter);
    }

    /**
     * The listener is notified even when signBean is null, but the grid only changes for a
     * non-null bean: the first item with the same getDay is set to signed with status "已领取", then
     * the grid redraws. Example: signing today's day 3 rebinds that cell as done, and the button
     * switches to "明日再来" and is disabled.
     */
    private void signIn(HomeMainSignBean signBean) {
        if (signClickListener != null) {
            //通知签到回调
            signClickListener.onSignClick(signBean);
        }

        //刷新UI
        if (signList != null && signBean != null) {
            for (HomeMainSignBean item : signList) {
                if (signBean.getDay() == item.getDay()) {
                    item.setIs_signed(1);
                    item.setStatus("已领取");
                    break;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * An absent or empty day list dismisses the dialog through dismissWithCallback instead of
     * building the grid.
     */
    private void setupSignGrid() {
        if (signTask == null || signTask.getList() == null || signTask.getList().isEmpty()) {
            dismissWithCallback();
            return;
        }
        signList = signTask.getList();
        // The adapter binds the same list object that signIn edits, so the notifyDataSetChanged
        // call after signIn shows the new state.
        adapter = new BaseListAdapter<HomeMainSignBean>(activity, R.layout.item_sign_in, signList) {
            @Override
            public void convert(ViewHolder holder, HomeMainSignBean item, int pos) {
                FrameLayout contentLay = (FrameLayout) holder.findView(R.id.contentLay);
                TextView markTV = (TextView) holder.findView(R.id.signRedTv);
                TextView signDayTV = (TextView) holder.findView(R.id.signStatusTv);

                signDayTV.setText("第" + item.getDay() + "天");

                // A make-up cell stays default-styled and clickable, and its click calls signIn
                // only while getIs_signed is not 1. After signIn its status is "已领取", so on redraw
                // it falls to the non-today branch and shows as done.
                if ("补签".equals(item.getStatus())) {  //补签
                    markTV.setBackgroundResource(R.mipmap.xrhl_icon_default);
                    contentLay.setBackgroundResource(R.mipmap.xrhl_bg_default);
                    contentLay.setOnClickListener(v -> {
                        if (item.getIs_signed() != 1) {
                            signIn(item);
                        }
                    });
                } else {
                    // Today's cell also drives the sign button: if signed, the button is disabled
                    // with grey text; if unsigned, the item is stored in todayBean and the button
                    // is enabled.
                    if (item.isIs_today()) {//表示今天签到
                        if (item.getIs_signed() == 1) {
                            markTV.setBackgroundResource(R.mipmap.xrhl_icon_done);
                            contentLay.setBackgroundResource(R.mipmap.xrhl_bg_done);

                            if (signButton != null) {
                                signButton.setText("明日再来");
                                signButton.setTextColor(Color.parseColor("#999999"));
                                signButton.setEnabled(false);
                            }
                        } else {
                            //当前用户没有签到
                            todayBean = item;
                            markTV.setBackgroundResource(R.mipmap.xrhl_icon_open);
                            contentLay.setBackgroundResource(R.mipmap.xrhl_bg_open);
                            if (signButton != null) {
                                signButton.setText("点我签到");
                                signButton.setTextColor(Color.WHITE);
                                signButton.setEnabled(true);
                            }
                        }
                    } else {
                        // Other days show as done only when signed and the status is not "未领取"; a
                        // signed day with that status still looks default.
                        if (item.getIs_signed() == 1 && !TextUtils.equals("未领取", item.getStatus())) {
                            markTV.setBackgroundResource(R.mipmap.xrhl_icon_done);
                            contentLay.setBackgroundResource(R.mipmap.xrhl_bg_done);
                        } else {
                            markTV.setBackgroundResource(R.mipmap.xrhl_icon_default);
                            contentLay.setBackgroundResource(R.mipmap.xrhl_bg_default);
                        }
                    }
                }
            }
        };
        signGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                dismissWithCallback();
                break;

            case R.id.signInTv:
                signIn(todayBean);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedBundleInstance) {
        // Window setup runs only when both dialog and activity exist: no dismiss on outside touch
        // or cancel, gravity TOP and a fully transparent background.
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.TOP;
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        View rootView = inflater.inflate(R.layout.dialog_user_sign_in, container, false);
        initViews(rootView);
        // Returning true for KEYCODE_BACK consumes the back key, so back never closes the dialog;
        // other keys pass on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    @Override
    public void onResume() {
        // The dialog window is set to full width and content height before super.onResume runs.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * Removes any earlier add of this fragment, then shows normally. Any exception, such as the
     * IllegalStateException a commit throws after state is saved, switches to showByReflection.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // 普通方式显示失败时改用反射方式显示
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showByReflection(manager, tag);
        }
    }

    // 通过反射设置父类私有字段后再提交显示
    public void showByReflection(FragmentManager manager, String tag) {
        // mDismissed is set to false and mShownByMe to true. A field that is missing or
        // inaccessible has its exception printed and is skipped, and the fragment is still added
        // under tag with commitAllowingStateLoss.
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

    public void setSignClickListener(SignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }


    /**
     * The task must be set before show because view creation reads it; calling this after the view
     * exists leaves the grid unchanged.
     */
    public void showWithTask(FragmentManager manager, String tag, HomeSignTask signTask) {
        this.signTask = signTask;
        show(manager, tag);
    }


    public interface SignClickListener {
        void onSignClick(HomeMainSignBean signBean);
    }

    public boolean isShown() {
        return isShowing;
    }

    public void setDismissListener(ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }
}
