/*
 * Shows the phone's battery state next to a charge-to-earn gold counter, using levels and charging
 * status read through BatteryUtils. The constructor inflates the layout, restores the saved gold
 * total from Hawk, shows it, and renders a first state. Callers set the reward limits with
 * setMaxRewardGold and setRewardSecondGold, then call updateChargingState or updateBatteryUI. Each
 * refresh chooses the texts, which views are visible and the PowerView state from the live battery
 * level, the charging flag, the gold held and maxRewardGold. These fields are shared by every
 * refresh, so a setter only takes effect on the next update call.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

import unnamed.Tag;

public class BatteryView extends LinearLayout {

    private View rootView;
    private PowerView powerView;
    private RelativeLayout rewardGoldLay;//充电赚金币布局
    private RotateAnimation rotateAnimation;
    private RelativeLayout batteryTimeTipsLay;  //电量时间提示布局
    private TextView batteryChangeTips;//"正在快速充电："与"当前手机电量："
    private TextView batteryChangeTimeTips;  //剩余时间内容
    private TextView rechargeStatusTv;  //金币领取状态提示
    private View goldLay;
    private TickerView addGoldTv;
    private TextView endHintTv;
    private LottieAnimationView fingerClickGuideIv;
    private Context context;

    /**
     * Forced to 2 whenever charging is detected and otherwise keeps the value passed to
     * updateBatteryUI; in this class it is only read by the log lines.
     */
    private int batteryStatus; //充电状态
    /**
     * Gold collected so far. It starts from the saved Hawk value and is replaced on each
     * updateChargingState call. The pool counts as full once it is non-zero and at least
     * maxRewardGold.
     */
    private double rechargeRewardGoldCount;
    private int maxRewardGold; //最大可充电奖励
    /**
     * Together with maxRewardGold, a non-zero value here turns on the earning texts and gold
     * layout even when no gold has been collected yet.
     */
    private double rewardSecondGold;  //充电速度---每秒获得的金币

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // Attaching to this view makes the layout's children our children, so the findViewById
        // calls below search the inflated tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.battery_view_layout, this, true);
        if (rootView == null) {
            return;
        }
        rewardGoldLay = rootView.findViewById(R.id.battery_bg_lay);
        batteryTimeTipsLay = rootView.findViewById(R.id.battery_time_tips_lay);
        batteryChangeTips = rootView.findViewById(R.id.battery_change_tips);
        rechargeStatusTv = rootView.findViewById(R.id.rechargeStatusTv);
        batteryChangeTimeTips = rootView.findViewById(R.id.battery_change_time_tips);
        addGoldTv = rootView.findViewById(R.id.add_gold_tv);
        fingerClickGuideIv = rootView.findViewById(R.id.finger_click_guide_iv);
        powerView = rootView.findViewById(R.id.powerView);
        endHintTv = rootView.findViewById(R.id.endHintTv);
        goldLay = rootView.findViewById(R.id.goldLay);

        // Spins a full turn around the view's own centre every 800 ms, at constant speed and
        // repeating without end (repeat count -1).
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        // Restores the saved total so the ticker and first render show it before any caller pushes
        // new values. At this point maxRewardGold is still 0.
        rechargeRewardGoldCount = Hawk.get("KEY_POWER_REWARD_GOLD", 0.0);
        setAddGold(rechargeRewardGoldCount, 0);
        updateBatteryUI(0);
    }

    /**
     * Estimates time to full at 1.5 minutes per missing percent. For example, scale 100 and level
     * 55 give 45 × 1.5 = 67.5 minutes, which becomes 1 hour and 7 minutes; the half minute is
     * truncated.
     */
    private String getChargingRemainingTime() {
        StringBuilder remainingTime = new StringBuilder();
        if (context == null) {
            return remainingTime.append(0).append("分钟").toString();
        }
        int leftBattery = BatteryUtils.getBatteryScale(context) - BatteryUtils.getBatteryLevel(context);
        double changingBatteryTime = ((double) leftBattery) * 1.5;
        int hours = (int) Math.floor(changingBatteryTime / 60);
        int minute = (int) (changingBatteryTime % 60);
        // Zero parts are skipped, so 60 minutes reads as hours only and 30 minutes as minutes
        // only.
        if (hours > 0) {
            remainingTime.append(hours).append("小时");
        }
        if (minute > 0) {
            remainingTime.append(minute).append("分钟");
        }
        LogUtil.logError("BatteryView", "ChangingRemainingTime  leftBattery = " + leftBattery + " BatteryStatus = " + batteryStatus);
        return remainingTime.toString();
    }

    /**
     * 按每1%电量可用12.2分钟估算
     *
     * @return 剩余的时间 单位 小时和分钟
     */
    private String getUsedRemainingTime() {
        StringBuilder remainingTime = new StringBuilder();
        if (context == null) {
            return remainingTime.append(0).append("分钟").toString();
        }
        int leftBattery = BatteryUtils.getBatteryLevel(context);
        // For example, level 50 gives 610 minutes, split into 10 hours and 10 minutes.
        double usedBatteryTime = ((double) leftBattery) * 12.2;
        int hours = (int) Math.floor(usedBatteryTime / 60);
        int minute = (int) (usedBatteryTime % 60);
        if (hours > 0) {
            remainingTime.append(hours).append("小时");
        }
        if (minute > 0) {
            remainingTime.append(minute).append("分钟");
        }

        LogUtil.logError("BatteryView", "UsedRemainingTime  leftBattery = " + leftBattery + " BatteryStatus = " + batteryStatus);
        return remainingTime.toString();
    }

    public RelativeLayout getBatteryTimeTipsLay() {
        return batteryTimeTipsLay;
    }

    public LottieAnimationView getFinger_click_guide_iv() {
        return fingerClickGuideIv;
    }

    /**
     * The fraction is truncated, so 12.9 collected reports 12.
     */
    public int getRechargeRewardGoldCount() {
        return (int) rechargeRewardGoldCount;
    }

    public View getRewardGoldLay() {
        return rewardGoldLay;
    }

    public void setBatteryStatus(int status) {
        this.batteryStatus = status;
    }


    /**
     * Only stored; the UI does not reflect it until the next updateChargingState or
     * updateBatteryUI call.
     */
    public void setMaxRewardGold(int maxRewardCoinCount) {
        this.maxRewardGold = maxRewardCoinCount;

    }

    public void setRewardSecondGold(double rewardSecondCoin) {
        this.rewardSecondGold = rewardSecondCoin;
    }

    /**
     * Refreshes the charging view with a new gold total. If the device is not charging, it hands
     * off to updateBatteryUI. Both paths end by pushing the count to the ticker.
     */
    public void updateChargingState(double rechargeRewardGoldCount, double rewardSecondGold) {
        // Stored before the null guard, so getRechargeRewardGoldCount and later refreshes see the
        // new total even when the views are missing.
        this.rechargeRewardGoldCount = rechargeRewardGoldCount;

        if (context == null || batteryChangeTimeTips == null || batteryChangeTips == null || rechargeStatusTv == null || powerView == null) {
            return;
        }
        int level = BatteryUtils.getBatteryLevel(context);
        if (BatteryUtils.isCharging(context)) {
            // The non-zero test keeps an empty pool from counting as full while maxRewardGold is
            // still 0.
            if (this.rechargeRewardGoldCount != 0 && this.rechargeRewardGoldCount >= maxRewardGold) {
                powerView.setFull();
            } else {
                powerView.startCharging();
            }
            batteryStatus = 2;
            String useTime = getChargingRemainingTime();

            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                batteryChangeTimeTips.setText("电量金币池已满");
            } else {
                // At 100% while still plugged in, the estimated usage time replaces the
                // time-to-full estimate.
                if (level >= 100) {
                    batteryChangeTimeTips.setText("可用" + getUsedRemainingTime());
                } else {
                    batteryChangeTimeTips.setText("充满电还需" + useTime);
                }
            }
            // Bands: 100 and above shows complete, 95–99 shows trickle charging, and anything
            // lower shows fast charging.
            if (level >= 100) {
                batteryChangeTips.setText("充电已完成");
            } else if (level >= 95) {
                batteryChangeTips.setText("正在涓流充电：" + level + "%");
            } else {
                batteryChangeTips.setText("正在快速充电：" + level + "%");
            }
            // The earning UI appears when both reward settings are non-zero or gold is already
            // held; otherwise it is replaced by the HTML end hint.
            if ((this.rewardSecondGold != 0 && maxRewardGold != 0) || rechargeRewardGoldCount > 0) {
                if (this.rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            } else {
                rechargeStatusTv.setVisibility(View.GONE);
                goldLay.setVisibility(View.GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            }
        } else {
            updateBatteryUI(0);
        }
        // Runs after either branch, so the ticker always gets the passed count, including when
        // charging has stopped.
        setAddGold(rechargeRewardGoldCount, rewardSecondGold);
    }

    /**
     * Renders the whole view from the current battery state. The status argument only survives
     * when the device is not charging. Here the PowerView is frozen at a fill step proportional to
     * the gold held.
     */
    public void updateBatteryUI(int status) {
        if (context == null || batteryChangeTips == null || powerView == null || rechargeStatusTv == null || batteryChangeTimeTips == null || endHintTv == null || goldLay == null) {
            return;
        }
        batteryStatus = status;
        int curlevel = BatteryUtils.getBatteryLevel(context);
        LogUtil.logError("BatteryView", "updateBatteryUI  level = " + curlevel + " BatteryStatus = " + batteryStatus);
        boolean isCharging = BatteryUtils.isCharging(context);
        if (isCharging) {
            batteryStatus = 2;
            String useTime = getChargingRemainingTime();

            if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                batteryChangeTimeTips.setText("电量金币池已满");
            } else {
                if (curlevel >= 100) {
                    batteryChangeTimeTips.setText("可用" + getUsedRemainingTime());
                } else {
                    batteryChangeTimeTips.setText("充满电还需" + useTime);
                }
            }

            if (curlevel >= 100) {
                batteryChangeTips.setText("充电已完成");
            } else if (curlevel >= 95) {
                batteryChangeTips.setText("正在涓流充电：" + curlevel + "%");
            } else {
                batteryChangeTips.setText("正在快速充电：" + curlevel + "%");
            }

            endHintTv.setVisibility(View.GONE);

            // If gold is zero but the reward settings are non-zero, the status text and gold
            // layout keep whatever visibility an earlier call left them in.
            if ((rewardSecondGold != 0 && maxRewardGold != 0) || rechargeRewardGoldCount > 0) {
                if (rechargeRewardGoldCount > 0) {
                    rechargeStatusTv.setText("点击电池领取金币");
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                }
            } else {
                rechargeStatusTv.setVisibility(View.GONE);
                goldLay.setVisibility(View.GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
            }
        } else {
            String usedTime = getUsedRemainingTime();
            //没有充电
            if ((rewardSecondGold != 0 && maxRewardGold != 0) || rechargeRewardGoldCount > 0) {
                // When unplugged with a full pool, the claim prompt shows instead of the usage
                // time.
                if (rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    batteryChangeTimeTips.setText("电量金币池已满");
                    rechargeStatusTv.setText("点击电池领取金币");
                } else {
                    rechargeStatusTv.setVisibility(View.VISIBLE);
                    goldLay.setVisibility(View.VISIBLE);
                    endHintTv.setVisibility(View.GONE);
                    batteryChangeTimeTips.setText("可用" + usedTime);
                    rechargeStatusTv.setText("插入充电线赚金币");
                }
            } else {
                rechargeStatusTv.setVisibility(View.GONE);
                goldLay.setVisibility(View.GONE);
                endHintTv.setVisibility(VISIBLE);
                endHintTv.setText(Html.fromHtml(context.getString(R.string.powerEndHint)));
                batteryChangeTimeTips.setText("可用" + usedTime);
            }

            if (curlevel >= 100) {
                batteryChangeTips.setText("当前手机电量：100%");
            } else {
                // A reading of 0 or below is shown as 1%.
                if (curlevel <= 0) {
                    curlevel = 1;
                }
                batteryChangeTips.setText("当前手机电量：" + curlevel + "%");
            }
            powerView.stopCharging();
            // Maps the fill ratio to five steps. For example, 30 of 50 gives 0.6 → step 3, 49 of
            // 50 gives 0.98 → step 4, and 50 of 50 gives full.
            if (rechargeRewardGoldCount / maxRewardGold >= 1) {
                powerView.setFull();
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.8) {
                powerView.setProgress(4);
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.6) {
                powerView.setProgress(3);
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.4) {
                powerView.setProgress(2);
            } else if (rechargeRewardGoldCount / maxRewardGold >= 0.2) {
                powerView.setProgress(1);
            } else {
                powerView.setProgress(0);
            }
        }
        // Runs last, so while charging the PowerView shows full for a full pool or the charging
        // state otherwise. When unplugged, the stepped progress set above stays.
        if (isCharging && rechargeRewardGoldCount != 0 && rechargeRewardGoldCount >= maxRewardGold) {
            powerView.setFull();
        } else if (isCharging) {
            powerView.startCharging();
        }
    }


    /**
     * Only count reaches the screen, truncated to an int; gold and the fill ratio are written to
     * the log only.
     */
    public void setAddGold(double count, double gold) {
        if (addGoldTv != null) {
            addGoldTv.setText("" + (int) count);
        }

        LogUtil.logError("BatteryView", "setAddGold maxRewardGold = " + maxRewardGold + ",rechargeRewardGoldCount = " + count +
                ",gold = " + gold + "--" + (count / maxRewardGold));
    }

    public void setRechargeFinishListener(Tag onFinishTag) {

    }


}
