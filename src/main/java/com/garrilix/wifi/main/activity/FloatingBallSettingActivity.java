/*
 * Lets the user choose how the floating window is shown and stores the choice in Hawk under
 * KEY_SHOW_NET_FLOW_WINDOW_TYPE. Values 1, 2 and 3 tick the always, in-app and hide options, and 0
 * is written when the overlay permission is refused. The screen binds PollingService at creation
 * and, once connected, calls setFlowEnabled after each choice. On Android M and later, picking a
 * visible mode without overlay permission opens the system overlay settings with request code 11.
 * onActivityResult then rechecks the permission and switches between the authorized and
 * unauthorized layouts.
 */
package com.garrilix.wifi.main.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import unnamed.FloatingBallConfig;

/**
 *
 * 此文件作用:悬浮岛窗口设置
 */
public class FloatingBallSettingActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout unAuthorizedLayout;
	private LinearLayout authorizedLayout;
	private TextView authorizedText,alwaysShowText,onlyAppShowText,notShowText;
	/**
	 * This stays null until onServiceConnected runs and again after a disconnect. Callers check
	 * it, so choices made before binding completes skip the service call.
	 */
	private PollingService pollingService;
	private ServiceConnection serviceConnection;

	private void bindPollingService() {
		Intent intent = new Intent(this, PollingService.class);
		// The connection object is created once and reused for later binds.
		if (serviceConnection == null) {
			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					PollingService.LocalBinder localBinder = (PollingService.LocalBinder) service;
					pollingService = localBinder.getService();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					pollingService = null;
				}
			};
		}
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floating_ball_setting);
		initImmersionBar();
		bindPollingService();
		initViews();
		// This permission check only picks which layout is visible, while initViews ticks the
		// stored mode either way.
		if(PermissionUtil.hasOverlayPermission(this)) {
			authorizedLayout.setVisibility(View.VISIBLE);
			unAuthorizedLayout.setVisibility(View.GONE);
		} else {
			authorizedLayout.setVisibility(View.GONE);
			unAuthorizedLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		ImageView backIv = findViewById(R.id.back);
		unAuthorizedLayout = findViewById(R.id.unAuthorizedLay);
		authorizedText = findViewById(R.id.authorizedTv);
		authorizedLayout = findViewById(R.id.authorizedLay);
		alwaysShowText = findViewById(R.id.alwaysShowTv);
		onlyAppShowText = findViewById(R.id.onlyAppShowTv);
		notShowText = findViewById(R.id.notShow);
		backIv.setOnClickListener(this);
		authorizedText.setOnClickListener(this);
		alwaysShowText.setOnClickListener(this);
		onlyAppShowText.setOnClickListener(this);
		notShowText.setOnClickListener(this);
		// Defaults to 1 when nothing is stored, so a first visit ticks the always option, and a
		// stored 0 ticks none of the three.
		int windowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1).intValue();
		alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				windowType == 1 ? R.mipmap.icon_gou : 0, 0);
		onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				windowType == 2 ? R.mipmap.icon_gou : 0, 0);
		notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				windowType == 3 ? R.mipmap.icon_gou : 0, 0);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11, which setWindowType sends, is handled here.
		if(requestCode == 11){
			// If the permission is still missing, this shows the hint, switches back to the
			// unauthorized layout and stores 0. Otherwise setWindowType(1) now finds the
			// permission and stores mode 1, whichever option started the request.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtil.hasOverlayPermission(this)) {
				ToastUtils.showToast(com.garrilix.wifi.R.string.permission_result);
				if(unAuthorizedLayout!=null) {
					unAuthorizedLayout.setVisibility(View.VISIBLE);
				}
				if(authorizedLayout!=null) {
					authorizedLayout.setVisibility(View.GONE);
				}
				Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
			}else {
				setWindowType(1);
				if(alwaysShowText!=null) {
					alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
				}
				if(unAuthorizedLayout!=null) {
					unAuthorizedLayout.setVisibility(View.GONE);
				}
				if(authorizedLayout!=null) {
					authorizedLayout.setVisibility(View.VISIBLE);
				}
				AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_set_xfc");
			}
		}
	}

	private void setWindowType(int windowType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtil.hasOverlayPermission(this)) {
			// On a ROM flagged by DeviceUtils.isSpecialRom running Android 8.1.0, the settings
			// screen is not opened and only the hint toast appears.
			boolean b = DeviceUtils.isSpecialRom() && "8.1.0".equals(AppUtils.getAndroidVersion());
			if (!b) {
				// windowType is not stored on this path, so the mode is saved only after the
				// settings result returns through onActivityResult.
				AppApplication.skipSplash = true;
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + AppApplication.getContext().getPackageName())), 11);
			} else {
				ToastUtils.showToast(R.string.permission_result);
			}
		} else {
			// Modes 1 and 2 turn FloatingBallConfig.enabled on, and any other value is stored
			// without touching the flag.
			if (windowType == 1 || windowType == 2) {
				FloatingBallConfig.enabled = true;
			}
			Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", windowType);
		}
		// This runs after both branches whenever the service is bound, including right after the
		// permission screen was launched.
		if (pollingService != null) {
			pollingService.setFlowEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.authorizedTv:
				setWindowType(1);
				break;
			case R.id.alwaysShowTv:
				alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
				onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
				notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				setWindowType(1);
				break;
			case R.id.onlyAppShowTv:
				alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.mipmap.icon_gou, 0);
				notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				setWindowType(2);
				break;
			// Hiding needs no permission, so the tick and the stored value 3 are set directly
			// rather than through setWindowType.
			case R.id.notShow:
				disableNetFlowWindow();

				alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
				notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
				Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
				break;
		}
	}
	private void disableNetFlowWindow() {
		FloatingBallConfig.enabled = false;
		Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
		if (pollingService != null) {
			pollingService.setFlowEnabled(true);
		}
	}

	/**
	 * Uses the same status and navigation bar styling as AboutActivity.
	 */
	private void initImmersionBar() {
		ImmersionBar with = ImmersionBar.with(this);
		with.statusBarColorTransform("#ffffff");
		with.keyboardEnable(true);
		with.fitsSystemWindows(true);
		with.statusBarColor("#ffffff");
		with.navigationBarColor("#ffffff");
		with.statusBarDarkFont(true,0.2f);
		with.init();
	}

}
