/*
 * The default loading indicator: a thin coloured bar at the top of the page whose width follows
 * the loading progress (0-100).
 */
package com.alvinex.sdk.widget.agentweb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class WebIndicator extends View implements BaseIndicatorSpec {

    /** Bar height in dp. */
    static final int HEIGHT_DP = 3;

    private final Paint mPaint = new Paint();
    private int mProgress;

    public WebIndicator(Context context) {
        super(context);
        mPaint.setColor(0xFF1AAD19);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void reset() {
        mProgress = 0;
        invalidate();
    }
}
