/*
 * Shows a picker's content either as a centered Dialog or as an overlay added to a decor view,
 * depending on isDialogMode. initViews inflates the shared layout and finds the content container,
 * so config must be set before it, and it must run before show, dismiss or setKeyBackCancelable.
 * initAnimation must run before an animated show or dismiss. In overlay mode, show attaches
 * popupView and plays the enter animation, while dismiss plays the exit animation and then
 * dismissImmediately removes the view in a posted runnable. The showing and dismissing flags stop
 * a double show or a repeated dismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.R;

public class BasePickerView {
	protected PickerConfig config;  // 显示配置
	
	/**
	 * Picks the enter and exit animation resources; change it before initAnimation, or the already
	 * loaded animations stay in use.
	 */
	protected int gravity = Gravity.BOTTOM; // 显示位置
	
	// 内容容器
	protected ViewGroup contentContainer;
	/**
	 * Inflated root in dialog mode; it stays null in overlay mode, which initDialog relies on.
	 */
	private ViewGroup dialogView;

	protected View contentView;

	/**
	 * Inflated root in overlay mode, attached to and removed from config.decorView; it is null in
	 * dialog mode.
	 */
	private ViewGroup popupView;

	private Dialog dialog;

	private Context context;
	private Animation inAnim, outAnim;

	/**
	 * Set by show before attaching, so isShowing is true at once; cleared by the posted removal.
	 */
	private boolean showing;
	private boolean animated = true;

	/**
	 * True from dismiss until the posted removal runs, so a second dismiss during the exit
	 * animation returns early instead of restarting it.
	 */
	private boolean dismissing;

	private ResultCallback2 dismissListener;

	public BasePickerView(Context context){
		this.context = context;
	}

	/**
	 * Consumes only the ACTION_DOWN of the back key, and only while showing; the matching
	 * ACTION_UP and other keys pass on.
	 */
	private View.OnKeyListener onKeyBackListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				if(isShowing()){
					dismiss();
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * 处理外部触摸事件
	 */
	private final View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				dismiss();
			}
			return false;
		}
	};

	private Animation createInAnimation() {
		int res = PickerAnimations.getAnimationResource(gravity, true);
		return AnimationUtils.loadAnimation(context, res);
	}

	private Animation createOutAnimation() {
		int res = PickerAnimations.getAnimationResource(gravity, false);
		return AnimationUtils.loadAnimation(context, res);
	}

	/**
	 * config.decorView must be non-null here; initViews fills it in overlay mode.
	 */
	private void showView(View view){
		config.decorView.addView(view);
		if (animated){
			contentContainer.startAnimation(inAnim);
		}
	}

	private void showDialog(){
		if(dialog != null){
			dialog.show();
		}
	}

	private void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public void updateCancelable(){
		if(dialog != null){
			// The live dialog's cancelable state follows config.isCenterVisible; call this after
			// changing that field.
			dialog.setCancelable(config.isCenterVisible);
		}
	}

	protected void initViews(){
		// Full width, wrap height, bottom gravity; dialog mode adds 30 px side margins to the same
		// params.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if(isDialogMode()){
			// Inflated with no parent because the Dialog provides the window; the background is
			// made transparent.
			dialogView = (ViewGroup)layoutInflater.inflate(R.layout.layout_basepickerview, null, false);
			dialogView.setBackgroundColor(0);
			contentContainer = dialogView.findViewById(R.id.content_container);
			params.leftMargin = 30;
			params.rightMargin = 30;
			contentContainer.setLayoutParams(params);
			initDialog();

			dialogView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		} else {
			if (config.decorView == null){
				// Falls back to the window's decor view, which requires context to be an Activity
				// when no decor view was configured.
				config.decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
			}
			// The parent is passed only to resolve layout params; showView attaches the view
			// later.
			popupView = (ViewGroup)layoutInflater.inflate(R.layout.layout_basepickerview, config.decorView, false);
			popupView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// White counts as the default and keeps the layout's own background.
			if (config.bgColor != Color.WHITE){
				popupView.setBackgroundColor(config.bgColor);
			}
			contentContainer = popupView.findViewById(R.id.content_container);
			contentContainer.setLayoutParams(params);
		}
		setKeyBackCancelable(true);

	}

	protected void initAnimation(){
		inAnim = createInAnimation();
		outAnim = createOutAnimation();
	}

	/**
	 * Does nothing in overlay mode because dialogView is null there. The dismiss listener fires on
	 * every dialog close, including back and cancel.
	 */
	public void initDialog(){
		if(dialogView != null) {
				dialog = new Dialog(context, R.style.custom_dialog2);
				dialog.setCancelable(config.isCenterVisible);
				dialog.setContentView(dialogView);
				Window window = dialog.getWindow();
				if(window != null){
					window.setWindowAnimations(R.style.picker_view_scale_anim);
					window.setGravity(Gravity.CENTER);
				}
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(dismissListener != null){
							dismissListener.onResult(BasePickerView.this);
						}
					}
				});
		}
	}

	public boolean isDialogMode(){
		// subclasses decide the display mode
		throw null;
	}

	/**
	 * Dialog mode always reports false, so the back-key listener never consumes keys there and the
	 * Dialog's own cancel handling applies.
	 */
	public boolean isShowing() {
		if(isDialogMode()){
			return false;
		}
		return popupView.getParent() != null || showing;
	}

	/**
	 * Only affects overlay mode: the outermost container either gets the listener that dismisses
	 * on touch-down or loses it.
	 */
	protected BasePickerView setTouchOutside(boolean cancelable) {
		if (popupView != null) {
			View view = popupView.findViewById(R.id.outmost_container);
			if (cancelable) {
				view.setOnTouchListener(listener);
			} else {
				view.setOnTouchListener(null);
			}
		}
		return this;
	}

	public void dismiss() {
		if(isDialogMode()){
			dismissDialog();
		} else {
			if (dismissing) {
				return;
			}

			// The listener is replaced on each call, and removal waits for onAnimationEnd.
			if (animated) {
				outAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						BasePickerView.this.dismissImmediately();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				contentContainer.startAnimation(outAnim);
			} else {
				dismissImmediately();
			}
			// Set after the removal starts; this still works because dismissImmediately only
			// posts, and the posted runnable clears the flag later.
			dismissing = true;
		}
	}

	public void show() {
		if(isDialogMode()){
			showDialog();
		} else {
			if (isShowing()) {
				return;
			}
			showing = true;
			showView(popupView);
			// Focus lets popupView receive key events, so the back listener can fire.
			popupView.requestFocus();
		}
	}

	public void setKeyBackCancelable(boolean cancelable) {
		View view;
		if(isDialogMode()){
			view = dialogView;
		} else {
			view = popupView;
		}
		// Focus in touch mode is also needed; without it the view loses focus after a touch and
		// misses the back key.
		view.setFocusable(cancelable);
		view.setFocusableInTouchMode(cancelable);
		if (cancelable)
			view.setOnKeyListener(onKeyBackListener);
		else
			view.setOnKeyListener(null);
	}


	/**
	 * Searches only inside the content container, not the popup or dialog root.
	 */
	public View findViewById(int id) {
		View v = contentContainer.findViewById(id);
		return v;
	}

	/**
	 * 瞬风消失
	 */
	public void dismissImmediately() {
		// Posting moves the removal out of the animation callback that may have triggered it, onto
		// the decor view's message queue.
		config.decorView.post(new Runnable() {
			@Override
			public void run() {
				config.decorView.removeView(popupView);
				showing = false;
				dismissing = false;
				if (dismissListener != null) {
					dismissListener.onResult(BasePickerView.this);
				}
			}
		});
	}

}
