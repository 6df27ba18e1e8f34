/*
 * Moves a menu container up and down in response to vertical nested scrolls from a
 * ScrollDistanceRecyclerView. Its translationY is clamped between a lowered stop at 0 and a raised
 * stop at collapseOffset, and it snaps to the nearer stop when the gesture ends. translationStops
 * and heightStops are paired by index: as the container rises by the offset, its height grows by
 * the same amount, so its bottom edge stays where it was. While a drag is running, the container
 * is held at the larger height, and the height for the chosen stop is applied once it settles.
 * Every translation change is reported through notifyTransDistance, and collapse() runs the same
 * kind of animation from code.
 */
package com.elsazo.luckycup.module.order.menu.widget;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.common.ScrollDistanceRecyclerView;
import com.elsazo.mxbase.utils.DimenUtils;

public class NestedMenuParentView extends FrameLayout implements NestedScrollingParent3 {

    private View menuContainer;

    private int collapseOffset;
    /**
     * The assignment inside the initializer also sets collapseOffset to the negative value used
     * for the raised stop, so before configure() both mean a lift of 254dp; index 0 is the lowered
     * position.
     */
    private final float[] translationStops = {0, collapseOffset = -DimenUtils.dp2px(254)};
    /**
     * Container heights matched by index to translationStops; they stay zero until the posted
     * default or configure() fills them.
     */
    private final int[] heightStops = new int[2];

    private final NestedScrollingParentHelper scrollParentHelper = new NestedScrollingParentHelper(this);

    private RecyclerView menuRecyclerView;

    public NestedMenuParentView(@NonNull Context context) {
        this(context, null);
    }

