/*
 * Shows, as an icon with a label beneath it, whether the attributes currently picked match the
 * saved favourite taste. setTasteParam stores the saved taste; each updateFavouriteState call
 * wraps the current selection with FavouriteTasteParam.wrapTasteParam and compares it with that
 * value, switching the look and the view's selected flag between collected and uncollected. On a
 * match with animation it plays a frame animation and then asks the hosting
 * SingleAttributeActivity or ComboSingleAttributeActivity to show a tip, while the uncollected
 * state asks the same host to hide it.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.FrameAnimationDrawable;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.choose.single.ComboSingleAttributeActivity;
import com.elsazo.luckycup.module.order.menu.choose.single.SingleAttributeActivity;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

import java.util.List;
import java.util.Objects;

public class CollectFavouriteView extends FrameLayout {

    private final ImageView collectIcon;
    private final TextView collectLabel;
    /**
     * The saved taste to compare against; when it is null every update shows the uncollected
     * state, because wrapTasteParam never returns null.
     */
    private FavouriteTasteParam tasteParam;

    public CollectFavouriteView(@NonNull Context context) {
        this(context, null);
    }

    public CollectFavouriteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectFavouriteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        collectIcon = new ImageView(context);
        collectLabel = new TextView(context);

        // The 24dp icon is centred at the top, and the label's 26dp top margin places it just
        // below the icon.
        LayoutParams params = new LayoutParams(DimenUtils.dp2px(24), DimenUtils.dp2px(24));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(collectIcon, params);

        params = new LayoutParams(-1, -2);
        params.topMargin = DimenUtils.dp2px(26);
        addView(collectLabel, params);
        collectLabel.setGravity(Gravity.CENTER);
        collectLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);

        // Starts uncollected, which also asks a matching host activity to hide its tip.
        showUncollected();
    }

    /**
     * Only stores the value; call updateFavouriteState or refreshFavouriteState afterwards to
     * redraw.
     */
    public void setTasteParam(FavouriteTasteParam tasteParam) {
        this.tasteParam = tasteParam;
    }


    /**
     * 更新产品状态
     *
     * @param selectedAttributes 已选属性
     * @param needAnimation      是否需要动态效果
     */
    public void updateFavouriteState(List<GoodsAttribute> selectedAttributes, boolean needAnimation) {
        FavouriteTasteParam taste = FavouriteTasteParam.wrapTasteParam(selectedAttributes);
        boolean selected = Objects.equals(taste, tasteParam);
        if (selected) {
            showCollected();
            // showCollected leaves the icon untouched, so one of these two branches must set it.
            if (needAnimation) {
                playCollectAnimation();
            } else {
                collectIcon.setImageResource(R.drawable.icon_favourite_active);
            }
        } else {
            showUncollected();
        }
    }

    public void refreshFavouriteState(List<GoodsAttribute> selectedAttributes) {
        updateFavouriteState(selectedAttributes, false);
    }

    private void showCollected() {
        collectLabel.setTextColor(ColorUtils.getColor(R.color.red));
        collectLabel.setText("已收藏");
        setSelected(true);
    }

    private void showUncollected() {
        collectIcon.setImageResource(R.drawable.icon_favourate);
        collectLabel.setTextColor(ColorUtils.getColor(R.color.black_777777));
        collectLabel.setText("收藏口味");
        setSelected(false);
        // Any other context gets no tip handling.
        if (getContext() instanceof SingleAttributeActivity) {
            ((SingleAttributeActivity) getContext()).hideFavouriteTip();
        } else if (getContext() instanceof ComboSingleAttributeActivity) {
            ((ComboSingleAttributeActivity) getContext()).hideFavouriteTip();
        }
    }

    private void playCollectAnimation() {
        FrameAnimationDrawable animationDrawable = new FrameAnimationDrawable("favourite", 50);
        collectIcon.setImageDrawable(animationDrawable);
        // The start is deferred and the drawable is checked again, so if the icon was replaced
        // during the delay nothing is started.
        postDelayed(() -> {
            Drawable drawable = collectIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }, 50);
        // After 600 ms the animation is swapped for the static active icon, and the host is asked
        // to show its tip with a duration argument of 2000.
        postDelayed(() -> {
            collectIcon.setImageResource(R.drawable.icon_favourite_active);
            if (getContext() instanceof SingleAttributeActivity) {
                ((SingleAttributeActivity) getContext()).showFavouriteTip("口味已收藏，方便您下次快速点单", 2000);
            } else if (getContext() instanceof ComboSingleAttributeActivity) {
                ((ComboSingleAttributeActivity) getContext()).showFavouriteTip("口味已收藏，方便您下次快速点单", 2000);
            }
        }, 600);
    }

}
