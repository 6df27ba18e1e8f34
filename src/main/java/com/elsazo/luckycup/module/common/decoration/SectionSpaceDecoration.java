/*
 * Adds a blank gap below each RecyclerView item that a caller-supplied filter selects by adapter
 * position. The gap height is given in dp and converted to pixels on every offset query.
 */
package com.elsazo.luckycup.module.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.mxbase.utils.DimenUtils;

public class SectionSpaceDecoration extends RecyclerView.ItemDecoration {

  private SectionSpaceFilter filter;
  private int spaceHeight;

  public SectionSpaceDecoration(@NonNull SectionSpaceFilter filter, int spaceHeight) {
    this.filter = filter;
    this.spaceHeight = spaceHeight;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // This can be RecyclerView.NO_POSITION (-1) for a view being removed, and the filter receives
    // that value unchanged.
    int position = parent.getChildAdapterPosition(view);
    if (filter.shouldSpace(position)) {
      // Only the bottom inset is set. For example, spaceHeight 8 puts dp2px(8) pixels under the
      // item, and unselected items keep the offsets set by super.
      outRect.set(0, 0, 0, DimenUtils.dp2px(spaceHeight));
    }
  }

  public interface SectionSpaceFilter {

    boolean shouldSpace(int position);
  }
}
