/*
 * Base for full-width dialogs anchored to the screen bottom: the constructor removes the title
 * bar, installs the subclass's content view with a bottom slide animation, then widens the window
 * to screen width.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garrilix.wifi.R;

public abstract class BaseBottomDialog extends Dialog {

protected abstract View createContentView();

    BaseBottomDialog(Context context) {
        super(context, R.style.Dialog);
        // 去掉Dialog的默认标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // createContentView runs inside this constructor, before subclass field initializers and
        // constructor body, so an override must not rely on the subclass's own fields.
        setDialogView(createContentView());

        // 对话框宽度设为屏幕宽度，并靠底部显示
        if (getWindow() != null) {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = context.getResources().getDisplayMetrics().widthPixels;
            wl.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(wl);
        }
    }

    public void setDialogView(View dialogView) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        setContentView(dialogView);
    }
}
