/*
 * Draws a white band over a RecyclerView with the group name of the first visible item, so the
 * header stays pinned at the top. It draws only with a StickyHeaderAdapter and a
 * LinearLayoutManager and does nothing otherwise. When the item after the first visible one starts
 * a new group, the band is cropped and its text is shifted up by as much as that first item has
 * scrolled past the band height. This lets the outgoing header slide away ahead of the next group.
 */
package com.elsazo.luckycup.module.common.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

  private final Rect textBounds;

  private final Paint bgPaint;
  private final Paint textPaint;
  private final int stickyHeight;
  private final int textPadding;

  public StickyHeaderDecoration(Context context, int height) {
    // The header height arrives in dp and is kept in pixels, as are the 12 dp text inset and the
    // 16 dp text size.
    stickyHeight = dpToPx(context, height);
    textPadding = dpToPx(context, 12);
    textBounds = new Rect();
    bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bgPaint.setColor(Color.WHITE);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(dpToPx(context, 16));
    textPaint.setColor(ColorUtils.getColor(R.color.black_333333));
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
  }

  private int dpToPx(Context context, float dp) {
    if (context != null) {
      // Rounds to the nearest pixel: 41 dp at density 2.75 is 112.75, plus 0.5 is 113.25, and the
      // int cast gives 113.
      return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    return DimenUtils.dp2px(dp);
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    if (!(parent.getAdapter() instanceof StickyHeaderAdapter)) {
      return;
    }
    StickyHeaderAdapter adapter = (StickyHeaderAdapter) parent.getAdapter();
    if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
    // This is null when that position has no laid-out view, and then nothing is drawn this frame.
    RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(firstVisiblePos);
    if (viewHolder == null) {
      return;
    }

    // Items before the first name provider have an empty name and get no header.
    if (TextUtils.isEmpty(adapter.getStickNameAt(firstVisiblePos))) {
      return;
    }

    View itemView = viewHolder.itemView;

    // isNewGroup can also notify the adapter's change listener, so each redraw may trigger
    // sticky-change events.
    boolean nextStartsGroup = adapter.isNewGroup(firstVisiblePos + 1);

    int sY = parent.getPaddingTop();
    int left = parent.getPaddingLeft() + DimenUtils.dp2px(2);
    int right = parent.getWidth() - parent.getPaddingRight();

    if (nextStartsGroup) {
      // The band is cropped to the first item's remaining height. For example, with stickyHeight
      // 120 and the item bottom at 50, bottom is 50 and the text is drawn 70 higher than usual.
      // Once the bottom reaches 120, the full band shows.
      int bottom = Math.min(stickyHeight, itemView.getBottom());
      int top = itemView.getTop() + sY;
      int eY = sY + bottom;
      c.drawRect(left, top - stickyHeight, right, eY, bgPaint);
      textPaint
          .getTextBounds(adapter.getStickNameAt(firstVisiblePos), 0,
              adapter.getStickNameAt(firstVisiblePos).length(),
              textBounds);
      // The baseline at mid-band plus half the text height roughly centers the glyphs vertically,
      // and the crop amount is then subtracted to move the text up with the item.
      c.drawText(adapter.getStickNameAt(firstVisiblePos), left + textPadding,
          sY + stickyHeight / 2 + textBounds.height() / 2 - (stickyHeight - bottom), textPaint);
    } else {
      // Within a group, the full-height band sits right under the top padding.
      c.drawRect(left, sY, right, sY + stickyHeight, bgPaint);
      textPaint
          .getTextBounds(adapter.getStickNameAt(firstVisiblePos), 0,
              adapter.getStickNameAt(firstVisiblePos).length(),
              textBounds);
      c.drawText(adapter.getStickNameAt(firstVisiblePos), left + textPadding,
          sY + stickyHeight / 2 + textBounds.height() / 2, textPaint);
    }
    c.save();
  }
}
