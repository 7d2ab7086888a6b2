/*
 * Shows image ad tasks in a RecyclerView, where each row has a cover image and a title taken from
 * a HomeImageAdTask list bean. onBindViewHolder stores the row's URL in the holder, sets the title
 * and loads the icon with Glide, decoding it as an animated GIF when its URL ends in .gif. The
 * holder's click listener reads that stored URL. Virtual task URLs are routed by task name to
 * InnerSplashActivity or to an EventBus page event, and any other URL opens WebViewActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

public class HomeImageAdAdapter extends RecyclerView.Adapter<HomeImageAdAdapter.ImageAdViewHolder> {
    /**
     * Starts as an immutable empty list, so getItemCount is 0 until setData is called.
     */
    private List<HomeImageAdTask.DataBean.ListBean> items = Collections.emptyList();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ImageAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.home_image_ad_task_item_view, parent, false);
        return new ImageAdViewHolder(view);
    }

    /**
     * 设置列表数据
     *
     * @param dataList
     */
    public void setData(@NonNull List<HomeImageAdTask.DataBean.ListBean> dataList) {
        // Keeps the given list itself and calls no notify method, so rows already on screen change
        // only after the caller notifies the adapter.
        items = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdViewHolder holder, int position) {
        HomeImageAdTask.DataBean.ListBean item = items.get(position);
        // Null items, items without a URL, and holders without a cover view are not bound. The
        // holder's previous title, image and url are cleared.
        if (item == null || TextUtils.isEmpty(item.getUrl()) || holder.coverImage == null) {
            holder.url = null;
            if (holder.titleText != null) {
                holder.titleText.setText("");
            }
            if (holder.coverImage != null) {
                // Clearing through Glide cancels any load still pending for this recycled view, so
                // a late result cannot show another row's image.
                Glide.with(AppApplication.getContext()).clear(holder.coverImage);
                holder.coverImage.setImageDrawable(null);
            }
            return;
        }
        holder.url = item.getUrl();
        String imageUrl = item.getIcon();
        holder.titleText.setText(TextUtils.isEmpty(item.getText()) ? "" : item.getText());
        LogUtil.logError("HomeImageAdTaskAdapter", "image url = " + imageUrl);
        // The match is case-sensitive. A URL ending in .GIF, or with a query string after .gif,
        // takes the plain load below.
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            LogUtil.logError("HomeImageAdTaskAdapter", "gif iconUrl = " + imageUrl);
            // ARGB_8888 keeps full colour depth, and DiskCacheStrategy.RESOURCE caches the decoded
            // resource rather than the source data. The application context keeps the request
            // independent of any activity or fragment lifecycle.
            RequestBuilder<GifDrawable> requestBuilder = Glide.with(AppApplication.getContext()).asGif()
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            requestBuilder.load(imageUrl).into(holder.coverImage);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(imageUrl)
                    .into(holder.coverImage);
        }
    }


    public static class ImageAdViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private ImageView coverImage;
        private TextView titleText;
        /**
         * Set on every bind and nulled for unbindable items. The click listener reads it at click
         * time, so a recycled holder opens the row it currently shows.
         */
        private String url;

        ImageAdViewHolder(View itemView) {

            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            titleText = itemView.findViewById(com.bun.miitmdid.R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows bound without a URL ignore clicks.
                    if (itemView == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    Context context = itemView.getContext();
                    if (context == null) {
                        return;
                    }
                    // flop opens InnerSplashActivity at position 1, and chouhongbao opens it at
                    // position 3. idionsPuzzle posts a HomeViewPageEvent for HOME_CCY_PAGE, and
                    // any other virtual task name does nothing.
                    if (TaskDispatchUtil.isVirtualTask(url)) {
                        String taskName = TaskDispatchUtil.getTaskName(url);
                        if ("flop".equals(taskName)) {
                            Intent flipIntent = new Intent(context, InnerSplashActivity.class);
                            flipIntent.putExtra(InnerSplashActivity.positionKey, 1);
                            context.startActivity(flipIntent);
                        } else if ("idionsPuzzle".equals(taskName)) {
                            EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                        } else if ("chouhongbao".equals(taskName)) {
                            Intent drawIntent = new Intent(context, InnerSplashActivity.class);
                            drawIntent.putExtra(InnerSplashActivity.positionKey, 3);
                            context.startActivity(drawIntent);
                        }
                    } else {
                        //外链Url h5 地址
                        Intent h5TaskIntent = new Intent(context, WebViewActivity.class);
                        // The URL goes under the Url key with an empty Title.
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        bundle.putString("Title", "");
                        h5TaskIntent.putExtras(bundle);
                        context.startActivity(h5TaskIntent);
                    }
                }
            });
        }
    }

}
