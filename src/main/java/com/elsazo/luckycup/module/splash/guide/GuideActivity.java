/*
 * Three-page onboarding screen: a ViewPager of guide images with a dot indicator, and an open
 * button that appears only on the last page and routes home. initView looks up the views and sizes
 * the pager, initContent wires the adapter and the page listener, and initData sets the click
 * handlers. The last two depend on the views that initView found.
 */
package com.elsazo.luckycup.module.splash.guide;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.PagerDotView;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.splash.guide.adapter.GuidePagerAdapter;
import com.elsazo.mxbase.utils.DimenUtils;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerDotView dotView;
    private ImageView openButton;
    private ImageView openButtonWide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initContent() {
        super.initContent();
        viewPager.setAdapter(new GuidePagerAdapter());
        dotView.setSelectPosition(1);
        dotView.setDotCount(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dotView.setSelectPosition(position);
                // use the regular button if it fits on screen, otherwise the wide one
                Rect rect = DimenUtils.getViewRect(openButton);
                if (rect.bottom < DimenUtils.getScreenHeight()) {
                    // Off the last page the button is INVISIBLE rather than GONE, so it keeps its
                    // layout space, and it is disabled so it ignores taps.
                    openButton.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
                    openButton.setEnabled(position == 2);
                } else {
                    openButtonWide.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
                    openButtonWide.setEnabled(position == 2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both buttons do the same thing; finish removes the guide so that back does not return to
        // it.
        openButton.setOnClickListener(v -> {
            AppRouter.routeUrl("/home/index");
            finish();
        });
        openButtonWide.setOnClickListener(v -> {
            AppRouter.routeUrl("/home/index");
            finish();
        });
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.viewPager);
        // The height is the screen width scaled by 1440/1080 and capped at 600dp. For example, a
        // 1080 px wide screen gives 1440 px, and at 3 px per dp the cap is 1800 px, so 1440 px is
        // used.
        DimenUtils.setViewHeight(viewPager, Math.min(DimenUtils.getScreenWidth() * 1440 / 1080, DimenUtils.dp2px(600)));
        dotView = findViewById(R.id.pagerDotView);
        dotView.setDotDrawables(R.drawable.bg_dot_normal, R.drawable.bg_dot_select_red);

        openButton = findViewById(R.id.openAction);
        openButtonWide = findViewById(R.id.openActionWidth);
    }
}
