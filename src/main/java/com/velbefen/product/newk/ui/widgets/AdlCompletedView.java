/*
 * Draws a progress ring with its percentage and counts in the middle. setProgress stores the two
 * counts and invalidates the view. Every onDraw rebuilds the geometry from the current size and
 * padding. It then draws the full background ring, the progress arc over it, and two lines of
 * centred text, reusing the same paints and rectangle.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velbefen.product.newk.R;

/**
 * 完成度圆环：灰色底环上按 完成数/总数 画出进度弧，中间显示百分比和“完成数/总数”
 */
public class AdlCompletedView extends View {

    private int completed = 0;
    private int total = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public AdlCompletedView(Context context) {
        this(context, null);
    }

    public AdlCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度
     *
     * @param completed 已完成数
     * @param total     总数
     */
    public void setProgress(int completed, int total) {
        this.completed = completed;
        this.total = total;
        setContentDescription(completed + "/" + total);
        invalidate();
    }

    /**
     * 完成百分比（0-100），总数为 0 时为 0
     */
    private int getPercent() {
        if (total <= 0) {
            return 0;
        }
        // Integer division truncates and the result is clamped: 3 of 8 gives 300 / 8 = 37, and 9
        // of 8 would give 112, shown as 100.
        return Math.min(100, Math.max(0, completed * 100 / total));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller inner side and is centred in the padded area; with no room
        // left nothing is drawn.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the stroke is taken off the radius so the stroke stays inside the square: size 120
        // gives stroke 10 and radius 55.
        float r = size / 2f - stroke / 2f;
        ringRect.set(cx - r, cy - r, cx + r, cy + r);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.completed_view_ring));
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.completed_view_progress));
        // -90 starts the arc at the top; 37% sweeps 133.2 degrees clockwise over the background
        // ring.
        canvas.drawArc(ringRect, -90, 360f * getPercent() / 100, false, ringPaint);

        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.completed_view_text));
        textPaint.setTextSize(size / 5f);
        canvas.drawText(getPercent() + "%", cx, cy, textPaint);
        textPaint.setTextSize(size / 9f);
        // The counts line sits a fifth of size below the percentage baseline, e.g. 24 px lower at
        // size 120.
        canvas.drawText(completed + "/" + total, cx, cy + size / 5f, textPaint);
    }
}
