/* Stand-in for MNImageBrowser's settings (see com.maning.imagebrowserlibrary.MNImageBrowser). */
package com.maning.imagebrowserlibrary.model;

import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;

import java.util.ArrayList;

public class ImageBrowserConfig {

    public enum ScreenOrientationType {
        ScreenOrientation_Portrait
    }

    public int position;
    public ArrayList<String> images = new ArrayList<>();
    public ImageEngine engine;
    public ScreenOrientationType orientation;
    public OnClickListener onClickListener;
}
