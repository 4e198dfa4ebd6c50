/*
 * Stand-in for the pin pad library com.andrognito.pinlockview, which no registry here serves:
 * a row of white dots, filled for the digits typed. Type 0 also outlines the ones still to type.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private static final int DOT = 48;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorType;
    private int pinLength = 4;
    private int filled;

    /**
     * This stub reads no XML attributes, so dot size, spacing, drawables and type set in a layout
     * are ignored, unlike the library.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
        invalidate();
    }

    void show(int pinLength, int filled) {
        this.pinLength = pinLength;
        this.filled = filled;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(pinLength * DOT, DOT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = indicatorType == 0 ? pinLength : filled;
        for (int i = 0; i < shown; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(i * DOT + DOT / 2f, DOT / 2f, DOT / 4f, paint);
        }
    }
}
