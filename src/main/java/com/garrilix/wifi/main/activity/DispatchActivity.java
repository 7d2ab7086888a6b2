/*
 * Acts as a short-lived router that the static helpers launch with action DISPATCH_ACTION and
 * extras naming a type and data. onCreate drops the request unless the user is logged in, the
 * action matches and DISPATCH_TYPE is non-empty. It then copies the extras into fields and hands
 * the extras bundle to dispatch. dispatch switches on type to open the splash or about screen,
 * copy data to the clipboard and launch the messaging app, or just record an analytics event, and
 * it ends by finishing with a fade.
 */
package com.garrilix.wifi.main.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;

/** 充当分发器 */
public class DispatchActivity extends FragmentActivity {

	private String type;
	private String taskId;
	private String data;
	private String adTaskId;
	/**
	 * This is read with getInt, so it is 0 when the launch came through startDispatch, which sets
	 * no position.
	 */
	private int position;

	private void openSplash(Bundle savedInstanceState) {
		// dispatch passes the extras bundle that onCreate has already checked, so this normally
		// starts the splash with position 2 under positionKey.
		if (savedInstanceState == null) {
			this.finish();
			return;
		}
		Intent intent = new Intent(this, InnerSplashActivity.class);
		intent.putExtra(InnerSplashActivity.positionKey, 2);
		startActivity(intent);
	}

	private void dispatch(Bundle savedInstanceState) {
		LogUtil.logInfo("JLSdk", "dispatchActivity mType = " + type + " mTaskId = " + taskId + " mData = " + data +
				" mDownLoadTaskId = " + adTaskId + " mPosition = " + position);
		// type is non-empty here because onCreate returns before dispatch otherwise. Unknown
		// values fall to default, and the activity just finishes.
		switch (type) {
			case "index_guideLottery":
				openSplash(savedInstanceState);
				break;
			case "about":
				openAbout(savedInstanceState);
				break;
			case "jump2mp":
				openOfficialAccount(this, "" + data);
				break;
			case "rewardVideo":
			case "index_rewardVideo":
			case "jlvideo":
			case "index_tencentVideo":
				// The four video types share one analytics event and open no screen.
				AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_quwei_video");
		  break;
			case "share":
				AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_Friend");
				break;
			default:
				break;
		}
		this.finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!UserUtils.isLoggedIn()) {
			finish();
			return;
		}
		//分发器接收到信息
		Intent intent = getIntent();
		if (intent == null || intent.getAction() == null || !intent.getAction().equals("DISPATCH_ACTION") ||
				intent.getExtras() == null) {
			finish();
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle.containsKey("DISPATCH_TYPE") && !TextUtils.isEmpty(bundle.getString("DISPATCH_TYPE"))) {
			type = bundle.getString("DISPATCH_TYPE");
			data = bundle.getString("DISPATCH_DATA");
			position = bundle.getInt("DISPATCH_POSITION");
			// Neither helper below sets these two keys, so on those paths they read as empty
			// strings and appear only in the log.
			taskId = bundle.getString("DISPATCH_TASK_ID", "");
			adTaskId = bundle.getString("DISPATCH_AD_TASK_ID", "");
		} else {
			finish();
			return;
		}
		dispatch(bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void openAbout(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			this.finish();
			return;
		}
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	private void openOfficialAccount(Context context, String account) {
		try {
			//获取剪贴板管理器
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// account comes from "" + data, so a missing DISPATCH_DATA is copied as the text
			// "null".
			cm.setText("" + account);
			ToastUtils.showSuccess("公众号已复制成功，请到微信搜索关注");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showError("检查到您手机没有安装微信，请安装后使用该功能");
		}
	}
	/**
	 * Works like startDispatch but also stores position under DISPATCH_POSITION. Both helpers
	 * return without launching for a null context or an empty type.
	 */
	public static void startDispatchWithPosition(Context context, String dispatchType, String dispatchData, int position) {
		if (context == null || TextUtils.isEmpty(dispatchType)) {
			return;
		}
		Intent intent = new Intent(context, DispatchActivity.class);
		intent.putExtra("DISPATCH_TYPE", dispatchType);
		intent.putExtra("DISPATCH_DATA", dispatchData);
		intent.putExtra("DISPATCH_POSITION", position);
		intent.setAction("DISPATCH_ACTION");
		context.startActivity(intent);
	}
	public static void startDispatch(Context context, String dispatchType, String dispatchData) {
		if (context == null || TextUtils.isEmpty(dispatchType)) {
			return;
		}
		Intent intent = new Intent(context, DispatchActivity.class);
		intent.putExtra("DISPATCH_TYPE", dispatchType);
		intent.putExtra("DISPATCH_DATA", dispatchData);
		intent.setAction("DISPATCH_ACTION");
		context.startActivity(intent);
	}
}
