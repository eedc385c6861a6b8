// Stand-in for GuideView's Guide (com.binioter.guideview), which no registry serves: an overlay on
// the activity's window that dims everything but a hole around the target view and places each
// component's view beside the target (see Component for anchors and fit positions).
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder config;
    private Overlay overlay;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void show(Activity activity) {
        if (overlay != null) {
            return;
        }
        overlay = new Overlay(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            View view = component.getView(inflater);
            overlay.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private class Overlay extends FrameLayout {
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final float density;

        Overlay(Context context) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            dim.setColor(config.alpha << 24);
            setWillNotDraw(false);
        }

        private void findHole() {
            int[] target = new int[2];
            int[] self = new int[2];
            config.target.getLocationInWindow(target);
            getLocationInWindow(self);
            float pad = config.targetPadding * density;
            hole.set(target[0] - self[0] - pad, target[1] - self[1] - pad,
                    target[0] - self[0] + config.target.getWidth() + pad,
                    target[1] - self[1] + config.target.getHeight() + pad);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            findHole();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = config.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x = align(c, hole.left, hole.right, w);
                float y = align(c, hole.top, hole.bottom, h);
                switch (c.getAnchor()) {
                    case 1:
                        x = hole.left - w;
                        break;
                    case 2:
                        y = hole.top - h;
                        break;
                    case 3:
                        x = hole.right;
                        break;
                    case 4:
                        y = hole.bottom;
                        break;
                    default:
                        break;
                }
                int l = (int) (x + c.getXOffset() * density);
                int t = (int) (y + c.getYOffset() * density);
                child.layout(l, t, l + w, t + h);
            }
        }

        private float align(Component c, float start, float end, int size) {
            switch (c.getFitPosition()) {
                case 16:
                    return start;
                case 48:
                    return end - size;
                default:
                    return (start + end - size) / 2;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (config.graphStyle == 1) {
                path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2,
                        Path.Direction.CW);
            } else {
                path.addRoundRect(hole, 8 * density, 8 * density, Path.Direction.CW);
            }
            canvas.drawPath(path, dim);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (config.autoDismiss && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return !config.outsideTouchable;
        }
    }
}
