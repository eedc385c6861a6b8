/*
 * Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), which no registry serves: only the
 * members this app calls. show() opens a full-screen Dialog over the host activity with a ViewPager
 * of the images, each loaded through the given ImageEngine, starting at the current position. A click
 * on an image goes to the listener (the app's closes the browser), or closes it when none is set.
 * finishImageBrowser() closes the one showing.
 */
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class MNImageBrowser {

    private static Dialog showing;

    private final Context context;
    private final ImageBrowserConfig config = new ImageBrowserConfig();

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        config.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        config.engine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        config.images = images;
        return this;
    }

    public MNImageBrowser setImageUrl(String url) {
        config.images = new ArrayList<>();
        config.images.add(url);
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        config.orientation = type;
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener listener) {
        config.onClickListener = listener;
        return this;
    }

    public void show(View view) {
        finishImageBrowser();
        Activity activity = activity(context);
        if (activity == null) activity = activity(view.getContext());
        final Activity host = activity;
        Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new Pages(host, dialog));
        pager.setCurrentItem(config.position);
        dialog.setContentView(pager);
        if (config.orientation == ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait) {
            int before = host.getRequestedOrientation();
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            dialog.setOnDismissListener(d -> host.setRequestedOrientation(before));
        }
        showing = dialog;
        dialog.show();
    }

    public static void finishImageBrowser() {
        if (showing != null) {
            showing.dismiss();
            showing = null;
        }
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class Pages extends PagerAdapter {
        private final Activity host;
        private final Dialog dialog;

        Pages(Activity host, Dialog dialog) {
            this.host = host;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return config.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(host);
            ImageView image = new ImageView(host);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ProgressBar progress = new ProgressBar(host);
            page.addView(image, new FrameLayout.LayoutParams(-1, -1));
            page.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            String url = config.images.get(position);
            image.setOnClickListener(v -> {
                if (config.onClickListener != null) {
                    config.onClickListener.onClick(host, image, position, url);
                } else {
                    dialog.dismiss();
                }
            });
            if (config.engine != null) config.engine.loadImage(host, url, image, progress);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
