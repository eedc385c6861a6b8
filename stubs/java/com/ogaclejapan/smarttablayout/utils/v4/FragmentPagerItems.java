// Stand-in for SmartTabLayout's utils-v4 FragmentPagerItems (com.ogaclejapan.smarttablayout),
// which no registry serves for the support library: the list of pages (title, fragment class,
// arguments) that a FragmentPagerItemAdapter shows, built with with(context).add(...).create().
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerItems {
    final Context context;
    final List<CharSequence> titles = new ArrayList<>();
    final List<String> classNames = new ArrayList<>();
    final List<Bundle> args = new ArrayList<>();

    private FragmentPagerItems(Context context) {
        this.context = context;
    }

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Creator {
        private final FragmentPagerItems items;

        Creator(Context context) {
            items = new FragmentPagerItems(context);
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz) {
            return add(title, clazz, null);
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            items.titles.add(title);
            items.classNames.add(clazz.getName());
            items.args.add(args);
            return this;
        }

        public Creator add(@StringRes int title, Class<? extends Fragment> clazz) {
            return add(items.context.getText(title), clazz);
        }

        public Creator add(@StringRes int title, Class<? extends Fragment> clazz, Bundle args) {
            return add(items.context.getText(title), clazz, args);
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}
