// Stand-in for SmartTabLayout's utils-v4 FragmentPagerItemAdapter (com.ogaclejapan.smarttablayout),
// which no registry serves for the support library: a FragmentPagerAdapter that makes each page's
// fragment from its class and arguments and gives the page's title to the tab strip.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(pages.context, pages.classNames.get(position), pages.args.get(position));
    }

    @Override
    public int getCount() {
        return pages.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.titles.get(position);
    }
}
