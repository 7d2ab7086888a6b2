/*
 * Fills the rows of an XMarqueeView from a list of MarqueeViewBean items. createView inflates an
 * empty row. bindItem styles that row according to the style string given at construction, shows
 * the bean's title, loads its icon with Glide and installs a click handler. The handler routes the
 * bean's link: a virtual task goes to an app deep link, a reward video or DispatchActivity;
 * certain app-scheme links open an installed app or fall back to a reward video; any other link
 * opens WebViewActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.view.AdWordBaseAdapter;
import com.garrilix.wifi.view.XMarqueeView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.List;

/**
 * @ClassName MarqueeAdapter2
 * @Description  利用自定义View制作跑马灯效果
 */
public class MarqueeAdapter2 extends AdWordBaseAdapter<MarqueeViewBean> {
    private final Context context;
    /**
     * Compared with "1", "2" and "3" in bindItem; null or any other value selects the default
     * look.
     */
    private String style;

    public MarqueeAdapter2(List<MarqueeViewBean> list, Context context, String style) {
        super(list);
        this.context = context;
        this.style = style;
    }

    @Override
    public View createView(XMarqueeView parent) {
        // Inflated with a null root, so layout params declared on the row's XML root are not
        // applied at inflate time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marqueeview_item, null);
        return view;
    }


    @Override
    public void bindItem(View parent, View v, int position) {
        // Returns without binding, leaving the row as it was, when the context or list is missing
        // or the position is out of range.
        if (context == null || list == null || position < 0 || position >= list.size()) {
            return;
        }
        final MarqueeViewBean bean = list.get(position);

        TextView title = v.findViewById(R.id.marqueeTv);

        ImageView headImg = v.findViewById(R.id.marqueeIv);

        ImageView arrowImg = v.findViewById(R.id.arrowIv);

        // Every branch sets arrow visibility, text size, title left margin and icon size, but
        // style 3 leaves the text colour untouched. Style 1 is the only one that shows the arrow,
        // and it uses a wide 64×18 dp icon where the others use a square one.
        if (TextUtils.equals("1", style)) { //样式1
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(context.getResources().getColor(R.color.textColor33));
            // The casts assume the title and icon sit directly in a LinearLayout; the params are
            // edited in place rather than replaced.
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            textParams.leftMargin = DisplayUtils.dpToPx(context, 10);

            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headImg.getLayoutParams();
            headParams.width = DisplayUtils.dpToPx(context, 64);
            headParams.height = DisplayUtils.dpToPx(context, 18);
            arrowImg.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("2", style)) { //样式2
            arrowImg.setVisibility(View.GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTextColor(Color.parseColor("#528EFF"));
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            textParams.leftMargin = DisplayUtils.dpToPx(context, 5);

            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headImg.getLayoutParams();
            headParams.width = DisplayUtils.dpToPx(context, 18);
            headParams.height = DisplayUtils.dpToPx(context, 18);
        } else if (TextUtils.equals("3", style)) { //样式3
            arrowImg.setVisibility(View.GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            textParams.leftMargin = DisplayUtils.dpToPx(context, 5);

            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headImg.getLayoutParams();
            headParams.width = DisplayUtils.dpToPx(context, 18);
            headParams.height = DisplayUtils.dpToPx(context, 18);
        } else {
            arrowImg.setVisibility(View.GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            textParams.leftMargin = DisplayUtils.dpToPx(context, 5);
            title.setTextColor(Color.parseColor("#528EFF"));
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headImg.getLayoutParams();
            headParams.width = DisplayUtils.dpToPx(context, 15);
            headParams.height = DisplayUtils.dpToPx(context, 15);
        }
        title.setText(bean.getTitle());
        Glide.with(context).load(bean.getIcon_url()).into(headImg);

        // Captured as a final local so the anonymous listener can still read it after bindItem
        // returns.
        final String link = bean.getLink();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item点击事件，用于跳转
                if (TaskDispatchUtil.isVirtualTask(link)) {
                    // A virtual-task link is routed by its task name. The exception is a link with
                    // the deep-link scheme checked below: it opens that app when the app is
                    // installed and plays a reward video when it is not.
                    String task = TaskDispatchUtil.getTaskName(link);
                    LogUtil.logDebug("HomeTaskItemViewBinder", "-----" + task + "-----");
                    if (!TextUtils.isEmpty(link) && link.startsWith("openapp.jdmobile:")) {
                        if (AppLauncher.isAppInstalled(context, "com.jingdong.app.mall")) {
                            AppLauncher.openUriOrApp(context, "com.jingdong.app.mall", link);
                            LogUtil.logError("HomeTaskItemViewBinder", "JD mUrl = " + link);
                        } else {
                            showRewardVideo();
                            // 激励视频
                            LogUtil.logError("HomeTaskItemViewBinder", "is not install JD app");
                        }
                    } else if ("rewardVideo".equals(task)) { // 激励视频
                        // A task named rewardVideo plays a reward video; any other task goes to
                        // DispatchActivity with position "0" and the home position constant.
                        showRewardVideo();
                    } else {
                        DispatchActivity.startDispatchWithPosition(context, task, "0", GoldEvent.POSITION_HOME);
                    }
                } else {
                    // A link with any of the four listed prefixes opens the app whose package is
                    // checked below, and plays a reward video when that app is not installed.
                    // Every other link opens in WebViewActivity.
                    if (!TextUtils.isEmpty(link) && (
                            link.startsWith("tbopen://")
                                    || link.startsWith("tmall://")
                                    || link.startsWith("taobao://")
                                    || link.startsWith("m.taobao.com")
                    )) {
                        if (AppLauncher.isAppInstalled(context, "com.taobao.taobao")) {
                            AppLauncher.openUriOrApp(context, "com.taobao.taobao", link);
                            LogUtil.logError("HomeTaskItemViewBinder", "taobao mUrl = " + link);
                        } else {
                            showRewardVideo();
                            LogUtil.logError("HomeTaskItemViewBinder", "is not install taobao app");
                        }
                    } else {
                        // Passes the link, the bean's title and the fixed task value "cashRed" as
                        // the Url, Title and Task extras.
                        Intent webIntent = new Intent(context, WebViewActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Url", link);
                        mBundle.putString("Title", bean.getTitle());
                        mBundle.putString("Task", "cashRed");
                        webIntent.putExtras(mBundle);
                        context.startActivity(webIntent);
                    }
                }
            }

            private void showRewardVideo() {
                // Casts the adapter's context to Activity, so every reward-video path needs the
                // adapter to be built with an Activity. The listener is cleared before showing, so
                // an earlier listener on the presenter gets no callbacks from this video.
                RewardVideoPresenter mPresenter = RewardVideoPresenter.getInstance((Activity) context);
                mPresenter.setTaskInfo(GoldEvent.POSITION_HOME, "", "");
                mPresenter.setListener(null);
                mPresenter.showRewardVideoWithCallback(9000, (Activity) context, true);
            }
        });
    }
}
