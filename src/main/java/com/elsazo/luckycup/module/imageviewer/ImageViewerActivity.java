/*
 * Full-screen, swipeable image viewer. The static startViewer methods wrap each URL in an
 * ImageBean and start the activity with an ArrayList under the "images" extra. initContent reads
 * that extra back, builds an ImagePagerAdapter and, for two or more images, opens deep inside the
 * adapter's endless page range. The title shows "current / total", updated from onPageSelected.
 * initContent uses the viewPager found in initView, so initView has to run first.
 */
package com.elsazo.luckycup.module.imageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends BaseTitleActivity {
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;

    private List<ImageBean> images;

    private int imageCount = 0;

    @SuppressLint("DefaultLocale")
    private void updateIndicator(int position) {
        // Folds the endless page position back into 1..imageCount. Example: 3 images at page 301
        // gives 301 % 3 = 2, shown as "3  / 3".
        setTitleText(String.format("%d  / %d", (position % imageCount) + 1, imageCount));
    }

    @Override
    protected void initContent() {
        // Without the extra there is nothing to show, so the page closes at once.
        images = (List<ImageBean>) getIntent().getSerializableExtra("images");
        if (images == null) {
            finish();
            return;
        }

        imageCount = images.size();
        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);

        // 从中间位置开始，支持左右循环滑动
        if (imageCount > 1) {
            // A multiple of imageCount lands on image index 0, which matches the
            // updateIndicator(0) call below. Example: 3 images start at page 300, leaving 300
            // pages to swipe back through.
            viewPager.setCurrentItem(imageCount * 100);
        }
        updateIndicator(0);
    }

    @Override
    protected void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.image_viewPager);
    }

    public static void startViewer(Context context, String imageUrl) {
        // Null context or an empty URL is ignored quietly; the single URL is passed on as a
        // one-item list.
        if (TextUtils.isEmpty(imageUrl) || context == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(imageUrl);
        startViewer(context, list);
    }

    public static void startViewer(Context context, List<String> imageUrls) {
        if (context == null || imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        // An ArrayList is used because it is Serializable, which putExtra needs and the plain List
        // parameter does not guarantee.
        ArrayList<ImageBean> list = new ArrayList<>();
        for (String item : imageUrls) {
            list.add(new ImageBean(item));
        }
        context.startActivity(new Intent(context, ImageViewerActivity.class).putExtra("images", list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }
}
