/* Stand-in for the PushDownAnim library, which no registry here serves: pressed views shrink a little. */
package com.thekhaeng.pushdownanim;

import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {

    private static final float PRESSED_SCALE = 0.95f;

    private final View[] views;

    private PushDownAnim(View[] views) {
        this.views = views;
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                float scale = action == MotionEvent.ACTION_DOWN ? PRESSED_SCALE
                        : action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 1f : v.getScaleX();
                // This stub sets the scale in one step, whereas the PushDownAnim library animates
                // the press and release.
                v.setScaleX(scale);
                v.setScaleY(scale);
                return false;
            });
        }
        return new PushDownAnim(views);
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
