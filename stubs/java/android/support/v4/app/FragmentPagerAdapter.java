/*
 * Stand-in for support-v4's FragmentPagerAdapter: each page is a fragment that
 * the fragment manager puts into the pager, by the pager's id.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            // Each add or attach is committed at once here, whereas the library gathers them into
            // one transaction committed in finishUpdate.
            fragmentManager.manager.beginTransaction().add(container.getId(), fragment, tag)
                    .commitNowAllowingStateLoss();
        } else {
            fragmentManager.manager.beginTransaction().attach(fragment).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        fragmentManager.manager.beginTransaction().detach((android.app.Fragment) object)
                .commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
