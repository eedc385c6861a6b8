/* Stand-in for MNImageBrowser's click listener (see com.maning.imagebrowserlibrary.MNImageBrowser). */
package com.maning.imagebrowserlibrary.listeners;

import android.app.Activity;
import android.widget.ImageView;

public interface OnClickListener {
    void onClick(Activity activity, ImageView imageView, int position, String url);
}
