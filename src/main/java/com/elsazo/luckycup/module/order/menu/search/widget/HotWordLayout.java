/*
 * Hot-word panel. A vertical LinearLayout holds a flag image with a FlowLayout of keyword chips
 * below it. It starts hidden, and setWords shows it only for a non-empty list and rebuilds the
 * chips. The first two chips are highlighted, and each tap passes its HotWord to the given
 * listener. updateVisibility works out visibility from the chips already present, so a panel
 * hidden by someone else can be shown again without reloading.
 */
package com.elsazo.luckycup.module.order.menu.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class HotWordLayout extends LinearLayout {
    private FlowLayout flowLayout;

    public HotWordLayout(Context context) {
        this(context, null);
    }

    public HotWordLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The vertical orientation puts the flow layout under the flag by itself, so it needs no
        // top margin, unlike the history panel.
        setOrientation(VERTICAL);
        initFlagView();
        initFlowLayout();
        // The panel stays hidden until setWords receives a non-empty list.
        setVisibility(View.GONE);
    }

    private void initFlagView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_hot_search_flag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dp2px(56), DimenUtils.dp2px(17));
        params.topMargin = DimenUtils.dp2px(12);
        params.bottomMargin = DimenUtils.dp2px(12);
        addView(imageView, params);
    }

    private void initFlowLayout() {
        flowLayout = new FlowLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtils.dp2px(12);
        addView(flowLayout, params);
    }

    public void setWords(List<HotWord> words, HotWordClickListener listener) {
        // This guard stops a call made before initFlowLayout has run.
        if (flowLayout == null) return;
        // An empty list hides the panel, and the loop below leaves no chips, so updateVisibility
        // also keeps it hidden.
        if (words.size() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        // Removing the old chips first means a new list replaces the old one instead of being
        // appended.
        flowLayout.removeAllViews();
        for (int i = 0; i < words.size(); i++) {
            View hotWordView = createWordView(words.get(i), i);
            // Each tap closure captures its own HotWord.
            HotWord word = words.get(i);
            hotWordView.setOnClickListener(v -> {
                // With a null listener the chips still appear, but taps do nothing.
                if (listener != null) {
                    listener.onWordClick(word);
                }
            });
        }
    }

    /**
     * Adds the chip to flowLayout itself and returns it for click wiring; index decides the
     * highlight.
     */
    private View createWordView(HotWord word, int index) {
        TextView view = new TextView(getContext());
        view.setPadding(DimenUtils.dp2px(12), DimenUtils.dp2px(6), DimenUtils.dp2px(12), DimenUtils.dp2px(6));
        // the first two words are highlighted
        if (index < 2) {
            view.setTextColor(Color.parseColor("#FC3F41"));
            // This leaves 4dp between the hot icon and the text on highlighted chips.
            view.setCompoundDrawablePadding(DimenUtils.dp2px(4));
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hot_search, 0, 0, 0);
            view.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red_FFF8F8)));
        } else {
            view.setTextColor(ColorUtils.getColor(R.color.black_333333));
            // The plain style sets no compound drawables on the chip.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.grey_F5F5F5)));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setText(word.keyWord);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DimenUtils.dp2px(12);
        params.bottomMargin = DimenUtils.dp2px(12);
        flowLayout.addView(view, params);
        return view;
    }

    /**
     * Visibility comes from the chip count, not a stored list. After setWords with 3 words, the
     * panel holds 3 chips and turns visible again even after showProducts set it to GONE.
     */
    public void updateVisibility() {
        if (flowLayout == null) return;
        if (flowLayout.getChildCount() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Receives the tapped HotWord as it was passed to setWords.
     */
    public interface HotWordClickListener {
        void onWordClick(HotWord word);
    }
}
