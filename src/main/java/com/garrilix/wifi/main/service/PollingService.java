/*
 * Runs a bound service that ticks every three seconds, measuring device-wide traffic speed,
 * feeding it to the floating ball, refreshing a traffic notification and accruing two gold
 * counters, for traffic and for charging. pollRunnable reschedules itself on pollHandler and sends
 * message 101, which handleMessage processes. Clients bind, get the instance from
 * LocalBinder.getService, and call setFlowData or setPowerData to supply limits and rates, reload
 * saved totals from Hawk and restart polling. While a counter is enabled, each tick posts its
 * FlowNetEvent or PowerGoldEvent and saves its total; the counter disables itself at its limit,
 * and power also when charging stops.
 */
package com.garrilix.wifi.main.service;

import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.NetworkStatsManager;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PermissionUtil;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import unnamed.CountdownHandler;
import unnamed.FloatingBallConfig;
import unnamed.NetworkStatsHelper;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;

public class PollingService extends Service implements CountdownHandler.MessageCallback {

    private String TAG = "PollingService";
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private long lastTxBytes = TrafficStats.getTotalTxBytes();
    /**
     * 展示通知栏时长
     */
    public int notifyCount = -1;
    private CountdownHandler pollHandler;

    private Runnable pollRunnable = new Runnable() {
        public void run() {
            // The next run is queued before the message is sent, so the chain keeps going every
            // 3000 ms without handleMessage having to reschedule anything.
            PollingService.this.pollHandler.postDelayed(PollingService.this.pollRunnable, 3000L);
            Message m = PollingService.this.pollHandler.obtainMessage();
            m.what = 101;
            PollingService.this.pollHandler.sendMessage(m);
        }
    };

    /**
     * Returns average bytes per second over the last tick by dividing the received-byte delta by
     * the three-second period and moving the baseline forward; e.g. 30720 bytes since the last
     * tick gives 10240.
     */
    private int calcDownloadSpeed() {
        long rxByteSpace = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        return (int) rxByteSpace / 3;
    }

    private int calcUploadSpeed() {
        long txByteSpace = TrafficStats.getTotalTxBytes() - lastTxBytes;
        lastTxBytes = TrafficStats.getTotalTxBytes();
        return (int) txByteSpace / 3;
    }

