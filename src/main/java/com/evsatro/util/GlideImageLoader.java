/*
 * Loads a local file into a GalleryFinal image view through Glide, resized to the requested width
 * and height. It bypasses both the disk and memory caches and shows the default drawable while
 * loading and on error.
 */
package com.evsatro.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jiuyi.distributor.R;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {

        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不会做磁盘存储
                .skipMemoryCache(true)//不会做内存存储
                .into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void setRequest(Request request) {
                        // Keeps the request under a keyed tag so Glide's tracking of the view does
                        // not take over the view's plain tag.
                        imageView.setTag(R.id.adapter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        // Reads the request back so Glide can find and cancel the earlier load
                        // when the same view is reused.
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });

    }

    /**
     * Left empty; loads here skip Glide's memory cache.
     */
    @Override
    public void clearMemoryCache() {

    }

}
