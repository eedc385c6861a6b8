/* Stand-in for MNImageBrowser's image loader (see MNImageBrowser): loads one image into the view, hides the progress view when done. */
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String imagePath, ImageView imageView, View progressView);
}