    /**
     * On API 23 and above, returns without touching the floating ball unless overlay permission is
     * granted; otherwise the config is loaded and initialised on first use, then given upload and
     * download speeds in that order.
     */
    private void updateSpeedStats(long netUpSpeed, long netSpeed) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            boolean hasPermission = PermissionUtil.hasOverlayPermission(PollingService.this);
            if (!hasPermission) {
                return;
            }
        }
        if (!FloatingBallConfig.getInstance().isInitialized()) {
            FloatingBallConfig.getInstance().load();
            FloatingBallConfig.getInstance().init(AppApplication.getContext());
        }
        FloatingBallConfig.getInstance().setSpeed(netUpSpeed, netSpeed);
    }

    /**
     * Clearing pending runs and queued 101 messages first means repeated calls from the setters
     * never start a second three-second chain; the next tick then comes 300 ms later.
     */
    private void startPolling() {
        stopPolling();
        if (pollHandler != null) {
            LogUtil.logDebug(TAG, "sendMag");
            pollHandler.postDelayed(pollRunnable, 300);
        }
    }

    private void stopPolling() {
        LogUtil.logDebug(TAG, "removeCallbacks");
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pollHandler = new CountdownHandler(this);
        // The first tick is queued at once, so speed, floating ball and notification updates start
        // as soon as the service exists; the gold counters stay idle until their flags are set.
        pollHandler.postDelayed(pollRunnable, 0);

        if (networkStatsManager == null) {
            networkStatsManager = (NetworkStatsManager) getSystemService(NETWORK_STATS_SERVICE);
        }
        trafficHelper = new NetworkStatsHelper(networkStatsManager);
        // Day and month window starts are captured once here and not refreshed later in this
        // class, so traffic totals count from these points for the life of the service.
        todayStartMillis = NetworkStatsHelper.getMidnightMillis();
        monthStartMillis = NetworkStatsHelper.getMonthStartMillis();

    }

    @Override
    public void onDestroy() {
        LogUtil.logDebug(TAG, "onDestroy ");
        stopPolling();
        saveFlowData();
        savePowerGold();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }

    private LocalBinder binder = new LocalBinder();
    /*
     * 流量网速
     */
    private double flowMaxGold;
    private double flowGoldPerSecond;
    private double flowGoldPerKb;
    private boolean flowLimitReached;
    private double flowRewardGold;
    private long flowNetCount;
    private int lastFlowGoldInt;
    private boolean flowEnabled;
    /*
     * 电量
     */
    private double powerMaxGold;
    private double powerGoldPerSecond;
    private double powerRewardGold;
    private boolean powerLimitReached;
    private boolean isStartPower;
    private int lastPowerGoldInt;

    private long todayStartMillis;
    private long monthStartMillis;
    private NetworkStatsHelper trafficHelper;
    private NetworkStatsManager networkStatsManager;


    private void savePowerGold() {
        Hawk.put("KEY_POWER_REWARD_GOLD", powerRewardGold);
    }

    /**
     * Sums mobile and Wi-Fi received bytes from the month start to now; returns 0 until onCreate
     * has built trafficHelper.
     */
    private long getMonthFlowCount() {
        if (trafficHelper == null) {
            return 0;
        }
        long monthMobileCount = trafficHelper.getMobileRxBytes(this, monthStartMillis, System.currentTimeMillis());
        long monthWifiCount = trafficHelper.getWifiRxBytes(monthStartMillis, System.currentTimeMillis());
        LogUtil.logError(TAG, "monthMobileCount = " + monthMobileCount + " monthWifiCount = " + monthWifiCount);
        return monthMobileCount + monthWifiCount;
    }

    private long getTodayFlowCount() {
        if (trafficHelper == null) {
            return 0;
        }
        long todayMobileCount = trafficHelper.getMobileRxBytes(this, todayStartMillis, System.currentTimeMillis());
        long todayWifiCount = trafficHelper.getWifiRxBytes(todayStartMillis, System.currentTimeMillis());
        LogUtil.logError(TAG, "todayMobileCount = " + todayMobileCount + " todayWifiCount = " + todayWifiCount);
        return todayMobileCount + todayWifiCount;
    }

    private void saveFlowData() {
        Hawk.put("KEY_FLOW_REWARD_GOLD", flowRewardGold);
        Hawk.put("KEY_FLOW_COUNT", flowNetCount);
    }

    /**
     * Ignored once the power limit is reached or while no positive maximum is set; passing false
     * stops accrual without touching polling.
     */
    public void setPowerStarted(boolean isStarted) {
        if (!powerLimitReached && powerMaxGold > 0) {
            this.isStartPower = isStarted;
            if (isStarted) {
                startPolling();
            }
        }
    }

    /**
     * Restores the saved total before enabling accrual, so a restarted service continues from the
     * persisted value; the stored value must be a Double for the cast to succeed.
     */
    public void setPowerData(double power_max_gold, double power_second) {
        this.powerMaxGold = power_max_gold;
        this.powerGoldPerSecond = power_second;
        powerRewardGold = (double) Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        startPolling();
        isStartPower = true;
        LogUtil.logDebug(TAG, "setPowerData powerGoldCount = " + powerRewardGold + "--power_max_gold = " + power_max_gold + "--power_second = " + power_second);
    }

    /**
     * Zeroes both the total and the event baseline, clears the limit flag and saves at once, so a
     * restart before the next tick also sees zero.
     */
    public void resetPowerGold() {
        lastPowerGoldInt = 0;
        powerRewardGold = 0;
        startPolling();
        powerLimitReached = false;
        isStartPower = true;
        savePowerGold();
    }

    public void setFlowStarted(boolean isStarted) {
        if (!flowLimitReached && flowMaxGold > 0) {
            this.flowEnabled = isStarted;
            if (isStarted) {
                startPolling();
            }
        }
    }

    /**
     * Unlike setFlowStarted, this skips the limit and maximum checks; at the limit the next tick
     * clamps the total, posts, and turns flow off again.
     */
    public void setFlowEnabled(boolean isEnabled) {
        this.flowEnabled = isEnabled;
        if (isEnabled) {
            startPolling();
        }
    }

    public void resetFlow() {
        lastFlowGoldInt = 0;
        flowRewardGold = 0;
        flowNetCount = 0;
        startPolling();
        flowLimitReached = false;
        flowEnabled = true;
        saveFlowData();
    }

    /**
     * Reads both saved flow values before enabling; the tick uses flow_kb as gold per whole KiB
     * per second of speed and flow_second as gold per second when traffic is low.
     */
    public void setFlowData(double flow_max_gold, double flow_second, double flow_kb) {
        this.flowMaxGold = flow_max_gold;
        this.flowGoldPerSecond = flow_second;
        this.flowGoldPerKb = flow_kb;
        flowRewardGold = (double) Hawk.get("KEY_FLOW_REWARD_GOLD", 0.0);
        flowNetCount = (long) Hawk.get("KEY_FLOW_COUNT", 0L);
        startPolling();
        flowEnabled = true;
        LogUtil.logDebug(TAG, "setFlowData flow_max_gold = " + flow_max_gold + "--flow_second = " + flow_second + "--flow_kb = " + flow_kb
                + "--flowRewardGoldCount = " + flowRewardGold + "--flowNetCount = " + flowNetCount);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            int netSpeed = calcDownloadSpeed();
            int netUpSpeed = calcUploadSpeed();
            updateSpeedStats(netUpSpeed, netSpeed);
            LogUtil.logDebug(TAG, "netSpeed = " + netSpeed + " netUpSpeed = " + netUpSpeed + " notifyCount = " + notifyCount);
            // With notifyCount starting at -1 and growing by 3 per tick, the notification
            // refreshes on values 2 to 119, skips 122 to 179, refreshes at 182 and wraps to 0;
            // later cycles refresh on 3 to 117 and skip 120 to 180, roughly two minutes on and one
            // off.
            if ((notifyCount >= 0 && notifyCount < 120) || notifyCount > 180) {
                if (FlowUtils.isNetworkAvailable(this)) {
                    showNotification(0, getTodayFlowCount(), getMonthFlowCount());
                    LogUtil.logDebug(TAG, "ToolFlowNetEvent notifyCount = " + notifyCount);
                }
                if (notifyCount > 180) {
                    notifyCount = 0;
                }
            }
            notifyCount += 3;
            if (flowEnabled) {
                double flowGoldAdd;
                // Above 1 KiB/s gold follows speed: netSpeed >> 10 keeps whole KiB, so 5000 B/s at
                // 0.5 per KiB adds 2.0, capped at 300 per tick; otherwise flowGoldPerSecond times
                // three seconds is added.
                if (netSpeed > 1024) {
                    flowNetCount = flowNetCount + netSpeed;// 单位byte
                    flowGoldAdd = flowGoldPerKb * (netSpeed >> 10);
                    if (flowGoldAdd >= 300) {
                        flowGoldAdd = 300;
                    }
                    flowRewardGold += flowGoldAdd;
                    LogUtil.logDebug(TAG, "网速增加金币 = " + flowGoldAdd);
                } else {
                    flowGoldAdd = flowGoldPerSecond * 3;
                    flowRewardGold += flowGoldAdd;
                    LogUtil.logDebug(TAG, "无网速时，每3秒时间增加金币 = " + flowGoldAdd);
                }
                // The flag is recomputed each tick; with a maximum of 0 the total is clamped to 0
                // but no limit is reported, and the zero-maximum check below turns flow off
                // instead.
                flowLimitReached = false;
                if (flowRewardGold >= flowMaxGold) {
                    flowRewardGold = flowMaxGold;
                    //判断金币是否满
                    if (flowMaxGold > 0) {
                        flowLimitReached = true;
                    }
                }
                // The event carries the gain since the last whole-number baseline once it reaches
                // 1, else 0; e.g. total 3.7 against baseline 2 posts 1.7 and moves the baseline to
                // 3.
                double flowGoldAddInt = (flowRewardGold - lastFlowGoldInt);
                if (flowGoldAddInt >= 1) {
                    EventBus.getDefault().post(new FlowNetEvent(flowRewardGold, flowNetCount, flowGoldAddInt, flowMaxGold, flowLimitReached));
                    lastFlowGoldInt = (int) flowRewardGold;
                } else {
                    EventBus.getDefault().post(new FlowNetEvent(flowRewardGold, flowNetCount, 0, flowMaxGold, flowLimitReached));
                }
                if (flowLimitReached) {
                    flowEnabled = false;
                }
                if (flowMaxGold == 0) {
                    flowEnabled = false;
                }
                saveFlowData();
            }
            if (isStartPower) {
                // Power gold grows only while charging, by powerGoldPerSecond times three; a tick
                // without charging still clamps and posts, then disables power until a setter
                // turns it back on.
                boolean isCharging = BatteryUtils.isCharging(this);
                if (isCharging) {
                    powerRewardGold += powerGoldPerSecond * 3;
                }
                double powerGoldAdd;
                powerLimitReached = false;
                if (powerRewardGold >= powerMaxGold) {
                    powerRewardGold = powerMaxGold;
                    if (powerMaxGold > 0) {

                        powerLimitReached = true;
                    }
                }
                powerGoldAdd = powerRewardGold - lastPowerGoldInt;
                if (powerGoldAdd >= 1) {
                    EventBus.getDefault().post(new PowerGoldEvent(powerRewardGold, powerGoldAdd, powerMaxGold, powerLimitReached));
                    lastPowerGoldInt = (int) powerRewardGold;
                } else {
                    EventBus.getDefault().post(new PowerGoldEvent(powerRewardGold, 0, powerMaxGold, powerLimitReached));
                }
                LogUtil.logDebug(TAG, "充电奖励金币powerGoldCount：" + powerRewardGold + ",addGold=" + powerGoldAdd);

                if (powerLimitReached) {
                    isStartPower = false;
                }
                if (powerMaxGold == 0) {
                    isStartPower = false;
                }
                if (!isCharging) {
                    isStartPower = false;
                }
                savePowerGold();
            }
            LogUtil.logDebug(TAG, "isStartFlow = " + flowEnabled + " isStartPower = " + isStartPower);
        }
    }

    private void showNotification(int flag, long didCurrentCnt, long didAllCnt) {
        boolean isShow = (boolean) Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        if (isShow) {
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // API 26 and above creates the channels before posting; API 24 and 25 use the same
            // helper method without them, and older versions take the legacy path.
            if (Build.VERSION.SDK_INT >= 24) {
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannelHelper.createChannels(PollingService.this);
                }
                NotificationHelper.getInstance().showNotification(this, mNotifyMgr, flag, didCurrentCnt, didAllCnt);
            } else {
                NotificationHelper.getInstance().showLegacyNotification(this, mNotifyMgr, flag, didCurrentCnt, didAllCnt);
            }
        }
    }
}
