package com.miterix.bollyhits.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Back handling for nested fragments. A fragment with children in its back stack lets the child
 * that is an OnBackPressListener handle back first, else pops its own child back stack; a fragment
 * without any pops itself off its parent fragment's child back stack. False when nothing is popped.
 */
public class BackPressImpl implements OnBackPressListener {
    private Fragment fragment;

    public BackPressImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager childManager = fragment.getChildFragmentManager();
        if (childManager.getBackStackEntryCount() > 0) {
            for (Fragment child : childManager.getFragments()) {
                if (child instanceof OnBackPressListener && ((OnBackPressListener) child).onBackPressed()) {
                    return true;
                }
            }
            childManager.popBackStack();
            return true;
        }
        Fragment parent = fragment.getParentFragment();
        if (parent != null && parent.getChildFragmentManager().getBackStackEntryCount() > 0) {
            parent.getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
