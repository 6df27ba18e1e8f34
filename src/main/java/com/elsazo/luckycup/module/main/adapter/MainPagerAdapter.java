/*
 * Turns the main screen's tab list into pager pages, skipping tabs flagged as new pages. It
 * creates one fragment type for each tab id from 1 to 4 and a plain Fragment for any other id.
 * Fragments are tagged with each tab's own tag, and getFragmentAt uses that tag to find an
 * already-added fragment in the fragment manager.
 */
package com.elsazo.luckycup.module.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elsazo.luckycup.base.BaseFragmentPagerAdapter;
import com.elsazo.luckycup.module.main.homebase.MenuTabFragment;
import com.elsazo.luckycup.module.main.homebase.OrderTabFragment;
import com.elsazo.luckycup.module.main.homefragment.HomeFragment;
import com.elsazo.luckycup.module.main.mine.ui.MineFragment;
import com.elsazo.luckycup.module.main.tab.TabModel;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<TabModel> tabs = new ArrayList<>();

    public MainPagerAdapter(@NonNull FragmentManager fm, List<TabModel> tabs) {
        super(fm, 1);
        this.tabs.clear();
        for (TabModel tab : tabs) {
            if (!tab.isNewPage()) {
                this.tabs.add(tab);
            }
        }
    }

    private Fragment createFragment(TabModel tabModel) {
        switch (tabModel.getTabId()) {
            case 1:
                return new HomeFragment();
            case 2:
                return new MenuTabFragment();
            case 3:
                return new OrderTabFragment();
            case 4:
                return new MineFragment();
            default:
                return new Fragment();
        }
    }

    public Fragment getFragmentAt(int index) {
        // Resolves the index to a tag through getItemId and getItemTag, then asks the fragment
        // manager; the result is null when nothing was added under that tag.
        String tag = getItemTag(getItemId(index));
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions yield an empty Fragment instead of throwing.
        if (position >= 0 && position < tabs.size()) {
            return createFragment(tabs.get(position));
        }
        return new Fragment();
    }

    public int indexOfTab(TabModel tabModel) {
        // Matches with TabModel.equals and returns -1 when the tab is absent, for example a
        // new-page tab.
        return tabs.indexOf(tabModel);
    }

    @Override
    public String getItemTag(long position) {
        // Positions outside the list fall back to the base class tag.
        if (position >= 0 && position < tabs.size()) {
            return tabs.get((int) position).getTabTag();
        }
        return super.getItemTag(position);
    }

}
