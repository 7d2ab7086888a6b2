/*
 * Binds lottery entries on the home feed to a card that shows either a fixed banner image, a
 * Lottie animation or a remote image, chosen by the task's type. It also sends clicks to other
 * screens or events, again chosen by type. onBindViewHolder stores the task on the holder, and the
 * holder's onClick later reads that stored task, so a click always acts on the last bound item.
 * onViewDetachedFromWindow and onViewAttachedToWindow share the holder's animationPaused flag, so
 * a running animation is paused when scrolled off screen and resumed when it returns. A type other
 * than 9, 11, 3 or 16 changes no views and keeps whatever the holder showed before.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.BatteryChangeActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class HomeLotteryItemViewBinder extends ItemViewBinder<HomeLotteryTask, HomeLotteryItemViewBinder.HomeLotteryViewHolder> {
    @Override
    protected void onViewDetachedFromWindow(@NonNull HomeLotteryViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Acts only when the layout supplied the animation view and it is animating; otherwise
        // detaching does nothing.
        if (holder.lotteryAnimationView != null && holder.lotteryAnimationView.isAnimating()) {
            holder.lotteryAnimationView.pauseAnimation();
            // The flag lets the attach callback resume only animations this method paused, not
            // ones that were never started.
            holder.animationPaused = true;
            LogUtil.logError("HomeLotteryItemViewBinder", "onViewDetachedFromWindow  pauseAnimation");
        }
    }

    @NonNull
    @Override
    protected HomeLotteryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new HomeLotteryViewHolder(inflater.inflate(R.layout.home_main_flow_lottery_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeLotteryViewHolder holder, @NonNull HomeLotteryTask item) {
        // Stored so that onClick sends the user by the most recently bound task rather than the
        // one the holder was created for.
        holder.task = item;
        if (item.getType() == 9) {
            holder.lotteryAnimationView.setVisibility(View.GONE);
            holder.taskImageView.setVisibility(View.VISIBLE);
            // animationLoaded is only ever set to true and never cleared, so a recycled holder
            // loads its image or animation once. Later binds skip this block even if the type
            // changed; type 11 also loads when no animation has been set yet.
            if (!holder.animationLoaded) {
                holder.animationLoaded = true;
                holder.taskImageView.setBackgroundResource(R.mipmap.banner_xydzp);
            }
        } else if (item.getType() == 11) {
            holder.lotteryAnimationView.setVisibility(View.VISIBLE);
            holder.taskImageView.setVisibility(View.GONE);
            // The null composition check reloads the animation even when the flag is already set.
            // For example, a holder first bound as type 9 sets the flag without loading any
            // animation, and a later type 11 bind still loads it here.
            if (!holder.animationLoaded || holder.lotteryAnimationView.getComposition() == null) {
                holder.animationLoaded = true;
                holder.lotteryAnimationView.useHardwareAcceleration(true);
                holder.lotteryAnimationView.setImageAssetsFolder("idiom_anim_images");
                holder.lotteryAnimationView.setAnimation("idiom_anim.json");
                holder.lotteryAnimationView.playAnimation();
            }
        } else if (item.getType() == 3 || item.getType() == 16) {
            holder.lotteryAnimationView.setVisibility(View.GONE);
            holder.taskImageView.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(item.getData().getSrc())
                    .into(holder.taskImageView);
        }
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull HomeLotteryViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LogUtil.logError("HomeLotteryItemViewBinder", "onViewAttachedToWindow  ");
        // Only an animation paused by the detach callback is resumed, so a view that was never
        // animating stays idle.
        if (holder.animationPaused && holder.lotteryAnimationView != null) {
            holder.animationPaused = false;
            holder.lotteryAnimationView.resumeAnimation();
        }
    }

    static class HomeLotteryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HomeLotteryTask task;
        private RoundedImageView taskImageView;
        private LottieAnimationView lotteryAnimationView;
        /**
         * Set once the banner or animation has been loaded into this holder; it is never cleared,
         * which limits the load to the first suitable bind.
         */
        private boolean animationLoaded;
        private boolean animationPaused;

        HomeLotteryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.taskImageView = itemView.findViewById(R.id.taskImageIv);
            this.lotteryAnimationView = itemView.findViewById(R.id.lottery_animation_view);
            // Clicks are taken on the inner layout, not on itemView, so taps outside that layout
            // do nothing.
            itemView.findViewById(R.id.flowLotteryLay).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = itemView.getContext();
            // task is null until the first bind, so clicks before then are ignored.
            if (context != null && task != null) {
                if (task.getType() == 9) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 2);
                    context.startActivity(intent);
                } else if (task.getType() == 11) {
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                    if (context instanceof BatteryChangeActivity) {
                        ((Activity) context).finish();
                    }
                } else if (task.getType() == 3) {
                    // For type 3, only URLs that TaskDispatchUtil treats as virtual tasks do
                    // anything; any other URL leaves the click without effect.
                    String url = task.getData().getUrl();
                    if (TaskDispatchUtil.isVirtualTask(url)) {
                        String taskName = TaskDispatchUtil.getTaskName(url);
                        if ("flop".equals(taskName)) {
                            Intent intent = new Intent(context, InnerSplashActivity.class);
                            intent.putExtra(InnerSplashActivity.positionKey, 1);
                            context.startActivity(intent);
                        } else if ("idionsPuzzle".equals(taskName)) {
                            EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                            // Besides posting the page event, the hosting activity is finished
                            // when it is a BatteryChangeActivity; other hosts stay open.
                            if (context instanceof BatteryChangeActivity) {
                                ((Activity) context).finish();
                            }
                        } else if ("chouhongbao".equals(taskName)) {
                            Intent intent = new Intent(context, InnerSplashActivity.class);
                            intent.putExtra(InnerSplashActivity.positionKey, 3);
                            context.startActivity(intent);
                        } else {
                            // Any other virtual task name goes to DispatchActivity with an empty
                            // second argument.
                            DispatchActivity.startDispatch(context, taskName, "");
                        }
                    }
                } else if (task.getType() == 16) {
                    // Type 16 opens the same screen with the same positionKey value as the
                    // "chouhongbao" branch.
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 3);
                    context.startActivity(intent);
                }
            }
        }

    }
}
