/*
 * Binds an ATM task row in a multitype RecyclerView list. onCreateViewHolder inflates the row, and
 * onBindViewHolder skips items without data, otherwise starting a looping Lottie banner once per
 * holder. A tap anywhere on the row opens DayAtmActivity. The holder's animationStarted flag is
 * the only state kept between binds, so a recycled holder keeps its running animation instead of
 * reloading it.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.main.activity.DayAtmActivity;

import me.drakeet.multitype.ItemViewBinder;

public class AtmTaskBinder extends ItemViewBinder<ATMTaskInfo, AtmTaskBinder.AtmTaskViewHolder> {

    @NonNull
    @Override
    protected AtmTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtmTaskViewHolder(inflater.inflate(R.layout.atm_item_task_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AtmTaskViewHolder holder, @NonNull ATMTaskInfo item) {

        if (item == null || item.getData() == null || holder == null) {
            return;
        }
        showBanner(holder);
    }

    private void showBanner(AtmTaskViewHolder holder) {

        // The flag is set on the first successful run and never reset, so rebinding the same
        // holder leaves the playing animation alone instead of reloading the JSON and restarting
        // it. The banner therefore never depends on which item is bound.
        if (holder.animationStarted || holder.animationView == null) {
            return;
        }
        holder.animationStarted = true;
        holder.animationView.useHardwareAcceleration(true);
        // Image layers of the composition are resolved from the atmbanner assets folder, while the
        // animation itself loads from atmbanner.json in assets.
        holder.animationView.setImageAssetsFolder("atmbanner");
        holder.animationView.setAnimation("atmbanner.json");
        holder.animationView.loop(true);
        holder.animationView.playAnimation();
        holder.animationView.setVisibility(View.VISIBLE);
    }

    static class AtmTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private boolean animationStarted;
        private LottieAnimationView animationView;

        AtmTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout atmLay = itemView.findViewById(R.id.atmLay);
            animationView = itemView.findViewById(R.id.animation_view);
            // The whole row is the click target, and onClick only needs the row's context, so no
            // item data is read when launching the screen.
            itemView.setOnClickListener(this);
        }

        private void openDayAtmActivity(Context context) {
            Intent intent = new Intent(context, DayAtmActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void onClick(View view) {
            if (itemView == null) return;
            Context context = itemView.getContext();
            if (context == null) return;
            openDayAtmActivity(context);
        }
    }
}
