/*
 * A view that draws five stars side by side from one shared Path. onMeasure sizes the stars from
 * the height. onDraw paints each star grey, then clips a gold copy to the filled part given by
 * mStar. onTouchEvent turns the touch x into a whole star value through setStar, which clamps the
 * value and redraws.
 */
package com.gallerix.lfg.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, filled up to the star value (fractions are drawn partly filled). With
 * android:clickable="true" the user picks a whole number of stars (1 to 5) by touch; otherwise it
 * only displays.
 */
public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mStar;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Clamps to 0..5, so setStar(7) stores 5 and setStar(-1) stores 0.
        mStar = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    /**
     * Returns the stored star value itself, not a step size.
     */
    public float getStarStep() {
        return mStar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default star size 16dp, with a quarter star of space between stars.
        int size = resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        // The width is five stars plus four gaps of size/4 (integer division): at size 48 that is
        // 48*5 + 12*4 = 288 px.
        setMeasuredDimension(resolveSize(size * COUNT + size / 4 * (COUNT - 1), widthMeasureSpec), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        // size / 4 is integer division, so a 48 px star gives a 60 px cell, the same spacing
        // onMeasure used.
        float cell = size + size / 4;
        for (int i = 0; i < COUNT; i++) {
            mPath.reset();
            // Ten points, 36 degrees apart, alternate between the outer radius size/2 and the
            // inner radius size/5, starting straight up at -90 degrees.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = p % 2 == 0 ? size / 2f : size / 5f;
                float x = i * cell + size / 2f + (float) (r * Math.cos(angle));
                float y = size / 2f + (float) (r * Math.sin(angle));
                if (p == 0) mPath.moveTo(x, y);
                else mPath.lineTo(x, y);
            }
            mPath.close();
            mPaint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(mPath, mPaint);
            // The filled share of star i: with mStar 2.5, star 2 gets 0.5 and star 3 gets 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.save();
                // The clip covers the left part of this star's box, as wide as its fill share, so
                // the gold shows only there; save and restore keep the clip from reaching later
                // stars.
                canvas.clipRect(i * cell, 0, i * cell + size * fill, size);
                mPaint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        float cell = getHeight() + getHeight() / 4;
        // The x is divided by the cell width and rounded up, with a minimum of 1: x = 70 with 60
        // px cells gives 2 stars. Anything past the last star is clamped to 5 by setStar, and
        // every action, moves included, updates the value.
        setStar((float) Math.max(1, Math.ceil(event.getX() / cell)));
        return true;
    }
}
