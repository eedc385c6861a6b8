/*
 * Supplies the view and fixed placement values for one step of a guide overlay built on the
 * guideview Component interface; its learn-more button forwards the tap to the OnClick callback
 * set by setOnClick.
 */
package com.evsatro.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.binioter.guideview.Component;
import com.jiuyi.distributor.R;

public class InsuranceNewFunction implements Component {
    private OnClick onClick;

    @Override
    public View getView(LayoutInflater inflater) {
        FrameLayout ll = (FrameLayout)inflater.inflate(R.layout.layout_learn_more_insurance, null);
        ImageButton btnLearnMore = (ImageButton) ll.findViewById(R.id.btn_learn_more);
        // The lambda reads onClick only when tapped, so setOnClick may be called after getView but
        // must be called before the first tap.
        btnLearnMore.setOnClickListener((View v) -> {onClick.learnMore();});
        return ll;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return -4;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void learnMore();
    }
}
