/*
 * Shows each item of a home task's image list as a full-width ImageView that Glide loads from the
 * item's src, and routes a tap by the item's url. A url that TaskDispatchUtil recognises as a
 * virtual task goes to DispatchActivity with the task name taken from that url. Any other url
 * opens WebViewActivity with that url and an empty title. setData swaps the list without notifying
 * the RecyclerView, so the caller must refresh it afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a multi-image home task; a tap opens the image's task page or web link.
 */
public class ImageTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeImageTask.DataBean.ListBean> items = new ArrayList<>();

    public void setData(List<HomeImageTask.DataBean.ListBean> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks; the given list itself is kept, so later changes to it show on the next bind.
        this.items = items == null ? new ArrayList<HomeImageTask.DataBean.ListBean>() : items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout file is used: with adjustViewBounds and a WRAP_CONTENT height, each row at
        // full width takes its height from its image's aspect ratio.
        ImageView image = new ImageView(parent.getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous ViewHolder is enough because onBindViewHolder reaches the ImageView through
        // itemView.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below reads this position's item; the listener is replaced
        // on every bind, so a recycled view never opens an earlier item's link.
        final HomeImageTask.DataBean.ListBean item = items.get(position);
        Glide.with(holder.itemView).load(item.getSrc()).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                String url = item.getUrl();
                if (TaskDispatchUtil.isVirtualTask(url)) {
                    DispatchActivity.startDispatch(context, TaskDispatchUtil.getTaskName(url), "");
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("Url", url);
                    intent.putExtra("Title", "");
                    context.startActivity(intent);
                }
            }
        });
    }
}