    public NestedMenuParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedMenuParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Posted so the defaults are computed after construction, and skipped when configure() has
        // already run. heightStops[1] subtracts the negative collapseOffset, so with a 254dp
        // offset the raised-stop height is baseHeight plus 254dp.
        post(() -> {
            if (configured) return;
            baseHeight = (DimenUtils.getScreenHeight() - DimenUtils.dp2px(354 - 46));
            heightStops[0] = baseHeight;
            heightStops[1] = baseHeight - collapseOffset;
        });
    }

    /**
     * Replaces the default stops, and an offset of zero or less is ignored. For height 800 and
     * offset 500 the stops become translation {0, -500} and height {800, 1300}. Setting configured
     * keeps the posted default from overwriting them.
     */
    public void configure(int height, int offset) {
        if (offset > 0) {
            baseHeight = height;
            heightStops[0] = height;
            heightStops[1] = height + offset;
            translationStops[0] = 0;
            translationStops[1] = -offset;
            collapseOffset = -offset;
            configured = true;
            AppLogger.log("初始化：默认高度(%s) 可滑动距离(%s)", height, offset);
        }
    }

    /**
     * Height of the container at the lowered stop, set by the posted default or by configure().
     */
    public int baseHeight;

    private boolean configured;

    /**
     * 获取第一个可见item
     */
    private int getFirstVisiblePosition() {
        // Returns 0 when the list is not found or its layout manager is not linear, and
        // onStartNestedScroll then accepts the scroll. An empty linear list reports
        // RecyclerView.NO_POSITION and is therefore declined.
        if (menuRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = menuRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        return 0;
    }

    /**
     * Only takes effect when the container exists and has MarginLayoutParams; setting the params
     * again makes the new height take part in the next layout.
     */
    private void setContainerHeight(int height) {
        View container = menuContainer;
        if (container == null) return;
        if (container.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) menuContainer.getLayoutParams();
            layoutParams.height = height;

            menuContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // 返回滑动方向
        return scrollParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Moving the finger up gives a positive dy, so the new translation is the current one
        // minus dy. The container takes as much dy as fits between the stops and leaves the rest
        // out of consumed, so the child list scrolls that remainder.
        if (menuContainer != null) {
            float translation = menuContainer.getTranslationY() - dy;

            // Past the lowered stop, only the part that reaches 0 is consumed: with translationY
            // -10 and dy -30, translation is 20 and consumed is -30 + 20 = -10.
            if (translation > translationStops[0]) {
                // 向上滑动到顶部
                consumed[1] = dy + (int) (translation - translationStops[0]);
                menuContainer.setTranslationY(translationStops[0]);
                notifyTransDistance(translationStops[0]);
            } else if (translation < translationStops[translationStops.length - 1]) {
                // 向下滑动到最底部
                consumed[1] = dy + (int) (translation - translationStops[translationStops.length - 1]);
                // Past the raised stop, for example with stop -600, translationY -590 and dy 30,
                // translation is -620 and consumed is 30 - 20 = 10. The container pins at -600 and
                // the list scrolls the remaining 20.
                menuContainer.setTranslationY(translationStops[translationStops.length - 1]);
                notifyTransDistance(translationStops[translationStops.length - 1]);
            } else {
                // 中间滑动
                consumed[1] = dy;
                // Between the stops the whole dy goes to the container, so the list itself does
                // not scroll.
                menuContainer.setTranslationY(translation);
                notifyTransDistance(translation);
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        // The helper records the axes first, because getNestedScrollAxes reads them. The container
        // is then grown to the raised-stop height, so its bottom edge does not lift while it is
        // dragged up.
        scrollParentHelper.onNestedScrollAccepted(child, target, axes, type);
        // 设置为最大高度
        setContainerHeight(heightStops[heightStops.length - 1]);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // 指定容器
        if (menuContainer == null) {
            // Both views are looked up once, on the first nested scroll, and cached for later
            // calls.
            menuContainer = findViewById(R.id.menu_container);
        }
        if (menuRecyclerView == null) {
            menuRecyclerView = findViewById(R.id.menuRecyclerView);
        }

        // Scrolls are accepted only from a ScrollDistanceRecyclerView, and only while the menu
        // list's first visible item is position 0, so the container stays still while the list is
        // scrolled into its content.
        return target instanceof ScrollDistanceRecyclerView && getFirstVisiblePosition() == 0;
    }

    /**
     * Scroll left over after the child has scrolled is ignored in both overloads, so only the
     * pre-scroll moves the container.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Snaps to whichever stop is nearer. Distances are truncated to int, and a tie keeps index
        // 0. With stops 0 and -600 and translationY -250, the distances are 250 and 350, so it
        // animates back to 0.
        scrollParentHelper.onStopNestedScroll(target, type);
        if (menuContainer != null) {
            // 计算与哪个位置的距离更短
            int[] distances = new int[translationStops.length];
            for (int i = 0; i < translationStops.length; i++) {
                distances[i] = Math.abs((int) (menuContainer.getTranslationY() - translationStops[i]));
            }
            int min = distances[0];
            int minIndex = 0;
            for (int i = 0; i < distances.length; i++) {
                if (distances[i] < min) {
                    min = distances[i];
                    minIndex = i;
                }
            }
            // Already resting on a stop: only the matching height is applied, with no animation
            // and no list reset.
            if (menuContainer.getTranslationY() == translationStops[minIndex]) {
                // adjust height
                setContainerHeight(heightStops[minIndex]);
                return;
            }
            // The 200ms animation reports every frame through notifyTransDistance, so the callback
            // follows the motion.
            ValueAnimator animator = ValueAnimator.ofFloat(menuContainer.getTranslationY(), translationStops[minIndex]);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                menuContainer.setTranslationY((Float) animation.getAnimatedValue());
                notifyTransDistance((Float) animation.getAnimatedValue());
            });
            // Copied into an effectively final local, because the listener captures it and
            // minIndex is reassigned in the loop.
            int targetIndex = minIndex;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once settled, the list's resetScrollDistance is called and the container
                    // takes the height of the stop it reached.
                    if (target instanceof ScrollDistanceRecyclerView) {
                        ((ScrollDistanceRecyclerView) target).resetScrollDistance();
                    }
                    if (menuContainer != null) {
                        setContainerHeight(heightStops[targetIndex]);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // As the snap begins, the target list is scrolled to position 0.
                    if (target instanceof RecyclerView) {
                        ((RecyclerView) target).scrollToPosition(0);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Animates the container to the raised stop at index 1 over 300ms unless it is already there.
     * The height for that stop is applied before the move and again when it ends, and unlike the
     * drag path no list is reset or scrolled.
     */
    public void collapse() {
        if (menuContainer == null) {
            menuContainer = findViewById(R.id.menu_container);
        }
        if (menuContainer != null && menuContainer.getTranslationY() != translationStops[1]) {
            setContainerHeight(heightStops[1]);
            ValueAnimator animator = ValueAnimator.ofFloat(menuContainer.getTranslationY(), translationStops[1]);
            animator.setDuration(300);
            animator.addUpdateListener(animation -> {
                menuContainer.setTranslationY((Float) animation.getAnimatedValue());
                notifyTransDistance((Float) animation.getAnimatedValue());
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (menuContainer != null) {
                        setContainerHeight(heightStops[1]);
                    }
                }
            });
            animator.start();
        }
    }

    private TransDistanceCallback transDistanceCallback;

    public void setTransDistanceCallback(TransDistanceCallback transDistanceCallback) {
        this.transDistanceCallback = transDistanceCallback;
    }

    /**
     * Last value passed to the callback; it starts at -1 so that an initial 0 is still delivered.
     */
    private float lastTranslation = -1;

    /**
     * Repeated values are skipped, and a value is recorded only when a callback is set. Both
     * arguments are absolute, so halfway to a raised stop of -600 the callback receives 300 and
     * 600.
     */
    private void notifyTransDistance(float translationTargetY) {
        if (lastTranslation != translationTargetY) {
            if (transDistanceCallback != null) {
                transDistanceCallback.onTransDistanceChanged(Math.abs(translationTargetY), Math.abs(collapseOffset));
                lastTranslation = translationTargetY;
            }
        }
    }

    /**
     * Receives how far the container has risen and the full distance between the two stops.
     */
    public interface TransDistanceCallback {

        void onTransDistanceChanged(float transDistance, float maxDistance);
    }
}
