/*
 * Makes the view square and paints two concentric circles behind the text: the stroke colour over
 * the whole disc, then the solid colour inset by the stroke width.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn on a filled circle with a stroke around it.
 */
public class CircularTextView extends AppCompatTextView {
    private float strokeWidth;
    private int strokeColor, solidColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the larger side so that the circle fits; a 40 by 24 measurement becomes 40 by 40.
        int diameter = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(diameter, diameter);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = getWidth() / 2f;
        paint.setColor(strokeColor);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(solidColor);
        canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        // The text is drawn last so that it sits on top of both circles.
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels by the display density; 2 dp at density 3 gives a 6 px ring.
        strokeWidth = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setStrokeColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it can't read.
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
        invalidate();
    }
}
