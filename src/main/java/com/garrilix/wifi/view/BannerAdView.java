/*
 * A custom FrameLayout that shows a banner ad row with an icon, title, description and a reward
 * button. The constructor reads a button background and a selected flag from XML attributes, then
 * inflates the child layout and applies them. setBannerAdInfo fills the children from a
 * BannerAdInfo, loading images with Glide and choosing the button text. The two background setters
 * restyle the row and the button later on.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;

public class BannerAdView extends FrameLayout{

    private LinearLayout rewardLayout;
    private ImageView iconView;
    private TextView titleText;
    private TextView descText;
    private LinearLayout adLayout;
    private ImageView rewardIcon;
    private TextView rewardText;
    private Drawable btnBackground;
    private boolean selected;

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 0 and 1 follow the declaration order of the attributes in the BannerAdView
        // styleable, so reordering them there changes what each index returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerAdView);
        btnBackground = typedArray.getDrawable(0);
        selected = typedArray.getBoolean(1, false);
        typedArray.recycle();
        // The fields read above must be set before initView, because it applies them to the
        // inflated children.
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null root and then added as a child below, so the root's XML layout
        // params are dropped and FrameLayout defaults apply.
        View view = inflate(context, R.layout.banner_ad_view, null);
        adLayout = view.findViewById(R.id.bannerAdLay);
        iconView = view.findViewById(R.id.bannerIconIv);
        titleText = view.findViewById(R.id.bannerTitleTv);
        descText = view.findViewById(R.id.bannerDesTv);
        rewardLayout = view.findViewById(R.id.bannerRewardLay);
        rewardIcon = view.findViewById(R.id.bannerRewardIv);
        rewardText = view.findViewById(R.id.bannerRewardTv);
        adLayout.setSelected(selected);
        if (btnBackground != null){
            rewardLayout.setBackground(btnBackground);
        }
        addView(view);
    }

    public void setBannerAdInfo(BannerAdInfo adInfo) {
        if (adInfo == null)
            return;
        Context context = getContext();
        // Images load only when the host is an Activity that is neither destroyed nor finishing.
        // Title, description and button text are still set in every other case.
        if (context != null && context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing())
                return;
            // Animated icons are loaded as GIFs
            if (adInfo.getIcon() != null && adInfo.getIcon().endsWith(".gif")){
                LogUtil.logError("imageUrl","gif imageUrl = "+adInfo.getIcon());
                // Glide is bound to the application context, so these requests are not tied to the
                // hosting Activity's lifecycle.
                Glide.with(AppApplication.getContext())
                        .asGif()
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .load(adInfo.getIcon())
                        .into(iconView);
            }else {
                Glide.with(AppApplication.getContext())
                        .load(adInfo.getIcon())
                        .into(iconView);
            }
            Glide.with(AppApplication.getContext())
                    .load(adInfo.getRewardIcon())
                    .into(rewardIcon);
        }
        titleText.setText(adInfo.getTitle());
        descText.setText(adInfo.getContent());
        // For example, rewardGold "50" that has not been claimed shows "+50" with the reward icon.
        // "0", or a reward already claimed, shows btnContent and hides the icon.
        if (NumberUtils.parseInt(adInfo.getRewardGold()) > 0 && !adInfo.isHasGot()){
            rewardText.setText("+" + adInfo.getRewardGold());
            rewardIcon.setVisibility(View.VISIBLE);
        }else {
            rewardText.setText(adInfo.getBtnContent());
            rewardIcon.setVisibility(View.GONE);
        }
    }

    public void setBannerAdLayBg(int resId) {
        if (adLayout != null){
            adLayout.setBackgroundResource(resId);
            // Requests a redraw after the background resource changes.
            invalidate();
        }
    }

    /**
     * Replaces any background that was applied from the XML attribute.
     */
    public void setBtnBg(int resId){
        if (rewardLayout != null)
            rewardLayout.setBackgroundResource(resId);
    }
}
