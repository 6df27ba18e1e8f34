/*
 * Supplies a ViewPager with one MemberLevelView page per MemberRights entry. The entries are
 * copied into the adapter's own list at construction, so later changes to the caller's list are
 * not seen. Each page is built fresh in instantiateItem, filled through setLevelData and removed
 * again in destroyItem. The page view itself is the key object returned to the pager, which is why
 * isViewFromObject compares by identity.
 */
package com.elsazo.luckycup.module.member.index.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.module.member.index.model.MemberRights;
import com.elsazo.luckycup.module.member.index.widget.MemberLevelView;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelPagerAdapter extends PagerAdapter {
    private final List<MemberRights> rightsList = new ArrayList<>();

    public MemberLevelPagerAdapter(List<MemberRights> rightsList) {
        this.rightsList.addAll(rightsList);
    }

    @Override
    public int getCount() {
        return rightsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // No view reuse: a new MemberLevelView is created for every instantiation, and position
        // must lie inside the copied list or get throws.
        View view = new MemberLevelView(container.getContext());
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        ((MemberLevelView) view).setLevelData(rightsList.get(position));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
