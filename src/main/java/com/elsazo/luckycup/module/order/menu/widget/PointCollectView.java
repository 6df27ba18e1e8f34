/*
 * Shows a collection progress card with a title, a description line with highlighted parts, and a
 * row of indicator icons selected up to the current count. The child views are found once at
 * construction. setup binds a PointInfo to them and makes the whole card route to the rule page
 * URL on click.
 */
package com.elsazo.luckycup.module.order.menu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.module.order.model.PointInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class PointCollectView extends FrameLayout {

    public PointCollectView(@NonNull Context context) {
        this(context, null);
    }

    public PointCollectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointCollectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_point_collect, this);
        setBackgroundResource(R.drawable.bg_point_collect);
        titleView = findViewById(R.id.collect_title);
        descView = findViewById(R.id.collect_desc);
        progressLayout = findViewById(R.id.collect_progress);
    }

    TextView titleView;
    TextView descView;
    LinearLayout progressLayout;

    /**
     * Each icon gets fresh params: 16dp square with a 2dp left margin as the gap.
     */
    private ViewGroup.MarginLayoutParams getImageLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DimenUtils.dp2px(16), DimenUtils.dp2px(16));
        layoutParams.leftMargin = DimenUtils.dp2px(2);
        return layoutParams;
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.bg_radio_select_v2);
        return imageView;
    }

    /**
     * Rebuilds the row from scratch with max icons, the first cur of them selected. With cur 3 and
     * max 5, three are selected and two are not. A max of zero or less leaves the row empty, and a
     * cur above max selects them all.
     */
    private void renderProgress(int cur, int max) {
        progressLayout.removeAllViews();
        for (int i = 0; i < max; i++) {
            ImageView imageView = getImageView();
            imageView.setSelected(i < cur);
            progressLayout.addView(imageView, getImageLayoutParams());
        }
    }

    public void setup(PointInfo info) {
        // A null info returns early and leaves the card's visibility and content unchanged.
        if (info == null) return;
        setVisibility(VISIBLE);
        titleView.setText(info.activityName);
        String desc = String.format("再集%s杯得%s", info.needNum, info.awardDesc);
        // needNum with the unit suffix from the format, and awardDesc, are passed as the segments
        // of desc to colour red.
        descView.setText(SpanUtils.applyColorSpans(desc, ColorUtils.getColor(R.color.red), info.needNum + "杯", info.awardDesc));
        renderProgress(info.currentNum, info.cupNum);
        // The listener captures this info, so a later setup call replaces it with the new rule
        // page URL.
        setOnClickListener(v -> {
            AppRouter.routeUrl(info.rulePageUrl);
        });
    }
}
