/*
 * Loads an image path into the image browser's ImageView through Glide as a bitmap, scaled with
 * fitCenter behind a loading placeholder. It hides the supplied progress view once the load either
 * fails or succeeds.
 */
package com.evsatro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jiuyi.distributor.R;
import com.maning.imagebrowserlibrary.ImageEngine;

/**
 * Describe : 网络引擎
 */

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String imagePath, ImageView imageView, final View progressView) {
        Glide.with(context)
                .load(imagePath)
                .asBitmap()
                .fitCenter()
                .placeholder(R.drawable.ic_loading)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        //图片加载失败后  隐藏当前的加载idView
                        progressView.setVisibility(View.GONE);
                        // Returning false leaves Glide's default failure handling in place after
                        // the progress view is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        //图片加载成功后  隐藏当前的加载idView
                        progressView.setVisibility(View.GONE);
                        // Returning false lets Glide still set the bitmap on the ImageView itself.
                        return false;
                    }
                })
                .into(imageView);

    }
}
