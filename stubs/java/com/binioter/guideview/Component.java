// Stand-in for GuideView's Component (com.binioter.guideview), which no registry serves: a view
// shown beside the highlighted target of a Guide, with where it goes and its offsets (in dp).
// Anchor (the library's ANCHOR_*): 1 left of the target, 2 above, 3 right, 4 below, 5 over it. Fit
// position along that side (FIT_*): 16 aligned with the target's start (left/top), 32 centred,
// 48 with its end (right/bottom).
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
