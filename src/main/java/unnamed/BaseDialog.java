/*
 * A Dialog whose subclass supplies the layout, the dim amount and optional enter and exit animator
 * sets. onCreate applies the layout and dim, then calls setupViews. show starts the enter
 * animation after the window is up. dismiss defers the real dismissal until the exit animation
 * ends.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

/**
 * Dialog with its layout, dim amount and optional enter/exit animations given by the subclass;
 * setupViews runs once the layout is set.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(getDimAmount());
        }
        // Runs after setContentView, so the subclass can find the layout's views.
        setupViews();
    }

    @Override
    public void show() {
        // super.show first, so the views the enter animation targets have been created.
        super.show();
        AnimatorSet enter = getEnterAnimator();
        if (enter != null) {
            enter.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet exit = getExitAnimator();
        if (exit == null) {
            super.dismiss();
            return;
        }
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // BaseDialog.super.dismiss reaches Dialog's dismiss directly; calling dismiss()
                // here would start the exit animation again.
                BaseDialog.super.dismiss();
            }
        });
        exit.start();
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract float getDimAmount();

    @Nullable
    protected abstract AnimatorSet getEnterAnimator();

    @Nullable
    protected abstract AnimatorSet getExitAnimator();
}
