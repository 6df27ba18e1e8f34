/*
 * Draws one wheel of text rows and picks a row on drag or tap. In this stub a released drag stops
 * and snaps at once with no fling or smooth settling, and the rows stop at both ends, unlike
 * PickerView's WheelView, which flings and can loop its rows through setCyclic.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PickerView stand-in: one wheel. The picked row sits between two dividers in the
 * middle; a drag scrolls and snaps to the nearest row, a tap picks the tapped row.
 */
public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<String> items = new ArrayList<>();
    private String label = "";
    private boolean centerLabel;
    private int selected;
    private float position;
    private float lastY, downY;
    private int rows = 7;
    private float textSize, lineSpacing = 1.6f;
    private int colorCenter, colorOut, dividerColor, xOffset;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    void setStyle(float textSizeSp, float lineSpacing, int visibleCount, int colorCenter, int colorOut,
                  int dividerColor, int xOffset) {
        this.textSize = textSizeSp * getResources().getDisplayMetrics().scaledDensity;
        this.lineSpacing = lineSpacing;
        // an odd number of rows keeps the picked row in the middle
        this.rows = Math.max(3, visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount);
        this.colorCenter = colorCenter;
        this.colorOut = colorOut;
        this.dividerColor = dividerColor;
        this.xOffset = xOffset;
        requestLayout();
    }

    void setItems(List<String> items, String label, boolean centerLabel) {
        this.items = items;
        this.label = label;
        this.centerLabel = centerLabel;
        setSelected(Math.min(selected, items.size() - 1));
    }

    void setSelected(int index) {
        selected = Math.max(0, index);
        position = selected;
        invalidate();
    }

    int getSelected() {
        return selected;
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return textSize * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (itemHeight() * rows));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), mid = getHeight() / 2f, cx = getWidth() / 2f + xOffset * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        for (int i = 0; i < items.size(); i++) {
            float y = mid + (i - position) * h;
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            boolean center = Math.abs(i - position) < 0.5f;
            paint.setColor(center ? colorCenter : colorOut);
            String text = items.get(i) + (centerLabel && !center ? "" : label);
            canvas.drawText(text, cx, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(dividerColor);
        paint.setStrokeWidth(density);
        canvas.drawLine(0, mid - h / 2, getWidth(), mid - h / 2, paint);
        canvas.drawLine(0, mid + h / 2, getWidth(), mid + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                position = Math.max(0, Math.min(items.size() - 1, position - (event.getY() - lastY) / itemHeight()));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int index = Math.round(position);
                if (Math.abs(event.getY() - downY) < 4 * density) {
                    index = Math.round(selected + (event.getY() - getHeight() / 2f) / itemHeight());
                    performClick();
                }
                setSelected(Math.max(0, Math.min(items.size() - 1, index)));
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
