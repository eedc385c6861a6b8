// Stand-in for GuideView's GuideBuilder (com.binioter.guideview), which no registry serves:
// collects the target view, the dimming, the highlight's shape and padding and the components,
// and makes the Guide that shows them.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    View target;
    int alpha = 150;
    boolean autoDismiss = true;
    boolean outsideTouchable;
    int graphStyle;
    int targetPadding;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        target = view;
        return this;
    }

    /** Opacity (0-255) of the dimming around the target. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Whether a touch on the guide dismisses it. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Whether touches outside the target reach the screen under the guide. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** Highlight shape: 0 a rounded rectangle, 1 a circle. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    /** Padding (dp) added around the target's highlight; negative shrinks it. */
    public GuideBuilder setHighTargetPadding(int padding) {
        targetPadding = padding;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
