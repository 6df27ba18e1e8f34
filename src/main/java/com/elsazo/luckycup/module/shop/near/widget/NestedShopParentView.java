/*
 * Lets a nested scrolling list drag its container between two resting positions before the list
 * itself scrolls. A nested scroll is accepted only from a ScrollDistanceRecyclerView whose scroll
 * distance is zero, and the shop list container and empty view are looked up by id at that point.
 * During the drag onNestedPreScroll moves the container's translationY and consumes the matching
 * dy. When the gesture stops, the container animates to the nearer stop and takes the height
 * paired with it, so translationStops and containerHeights are always read by the same index.
 */
package com.elsazo.luckycup.module.shop.near.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.module.common.ScrollDistanceRecyclerView;
import com.elsazo.mxbase.utils.DimenUtils;

public class NestedShopParentView extends FrameLayout implements NestedScrollingParent3 {

    /**
     * Public field holding the collapsed container height; it stays 0 until the posted runnable in
     * the constructor runs.
     */
    public int expandedHeight;

    /**
     * Negative, so the container can rise by at most 260dp and translationY always stays between
     * this value and 0.
     */
    private final int minTranslation = -DimenUtils.dp2px(260);
    // 距离稳定点
    private final float[] translationStops = {0, minTranslation};
    // 容器高度，与 translationStops 一一对应
    private final int[] containerHeights = new int[2];

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);

    private View contentView;

    private EmptyView emptyView;

    /**
     * Holds the snap animation while it runs, so a new drag can cancel it instead of fighting it.
     */
    private ValueAnimator snapAnimator;

    public NestedShopParentView(@NonNull Context context) {
        this(context, null);
    }

    public NestedShopParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedShopParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The heights are filled in a posted runnable, so until it runs both containerHeights and
        // expandedHeight are 0. The second height is the first minus a negative value, which keeps
        // the bottom edge fixed when the container is fully raised: e.g. 1000px with -780px gives
        // 1780px, and -780 + 1780 = 1000.
        post(() -> {
            int defaultHeight = DimenUtils.getScreenHeight() - DimenUtils.dp2px(308);
            this.expandedHeight = defaultHeight;
            containerHeights[0] = defaultHeight;
            containerHeights[1] = defaultHeight - minTranslation;
        });
    }

    /**
     * Does nothing until onStartNestedScroll has found contentView, or when its layout params are
     * not MarginLayoutParams.
     */
    private void setContainerHeight(int containerHeight) {
        if (contentView == null) {
            return;
        }
        if (contentView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.height = containerHeight;
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Callers check contentView for null first. The empty view moves the opposite way at half the
     * distance, e.g. a container at -200 puts it at +100.
     */
    private void setContainerTranslationY(float translationY) {
        contentView.setTranslationY(translationY);
        if (emptyView != null) {
            emptyView.setTranslationY(-(translationY / 2));
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * Returns the negative minTranslation itself, not its size.
     */
    public int getStepDistance() {
        return minTranslation;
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
        if (contentView == null) {
            return;
        }
        // A positive dy raises the container. Each branch sets consumed[1] to the part of dy that
        // actually moved it, leaving the rest for the list. E.g. at -10 with dy -25,
        // newTranslation is 15, which is above the 0 stop, so consumed is -25 + 15 = -10, the
        // container stops at 0 and -15 is left for the list.
        float newTranslation = contentView.getTranslationY() - dy;
        if (newTranslation > translationStops[0]) {
            consumed[1] = dy + (int) (newTranslation - translationStops[0]);
            setContainerTranslationY(translationStops[0]);
        } else if (newTranslation < translationStops[translationStops.length - 1]) {
            consumed[1] = dy + (int) (newTranslation - translationStops[translationStops.length - 1]);
            setContainerTranslationY(translationStops[translationStops.length - 1]);
        } else {
            consumed[1] = dy;
            contentView.setTranslationY(newTranslation);
            setContainerTranslationY(newTranslation);
        }
    }

    /**
     * Scroll left over after the child has moved is ignored; all movement of the container happens
     * in onNestedPreScroll.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        // Any running snap is stopped and the container takes its tallest height before the drag,
        // so raising it never uncovers the space below it.
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
        setContainerHeight(containerHeights[containerHeights.length - 1]);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // The views are looked up lazily on the first nested scroll, so until then the other
        // callbacks leave the container alone.
        if (contentView == null) {
            contentView = findViewById(R.id.shop_list_container);
        }
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_view);
        }
        // A nested scroll starts only when the list's tracked distance is 0; otherwise the list
        // scrolls on its own and the container stays put.
        return target instanceof ScrollDistanceRecyclerView && ((ScrollDistanceRecyclerView) target).getScrollDistance() == 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
        if (contentView != null) {
            // Picks the nearest stop by whole-pixel distance. On a tie the earlier stop, 0, wins
            // because the comparison is strict. E.g. at -300 with stops 0 and -780 the distances
            // are 300 and 480, so the container snaps to 0.
            int[] distance = new int[translationStops.length];
            for (int i = 0; i < translationStops.length; i++) {
                distance[i] = Math.abs((int) (contentView.getTranslationY() - translationStops[i]));
            }
            int minDistance = distance[0];
            int index = 0;
            for (int i = 0; i < distance.length; i++) {
                if (distance[i] < minDistance) {
                    minDistance = distance[i];
                    index = i;
                }
            }
            // When the container already rests on a stop, only the height is set, with no
            // animation and no reset of the list.
            if (contentView.getTranslationY() == translationStops[index]) {
                setContainerHeight(containerHeights[index]);
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(contentView.getTranslationY(), translationStops[index]);
            snapAnimator = valueAnimator;
            valueAnimator.setDuration(200);
            final int targetIndex = index;
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                setContainerTranslationY(value);
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Resetting the list's scroll distance lets the next gesture pass the zero
                    // check in onStartNestedScroll.
                    if (target instanceof ScrollDistanceRecyclerView) {
                        ((ScrollDistanceRecyclerView) target).resetScrollDistance();
                    }
                    if (contentView != null) {
                        // The height is switched only after the move ends, so the container takes
                        // the smaller height only once it is at rest.
                        setContainerHeight(containerHeights[targetIndex]);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The list jumps back to its first item as the snap begins.
                    if (target instanceof RecyclerView) {
                        ((RecyclerView) target).scrollToPosition(0);
                    }
                }
            });
            valueAnimator.start();
        }
    }
}
