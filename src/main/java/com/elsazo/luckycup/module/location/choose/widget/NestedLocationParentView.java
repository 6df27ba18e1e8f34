/*
 * Lets a vertical drag move a list container up and down over a map before the list itself
 * scrolls. It accepts only scrolls that start while a ScrollDistanceRecyclerView is at its top,
 * finding both containers by id on first use. Once accepted, the list is stretched to its tallest
 * height. Each pre-scroll then moves it between two translation anchors, with the map moving half
 * as far. When the scroll stops, the list snaps to the nearest anchor, animating if needed, and
 * takes that anchor's height.
 */
package com.elsazo.luckycup.module.location.choose.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.common.ScrollDistanceRecyclerView;
import com.elsazo.mxbase.utils.DimenUtils;

/**
 * 嵌套滚动
 */
public class NestedLocationParentView extends FrameLayout implements NestedScrollingParent3 {

    public static final int collapsedHeight = DimenUtils.dp2px(280);
    /**
     * Negative offset of the raised anchor: minus half the screen height left above the collapsed
     * list.
     */
    private final int stepDistance;
    /**
     * Indexed alongside anchorHeights: index 0 is the collapsed position at translation 0, and the
     * last index is the raised one.
     */
    private final float[] anchorTranslations;
    /**
     * Raising by -stepDistance adds the same amount of height, so the list's bottom edge stays
     * put: 840 + 580 = 1420 px, shown at translation -580.
     */
    private final int[] anchorHeights;
    private NestedScrollingParentHelper scrollHelper;
    private View listContainer, mapContainer;

    public NestedLocationParentView(@NonNull Context context) {
        this(context, null);
    }

    public NestedLocationParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedLocationParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: a 2000 px screen and an 840 px collapsedHeight give -((2000 - 840) / 2) = -580.
        stepDistance = -((DimenUtils.getScreenHeight() - collapsedHeight) / 2);
        anchorTranslations = new float[]{0F, stepDistance};
        anchorHeights = new int[]{collapsedHeight, collapsedHeight - stepDistance};
        scrollHelper = new NestedScrollingParentHelper(this);
    }

    /**
     * Does nothing unless the list's params are MarginLayoutParams.
     */
    private void setContainerHeight(int height) {
        if (null == listContainer) {
            return;
        }
        if (listContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listContainer.getLayoutParams();
            params.height = height;
            listContainer.setLayoutParams(params);
        }
    }

    /**
     * Callers must ensure listContainer is non-null. The map moves at half the rate, so a list at
     * -580 puts the map at -290.
     */
    private void setContainerTranslationY(float translationY) {
        listContainer.setTranslationY(translationY);
        if (null != mapContainer) {
            mapContainer.setTranslationY(translationY / 2F);
        }
    }

    /**
     * Scroll the child leaves unused is ignored, so the list moves only in onNestedPreScroll.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }

    public int getStepDistance() {
        return stepDistance;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (null == listContainer) {
            return;
        }
        // A positive dy lowers the translation and raises the list. The new value is clamped to
        // the anchors, and consumed[1] reports only the part applied, leaving the rest to the
        // child.
        float y = listContainer.getTranslationY() - dy;
        if (y > anchorTranslations[0]) {
            // Example: translation -10 and dy -30 give y = 20. Consumed is -30 + 20 = -10, so the
            // list stops at 0 and the child gets -20.
            consumed[1] = dy + (int) (y - anchorTranslations[0]);
            setContainerTranslationY(anchorTranslations[0]);
        } else if (y < anchorTranslations[anchorTranslations.length - 1]) {
            consumed[1] = dy + (int) (y - anchorTranslations[anchorTranslations.length - 1]);
            setContainerTranslationY(anchorTranslations[anchorTranslations.length - 1]);
        } else {
            consumed[1] = dy;
            listContainer.setTranslationY(y);
            setContainerTranslationY(y);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        scrollHelper.onNestedScrollAccepted(child, target, axes, type);
        // Taking the tallest height first keeps the list filling the space below it while it
        // rises; onStopNestedScroll sets the final height.
        setContainerHeight(anchorHeights[anchorHeights.length - 1]);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (null == listContainer) {
            listContainer = findViewById(R.id.location_list_container);
        }
        if (null == mapContainer) {
            mapContainer = findViewById(R.id.map_container);
        }
        // Any axis is accepted, but only from the list's top, so scrolls that start mid-list stay
        // with the RecyclerView.
        return target instanceof ScrollDistanceRecyclerView
                && ((ScrollDistanceRecyclerView) target).getScrollDistance() == 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        scrollHelper.onStopNestedScroll(target, type);
        if (null == listContainer) {
            return;
        }
        // 吸附到最近的锚点
        int[] distances = new int[anchorTranslations.length];
        // Distances are truncated to whole pixels.
        for (int i = 0; i < anchorTranslations.length; i++) {
            distances[i] = Math.abs((int) (listContainer.getTranslationY() - anchorTranslations[i]));
        }
        int minDistance = distances[0];
        int index = 0;
        // Strict less-than keeps the lower index on ties: at -290 both distances are 290, so it
        // snaps to 0. At -300 they are 300 and 280, so it snaps to -580.
        for (int i = 0; i < distances.length; i++) {
            if (distances[i] < minDistance) {
                minDistance = distances[i];
                index = i;
            }
        }
        if (listContainer.getTranslationY() == anchorTranslations[index]) {
            setContainerHeight(anchorHeights[index]);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(listContainer.getTranslationY(), anchorTranslations[index]);
            animator.setDuration(200);
            final int finalIndex = index;
            animator.addUpdateListener(animation ->
                    setContainerTranslationY((Float) animation.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The list returns to its first item here and its distance is reset at the
                    // end, so the next onStartNestedScroll check for 0 can pass.
                    if (target instanceof RecyclerView) {
                        ((RecyclerView) target).scrollToPosition(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (target instanceof ScrollDistanceRecyclerView) {
                        ((ScrollDistanceRecyclerView) target).resetScrollDistance();
                    }
                    if (null != listContainer) {
                        // The height changes only after sliding ends.
                        setContainerHeight(anchorHeights[finalIndex]);
                    }
                }
            });
            animator.start();
        }
    }
}
