/*
 * Supplies the guide ViewPager with exactly three pages, each a full-size ImageView created on
 * demand. instantiateItem returns the page view itself as the key, which is why isViewFromObject
 * compares by identity and destroyItem can remove the object directly.
 */
package com.elsazo.luckycup.module.splash.guide.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elsazo.luckycup.R;

public class GuidePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // The -1 width and height are MATCH_PARENT, so the image fills the pager.
        container.addView(imageView, -1, -1);
        setGuideImage(imageView, position);
        return imageView;
    }

    private void setGuideImage(final ImageView imageView, final int position) {
        // Positions outside 0 to 2 would leave the image empty, but getCount keeps every position
        // inside that range.
        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.img_guide_0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.img_guide_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.img_guide_2);
                break;
        }
    }
}
