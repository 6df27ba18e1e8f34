/*
 * Pages fragments into a ViewPager, keeping every visited page attached or detached rather than
 * destroyed. One FragmentTransaction is opened lazily by instantiateItem, destroyItem or
 * setPrimaryItem and shared by them. finishUpdate then commits it, so the ViewPager's startUpdate,
 * item calls and finishUpdate sequence must run in that order. Existing pages are found by
 * getItemTag, so an override must return the same tag for the same id every time.
 */
package com.elsazo.luckycup.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 与 FragmentPagerAdapter 相同（页面切走只 detach，不销毁），但 Fragment 的 tag 由可重写的 getItemTag 给出，
 * 子类可按 tag 在 fragmentManager 中找回页面。
 * behavior 为 1（BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT）时只有当前页处于 RESUMED，其余为 STARTED；为 0 时用 setUserVisibleHint。
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    public static final int BEHAVIOR_SET_USER_VISIBLE_HINT = 0;
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    protected final FragmentManager fragmentManager;
    private final int behavior;
    /**
     * Holds the transaction shared across the calls of one update pass. It is null between passes.
     */
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;
    /**
     * Set in startUpdate. getItemTag called before the first startUpdate would build a tag with 0.
     */
    private int containerId;

    public BaseFragmentPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        this.fragmentManager = fm;
        this.behavior = behavior;
    }

    @NonNull
    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    /**
     * 页面 Fragment 的 tag，默认与 FragmentPagerAdapter 一致
     */
    public String getItemTag(long id) {
        // For example, a container id of 2131 and item id 3 give "android:switcher:2131:3".
        // Because the id is part of the tag, pages end up in a different set if the ViewPager's id
        // changes.
        return "android:switcher:" + containerId + ":" + id;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // The container id is needed both for the tags and as the add target, so a pager without
        // an id cannot work.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        containerId = container.getId();
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        String tag = getItemTag(itemId);
        // A fragment with this tag exists after an earlier detach or after the FragmentManager
        // restores state, so it is reattached rather than created twice.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, tag);
        }
        // Every page except the current one is capped at STARTED, or marked invisible in hint
        // mode. setPrimaryItem later raises the chosen one.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                curTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            } else {
                fragment.setUserVisibleHint(false);
            }
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        curTransaction.detach(fragment);
        // Clearing this keeps setPrimaryItem from demoting a fragment that is already detached.
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // When the primary page has not changed, nothing is done, so repeated calls during layout
        // add no lifecycle changes.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    if (curTransaction == null) {
                        curTransaction = fragmentManager.beginTransaction();
                    }
                    curTransaction.setMaxLifecycle(currentPrimaryItem, Lifecycle.State.STARTED);
                } else {
                    currentPrimaryItem.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                if (curTransaction == null) {
                    curTransaction = fragmentManager.beginTransaction();
                }
                curTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // commitNow runs the transaction before the ViewPager continues, so the added views
            // exist when it looks them up. The AllowingStateLoss variant lets it run after state
            // is saved without throwing.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The ViewPager matches its child views to pages through this, which works only once the
        // fragment has created its view.
        return ((Fragment) object).getView() == view;
    }
}
