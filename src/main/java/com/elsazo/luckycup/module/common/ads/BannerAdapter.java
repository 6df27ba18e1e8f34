/*
 * Turns a list of AdInfo into ViewPager pages and advances them on a 4000 ms timer. With looping
 * on, the pager reports Integer.MAX_VALUE pages, and each position is mapped to an ad by modulo.
 * Every page selection cancels the pending advance and schedules a new one. The timer is driven by
 * the Runnable autoScrollTask, which runs on the main thread through ThreadPoolManager. The dot
 * view's visibility changes pause and resume the timer, and taps go out through
 * AdClickListener.onAdClickAt with the list index.
 */
package com.elsazo.luckycup.module.common.ads;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.PagerDotView;
import com.elsazo.luckycup.base.widget.VisibilityChangeListener;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.mxbase.DebounceClickListener;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.threadpool.ThreadPoolManager;

import java.util.List;

public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, VisibilityChangeListener {

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    private PageSelectedListener pageChangeListener;

    private final ViewPager viewPager;

    private final List<AdInfo> adInfos;

    /**
     * Raw pager position of the last selected page, not a list index; autoScrollTask moves forward
     * from it.
     */
    private int currentPosition = 0;

    private AdClickListener clickListener;

    // 循环
    private boolean loopEnabled = false;

    /**
     * Fraction of the pager width given to every page; for example, 0.9 leaves part of the next
     * page visible.
     */
    private float pageWidth = 1.f;

    private int defaultImageResId = R.drawable.img_banner_default_menu;

    private int cornerRadius = DimenUtils.dp2px(12);

    public BannerAdapter(ViewPager viewPager,PagerDotView dotView, List<AdInfo> adInfos, float pageWidth) {
        this.viewPager = viewPager;
        this.adInfos = adInfos;
        this.pageWidth = pageWidth;
        viewPager.addOnPageChangeListener(this);
        dotView.setVisibilityChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Because a manual swipe also lands here, it restarts the full 4 s countdown. Listeners get
     * the raw position and must reduce it modulo the list size themselves.
     */
    @Override
    public void onPageSelected(int position) {
        // 先移除待执行的自动滚动，再重新计时
        ThreadPoolManager.getInstance().removeFromMain(autoScrollTask);
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        ThreadPoolManager.getInstance().postToMainDelayed(autoScrollTask, 4000L);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if (adInfos == null) {
            return 0;
        }
        // A single ad always gives exactly one page, even with looping on, so there is nothing to
        // swipe to.
        if (adInfos.size() == 1) {
            return 1;
        }
        // With looping, instantiateItem folds each position back into the list; for example, with
        // 3 ads, position 100 shows index 1.
        return loopEnabled ? Integer.MAX_VALUE : adInfos.size();
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without a parent and then added with MATCH_PARENT (-1, -1) params.
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.view_banner, null);
        // With an empty list the modulo would divide by zero, so the page is added blank.
        if (!adInfos.isEmpty()) {
            int index = position % adInfos.size();
            AdInfo adInfo = adInfos.get(index);
            bindBannerItem(inflate, adInfo, index);
        }
        container.addView(inflate, -1, -1);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void stopAutoScroll() {
        ThreadPoolManager.getInstance().removeFromMain(autoScrollTask);
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setPageChangeListener(PageSelectedListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 自动播放逻辑
    private final Runnable autoScrollTask = new AsyncTask() {
        @Override
        public void execute() throws Exception {
            if (adInfos.size() > 1) {
                viewPager.setCurrentItem(currentPosition + 1);
            }
        }
    };

    /**
     * Here, position is the list index rather than the pager position. The rounded backdrop in the
     * black_10 color sits behind the image.
     */
    private void bindBannerItem(View view, AdInfo adInfo, int position) {
        RoundImageView bannerImage = view.findViewById(R.id.banner_image);
        bannerImage.setRadius(cornerRadius);
        bannerImage.setBackground(DrawableUtils.createRoundRect(cornerRadius, ColorUtils.getColor(R.color.black_10)));
        if (!TextUtils.isEmpty(adInfo.getAdImg())) {
            bannerImage.setTag(adInfo.getAdImg());
            ImageLoader.loadImage(new ImageRequest(bannerImage, adInfo.getAdImg()));
        } else {
            // 设置默认轮播背景
            bannerImage.setImageResource(defaultImageResId);
        }

        // The 500 ms debounce drops rapid repeat taps.
        bannerImage.setOnClickListener(new DebounceClickListener(500L) {
            @Override
            public void onValidClick(View v) {
                if (clickListener != null) {
                    clickListener.onAdClickAt(adInfo, position);
                }
            }
        });
    }

    /**
     * Removing the task first keeps repeated calls from stacking several pending tasks, which
     * would skip pages.
     */
    public void startAutoScroll() {
        ThreadPoolManager.getInstance().removeFromMain(autoScrollTask);
        ThreadPoolManager.getInstance().postToMainDelayed(autoScrollTask, 4000L);
    }

    /**
     * Hiding the dot view pauses scrolling; showing it restarts the 4 s wait from zero.
     */
    @Override
    public void onVisibilityChanged(View view, boolean visible) {
        ThreadPoolManager.getInstance().removeFromMain(autoScrollTask);
        if (visible) {
            ThreadPoolManager.getInstance().postToMainDelayed(autoScrollTask, 4000L);
        }
    }

}
