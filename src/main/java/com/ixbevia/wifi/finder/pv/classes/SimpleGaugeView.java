/*
 * Draws a gauge whose 270-degree track and green fill share one arc: setValue stores a percent and
 * calls invalidate, and onDraw sizes the stroke and bounds from the view's current size on each
 * draw, so the gauge scales with any layout.
 */
package com.ixbevia.wifi.finder.pv.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain arc gauge: a grey track of 270 degrees, filled in green to a value from 0 to 100.
 */
public class SimpleGaugeView extends View {

    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;

    public SimpleGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, for example 20 px on a 200 by 300 view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Insetting by the full stroke keeps the thick, round-capped arc inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);

        paint.setColor(Color.LTGRAY);
        // Android angles run clockwise from three o'clock, so the arc starts at lower left (135)
        // and ends at lower right (405), leaving the gap at the bottom.
        canvas.drawArc(bounds, 135f, SWEEP, false, paint);
        paint.setColor(Color.rgb(46, 125, 50));
        // The fill is the value's share of 270 degrees: 70 sweeps 189 degrees.
        canvas.drawArc(bounds, 135f, SWEEP * value / 100f, false, paint);
    }
}
