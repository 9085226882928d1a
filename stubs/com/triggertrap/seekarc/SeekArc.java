/*
 * Stand-in for the SeekArc library, which no registry here serves; written from this app's callers
 * only. A view that draws an arc filled in proportion to its progress, 0 to 10.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final int MAX = 10;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(0xFF555555);
        progressPaint.set(trackPaint);
        progressPaint.setColor(0xFFFFA500);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Touch input is not handled in this stub, so progress changes only through this method, with
     * fromUser false, and the tracking callbacks are never called, unlike SeekArc, which moves its
     * progress on touch.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        if (listener != null)
            listener.onProgressChanged(this, progress, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(progress, MAX)) / MAX, false, progressPaint);
    }
}
