/*
 * Feeds the image viewer's ViewPager from a list of ImageBean. With two or more images it reports
 * a huge page count and maps each page back to an image by position modulo the list size, so
 * swiping seems endless in both directions. Each page inflates a PinchImageView, hands the bean's
 * address to ImageLoader, and returns the inflated view as the page object; destroyItem and
 * isViewFromObject rely on that.
 */
package com.elsazo.luckycup.module.imageviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.PinchImageView;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.task.AsyncTask;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageBean> images;

    ImagePagerAdapter(@NonNull Context context, List<ImageBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Null or empty gives 0 pages and one image gives 1 page, so a single image does not wrap.
        // Otherwise Integer.MAX_VALUE pages are reported, and instantiateItem folds each page
        // position back onto the list.
        return images == null || images.isEmpty() ? 0 : images.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_viewer, null);
        PinchImageView imageView = view.findViewById(R.id.image_viewer);
        new AsyncTask() {
            @Override
            public void execute() {
                // Example: with 3 images, page 301 gives 301 % 3 = 2, the third image. This is
                // only reached when getCount is at least 1, so the size is never 0.
                int targetPosition = position % images.size();
                ImagePagerAdapter.this.showImage(imageView, images.get(targetPosition));
            }
        }.run();

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    private void showImage(PinchImageView imageView, ImageBean imageBean) {
        ImageLoader.loadImage(new ImageRequest(imageView, imageBean.getImageUrl()));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check works because instantiateItem returns the page view itself as its key
        // object.
        return view == object;
    }
}
