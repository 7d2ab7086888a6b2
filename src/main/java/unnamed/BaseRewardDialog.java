package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garrilix.wifi.bean.RewardVideoParam;

/**
 * Base of the reward dialogs: inflates the subclass layout, tracks whether it is showing, plays the
 * reward video for doubling and receives its result (onSuccess: no doubling, onError: the doubled
 * gold), and tells the close listener when it goes away.
 */
public abstract class BaseRewardDialog extends DialogFragment implements RequestCallback {

    protected Activity activity;
    protected View rootView;
    /** The close button. */
    protected View closeImage;
    /** Ad id (did) sent with the doubling request; empty means nothing to double. */
    protected String adPosId;
    /** Reset on every show. */
    protected boolean isLoaded;
    /** While false the back key does not close the dialog. */
    protected boolean canDismiss;
    protected boolean isDialogShown;
    protected String logTag = "BaseRewardDialog";
    protected String shownTag;
    private ActionCallback closeListener;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    /** Called before initViews. */
    protected void setupViews() {
    }

    /** Called once the view and the dialog window are ready. */
    protected void onViewReady() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && !canDismiss;
                }
            });
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        setupViews();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        onViewReady();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded() || manager.isStateSaved()) {
            return;
        }
        isDialogShown = true;
        shownTag = tag;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isDialogShown = false;
        if (closeListener != null) {
            closeListener.onDone();
        }
    }

    public boolean isShowing() {
        return isDialogShown;
    }

    public void setCloseListener(ActionCallback closeListener) {
        this.closeListener = closeListener;
    }

    public void setDialogCancelable(boolean cancelable) {
        canDismiss = cancelable;
        setCancelable(cancelable);
    }

    protected boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    protected boolean isAdReady() {
        return activity != null && RewardVideoPresenter.getInstance(activity).isLoadSuccess();
    }

    /**
     * Plays the reward video; its result comes back to this dialog through onSuccess / onError.
     */
    protected void showRewardVideo(RewardVideoParam param) {
        if (isActivityInvalid()) {
            return;
        }
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(param.getPosition(), param.getTaskId(), param.getDid());
        presenter.setListener(this);
        presenter.showRewardVideo(param.getType(), param.getPosition(), activity);
    }

    /**
     * Stops listening for the video result and, when asked, closes the dialog.
     */
    public void dismissAndRelease(boolean needDismiss) {
        if (activity != null) {
            RewardVideoPresenter.getInstance(activity).setListener(null);
        }
        if (needDismiss && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onError(int gold, String msg) {
    }
}
