/*
 * Draws a horizontal, centred row of dot images as a page indicator, one ImageView per page, with
 * the selected page shown in its own drawable. setDotCount rebuilds the whole row, while
 * setSelectPosition only swaps the images of the old and new selected child, so drawables should
 * be set before the count. Changes in the view's aggregated visibility are passed on to an
 * optional listener.
 */
package com.elsazo.luckycup.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.elsazo.luckycup.R
import com.elsazo.mxbase.utils.DimenUtils

class PagerDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Number of pages; dots are only built when it is above one.
     */
    private var dotCount = 0
    /**
     * Index of the highlighted dot, wrapped into the range 0 until dotCount by the setters.
     */
    private var selectPosition = 0
    private var visibilityListener: VisibilityChangeListener? = null
    private var normalDrawable = R.drawable.bg_dot_banner_normal
    private var selectDrawable = R.drawable.bg_dot_banner_select

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Existing dots keep their images; the new drawables are used by the next rebuild or selection
     * change.
     */
    fun setDotDrawables(normal: Int, select: Int) {
        normalDrawable = normal
        selectDrawable = select
    }

    /**
     * Aggregated visibility also reflects ancestors and window attachment, so the listener hears
     * about changes caused by parent views too.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        visibilityListener?.onVisibilityChanged(this, isVisible)
    }

    fun setDotCount(dotCount: Int) {
        this.dotCount = dotCount
        // A count of zero or less leaves the current dots in place.
        if (dotCount > 0) {
            refreshDots()
        }
    }

    fun setSelectPosition(position: Int) {
        if (dotCount <= 0) {
            return
        }
        // Wraps positions from a looping pager, e.g. position 9 with 4 dots selects index 1; only
        // the old and new dots are redrawn.
        val targetPos = position % dotCount
        if (selectPosition != targetPos) {
            (getChildAt(selectPosition) as ImageView?)?.setImageResource(normalDrawable)
            (getChildAt(targetPos) as ImageView?)?.setImageResource(selectDrawable)
            selectPosition = targetPos
        }
    }

    fun setVisibilityChangeListener(listener: VisibilityChangeListener) {
        visibilityListener = listener
    }

    // A single page needs no indicator, so dots are only added for two or more.
    private fun refreshDots() {
        removeAllViews()
        if (dotCount <= 1) {
            return
        }
        // Keeps an earlier selection in range, e.g. 5 with 3 dots becomes 2.
        selectPosition %= dotCount
        for (i in 0 until dotCount) {
            addDot(i)
        }
    }

    private fun addDot(index: Int) {
        val dot = ImageView(context)
        dot.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // selectPosition survives a rebuild, wrapped to the dot count, so the new dots keep the earlier selection.
        if (selectPosition == index) {
            dot.setImageResource(selectDrawable)
        } else {
            dot.setImageResource(normalDrawable)
        }
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // 3 dp on each side gives 6 dp between neighbouring dots.
        lp.leftMargin = DimenUtils.dp2px(3)
        lp.rightMargin = DimenUtils.dp2px(3)
        addView(dot, lp)
        visibility
    }
}
