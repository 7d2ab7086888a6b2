package com.garrilix.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads an image (URL, resource or file) into an ImageView with Glide; also the banners' loader. */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
