/*
 * A FrameLayout that stacks a full-size ViewPager with a bottom-centred PagerDotView. setAdInfos
 * copies the ads into its own list and, when they differ, builds a fresh BannerAdapter through
 * setupBanner. It forwards show and click events to an AdClickListener. Window visibility starts
 * and stops auto-scrolling. Radius, default image, dot view and page width are read only inside
 * setupBanner, so they take effect at the next data change.
 */
package com.elsazo.luckycup.module.common.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.PagerDotView;
import com.elsazo.luckycup.module.common.ads.transform.BasePageTransformer;
import com.elsazo.mxbase.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Banner View
 */
public class BannerView extends FrameLayout {

    private final ViewPager viewPager;
    private PagerDotView dotView;
    private BannerAdapter adapter;

    /**
     * Owned copy of the ads; the adapter keeps a reference to this same list, not a copy.
     */
    private final List<AdInfo> adInfos = new ArrayList<>();

    // 圆角大小
    private int bannerRadius = DimenUtils.dp2px(0);
    private int defaultResId = R.drawable.img_banner_default_menu;
    private float pageWidth = 1.f;
    private AdClickListener listener;
    private boolean autoPlay = true;

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    private void setupBanner() {
        // 创建adapter
        adapter = new BannerAdapter(viewPager, dotView, adInfos, pageWidth);
        // 设置属性
        adapter.setCornerRadius(bannerRadius);
        adapter.setDefaultImageResId(defaultResId);
        // Looping turns on only for two or more ads.
        adapter.setLoopEnabled(adInfos.size() > 1);
        // 页面切换时更新指示点并回调广告展示
        adapter.setPageChangeListener(position -> {
            dotView.setSelectPosition(position);
            if (this.listener != null) {
                try {
                    // The raw pager position is folded into a list index, and any exception from
                    // the listener is swallowed.
                    this.listener.onAdShow(adInfos.get(position % adInfos.size()));
                } catch (Exception ignored) {
                }
            }
        });
        // 添加滚动速度设置
        BannerScroller scroller = new BannerScroller(getContext());
        scroller.setDuration(500);
        // The scroller is attached before the adapter is set, so every page change uses the 500 ms
        // scroll.
        scroller.attachToPager(viewPager);

        // 加载数据
        viewPager.setAdapter(adapter);
        dotView.setDotCount(adInfos.size());
        if (adInfos.size() > 1) {
            // 从第100页附近开始，使左右都可滑动
            viewPager.setCurrentItem(100 - 100 % adInfos.size());
        }
        dotView.setSelectPosition(0);

        adapter.setClickListener(this::onAdItemClick);
        // 自动播放
        if (autoPlay) {
            // Posting defers the first timer until the current setup has returned to the main
            // loop.
            post(() -> adapter.startAutoScroll());
        }
    }

    public List<AdInfo> getAdInfoList() {
        return adInfos;
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        viewPager = new ViewPager(context);
        dotView = new PagerDotView(context);
        addView(viewPager, new LayoutParams(-1, -1));
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DimenUtils.dp2px(12);
        addView(dotView, params);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (autoPlay) {
            if (VISIBLE == visibility) {
                viewPager.setCurrentItem(viewPager.getCurrentItem());
                if (adapter != null) {
                    adapter.startAutoScroll();
                }
            } else {
                if (adapter != null) {
                    adapter.stopAutoScroll();
                }
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * onAdClick runs first, and its default forwards to AdEvents; onAdClickAt follows with the
     * list index.
     */
    public void onAdItemClick(AdInfo adInfo, int position) {
        if (listener != null) {
            listener.onAdClick(adInfo);
            listener.onAdClickAt(adInfo, position);
        }
    }

    /**
     * 轮播广告赋值
     *
     * @param adInfos  广告栏信息
     * @param listener 展示与点击监听
     */
    public void setAdInfos(List<AdInfo> adInfos, AdClickListener listener) {
        // 数据未变化时不重建
        if (isSameAds(this.adInfos, adInfos)) {
            // When the data is unchanged, the existing adapter, listener and position are kept,
            // and the new listener is not stored.
            try {
                viewPager.setCurrentItem(viewPager.getCurrentItem());
            } catch (Exception ignored) {
            }
            return;
        }
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
        // Clearing is safe even if the caller passed back getAdInfoList(), because that same list
        // compares equal above and returns early.
        this.adInfos.clear();
        this.adInfos.addAll(adInfos);
        this.listener = listener;
        setupBanner();
        // For an empty list there is no show callback and no extra start of auto-scrolling.
        if (!adInfos.isEmpty() && listener != null) {
            // 有内容则回调第一个广告的展示
            listener.onAdShow(this.adInfos.get(0));
            if (autoPlay) {
                adapter.startAutoScroll();
            }
        }
    }

    private boolean isSameAds(List<AdInfo> adInfos1, List<AdInfo> adInfos2) {
        // Entries are compared by position, using only the image and target address; titles and
        // descriptions are ignored. Two empty lists count as equal, so a first call with no ads
        // never creates an adapter.
        if (adInfos1.size() == adInfos2.size()) {
            for (int i = 0; i < adInfos1.size(); i++) {
                if (!Objects.equals(adInfos1.get(i).getAdImg(), adInfos2.get(i).getAdImg()) ||
                        !Objects.equals(adInfos1.get(i).getAdUrl(), adInfos2.get(i).getAdUrl())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 设置圆角大小
     *
     * @param bannerRadius 圆角大小，单位px
     */
    public void setBannerRadius(int bannerRadius) {
        this.bannerRadius = bannerRadius;
    }

    /**
     * 设置点距边框的margin
     *
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     */
    public void setDotMargins(int left, int top, int right, int bottom) {
        // Margins change only when the dot view already has margin-capable layout params.
        if (dotView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) dotView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.rightMargin = right;
            layoutParams.bottomMargin = bottom;
            dotView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置自动播放
     *
     * @param autoPlay true：自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        // Before the first setAdInfos the adapter is null: only the flag is kept, and setupBanner
        // reads it.
        this.autoPlay = autoPlay;
        if (adapter == null) {
            return;
        }
        if (autoPlay) {
            adapter.startAutoScroll();
        } else {
            adapter.stopAutoScroll();
        }
    }

    public void setDefaultBannerResId(int resId) {
        defaultResId = resId;
    }

    public void setPagerDotView(PagerDotView pagerDotView) {
        if (this.dotView != null) {
            // The old dot view is hidden but stays in the layout, and the current adapter still
            // listens to it. The new view is not added here; it is used from the next setupBanner.
            this.dotView.setVisibility(GONE);
        }
        this.dotView = pagerDotView;
    }

    /**
     * 设置轮播执行动画
     * @param transformer 动画
     */
    public void setTransformer(BasePageTransformer transformer) {
        // Passing true draws pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, transformer);
    }

}
